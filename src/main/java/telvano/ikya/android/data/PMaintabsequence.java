package telvano.ikya.android.data;

/**
 * One main tab, by name.
 */
public class PMaintabsequence {

	/**
	 * Only a name is held, with no sequence number, so any order has to come from the list itself.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
