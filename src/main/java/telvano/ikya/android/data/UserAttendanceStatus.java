package telvano.ikya.android.data;

/**
 * Attendance of one user for the day: status, approval, time, picture and where it was marked.
 * User holds the location of the user.
 */
public class UserAttendanceStatus {

	private String id;
	/**
	 * Only user_id, status, approvalstatus, leavetype and presenttype have setters, so the app can
	 * change just those locally. The rest are only read.
	 */
	private String user_id;
	private String status;
	private String approvalstatus;
	private String logtime;
	private String picturelocation;
	private String leavetype;
	private String presenttype;
	/**
	 * These coordinates are where the attendance was marked. User holds the user's own location,
	 * which may differ.
	 */
	private String longitude;
	private String latitude;
	private String address;
	private User User;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApprovalstatus() {
		return approvalstatus;
	}

	public void setApprovalstatus(String approvalstatus) {
		this.approvalstatus = approvalstatus;
	}

	public String getLogtime() {
		return logtime;
	}

	public String getPicturelocation() {
		return picturelocation;
	}

	public String getLeavetype() {
		return leavetype;
	}

	public void setLeavetype(String leavetype) {
		this.leavetype = leavetype;
	}

	public String getPresenttype() {
		return presenttype;
	}

	public void setPresenttype(String presenttype) {
		this.presenttype = presenttype;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}

	public User getUser() {
		return User;
	}

}
