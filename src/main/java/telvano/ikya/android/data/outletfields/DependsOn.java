package telvano.ikya.android.data.outletfields;

/**
 * The field, and its value, that another field depends on.
 */
public class DependsOn {

	/**
	 * Both are text; value is what the named field must hold.
	 */
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
