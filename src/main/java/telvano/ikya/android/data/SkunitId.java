/*
 * Wraps one SKU unit id string; the no-argument constructor leaves it null until setSkunit_id is
 * called.
 */
package telvano.ikya.android.data;

public class SkunitId {
	private String skunit_id;

	public SkunitId() {

	}

	public SkunitId(String id) {
		skunit_id = id;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public void setSkunit_id(String skunit_id) {

		this.skunit_id = skunit_id;
	}

}
