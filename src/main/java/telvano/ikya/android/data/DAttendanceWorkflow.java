/*
 * Holds one attendance or leave workflow record as strings, plus a result flag and a reason. Most
 * getters turn a null field into a default and store it through the matching setter, so later
 * reads see the default rather than null. The default is an empty string, except for
 * attendanceMarked, which becomes "0". Result and Reason are returned as stored.
 */
package telvano.ikya.android.data;

public class DAttendanceWorkflow {

private String attendanceMarked;
/**
 * Result and Reason get no default; Result reads false until it is set.
 */
private boolean Result;
private String Reason;
private String user_id;
private String location;
private String status;
private String id;
private String logtime;
private String leave_id;
private String approvalstatus;
private String picturelocation;
private String comment;
private String leavetype;

public boolean getResult() {
	return Result;
}
public void setResult(boolean result) {
	Result = result;
}
public String getReason() {
	return Reason;
}
public void setReason(String reason) {
	Reason = reason;
}

public String getAttendanceMarked() {
	if(null == attendanceMarked)
	{
		// Writes the field directly and then again through the setter, with the same "0" both
		// times, so the field reads as "0" until a non-null value is set.
		attendanceMarked = "0";
		setAttendanceMarked(attendanceMarked);
	}
	return attendanceMarked;
}
public void setAttendanceMarked(String attendanceMarked) {
	this.attendanceMarked = attendanceMarked;
}

public String getUser_id() {
	if(null == user_id)
	{
		setUser_id("");
	}
	return user_id;
}
public void setUser_id(String user_id) {
	this.user_id = user_id;
}
public String getLocation() {
	if(null == location)
	{
		setLocation("");
	}
	return location;
}
public void setLocation(String location) {
	this.location = location;
}
public String getStatus() {
	if(null == status)
	{
		setStatus("");
	}
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public String getLogtime() {
	if(null == logtime)
	{
		setLogtime("");
	}
	return logtime;
}
public void setLogtime(String logtime) {
	this.logtime = logtime;
}
public String getPicturelocation() {
	if(null == picturelocation)
		{
		setPicturelocation("");
		}
	return picturelocation;
}
public void setPicturelocation(String picturelocation) {
	this.picturelocation = picturelocation;
}
public String getLeave_id() {
	if(null == leave_id)
	{
		setLeave_id("");
	}
	return leave_id;
}
public void setLeave_id(String leave_id) {
	this.leave_id = leave_id;
}
public String getId() {
	// id defaults to an empty string like the other text fields, so callers cannot tell an unset
	// id from one set to an empty string.
	if(null == id)
	{
		setId("");
	}
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getApprovalstatus() {
	if(null == approvalstatus)
	{
		setApprovalstatus("");
	}
	return approvalstatus;
}
public void setApprovalstatus(String approvalstatus) {
	this.approvalstatus = approvalstatus;
}
public String getComment() {
	if(null == comment)
	{
		setComment("");
	}
	return comment;
}
public void setComment(String comment) {
	this.comment = comment;
}
public String getLeavetype() {
	if(null == leavetype)
	{
		setLeavetype("");
	}
	return leavetype;
}
public void setLeavetype(String leavetype) {
	this.leavetype = leavetype;
}



}
