package telvano.ikya.android.data;

/**
 * A discount request entry: id, name and the values asked for.
 */
public class RequestForDiscountData {

	private String id;
	private String name;
	/**
	 * values is one string for all the asked values; it is not split or parsed here.
	 */
	private String values;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

}
