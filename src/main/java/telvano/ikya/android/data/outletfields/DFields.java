package telvano.ikya.android.data.outletfields;

/**
 * One custom field: its name, type and settings.
 */
public class DFields {

	private String name;
	private String type;
	/**
	 * settings may be null when the field comes without any.
	 */
	private PSettings settings;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public PSettings getSettings() {
		return settings;
	}

}
