/*
 * Carries attendance data in two parts: a HashMap from a string key to a UserAttendanceStatus, and
 * a list of UserAttendanceInfo entries. Both start empty, not null.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsersAttendanceData {
/**
 * The getter hands out this same map, so changes a caller makes to it are seen through this
 * object. A setter call with null makes the getter return null.
 */
private HashMap<String,UserAttendanceStatus> attendanceStatus = new HashMap<String, UserAttendanceStatus>();
private List<UserAttendanceInfo> Users = new ArrayList<UserAttendanceInfo>();

    public HashMap<String, UserAttendanceStatus> getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(HashMap<String, UserAttendanceStatus> attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public List<UserAttendanceInfo> getUsers() {
        return Users;
    }

    public void setUsers(List<UserAttendanceInfo> users) {
        this.Users = users;
    }
}
