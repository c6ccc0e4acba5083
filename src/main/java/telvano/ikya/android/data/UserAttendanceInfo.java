package telvano.ikya.android.data;

import java.util.List;

/**
 * A user with the users who report to them.
 */
public class UserAttendanceInfo {

	private String id;
	private String name;
	/**
	 * The type nests itself, so a reporting tree can be any depth. It is null when absent.
	 */
	private List<UserAttendanceInfo> Reporting;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<UserAttendanceInfo> getReporting() {
		return Reporting;
	}

}
