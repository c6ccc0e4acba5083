package telvano.ikya.android.data;

/**
 * The headquarter of the user, by name.
 */
public class PHeadquarter {

	/**
	 * Only the name of the headquarter is held.
	 */
	private String name;

	public String getName() {
		return name;
	}

}
