package telvano.ikya.android.data;

/**
 * Response holding the attendance of the users.
 */
public class UsersAttendanceStatus {

	/**
	 * Null when the response carries no Data; check it before use.
	 */
	private UsersAttendanceData Data;

	public UsersAttendanceData getData() {
		return Data;
	}

}
