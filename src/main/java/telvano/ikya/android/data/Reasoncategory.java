package telvano.ikya.android.data;

/**
 * The category of a rejection reason, by name.
 */
public class Reasoncategory {

	/**
	 * Read-only: there is no setter, so the name comes only from parsing.
	 */
	private String name;

	public String getName() {
		return name;
	}

}
