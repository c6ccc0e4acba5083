package telvano.ikya.android.data;

/**
 * Location of a user, as given with the user's attendance.
 */
public class User {

	/**
	 * Coordinates are kept as text; parse them before any arithmetic.
	 */
	private String longitude;
	private String latitude;

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

}
