/*
 * Holds the state behind an attendance screen: which user is selected, the chosen leave and
 * present type ids, and two API models that are both built in the constructor from the same
 * application model. One of these models fetches users' attendance status and the other marks it.
 * getAttendanceStatus reads a user's status out of whatever the fetch model has already
 * downloaded, so that fetch has to finish first. The BaseModel download hooks are all left empty
 * here or return null, so any download step routed to this model itself does nothing.
 */
package telvano.ikya.android.model;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.UserAttendanceInfo;
import telvano.ikya.android.data.UserAttendanceStatus;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.GetUsersAttendanceStatusModel;
import telvano.ikya.android.model.api.MarkAttendanceStatusModel;

public class UserAttendanceModel extends BaseModel {
    private final String TAG = getClass().getSimpleName();

    private GetUsersAttendanceStatusModel mGetUserAttendanceStatusModel;
    private MarkAttendanceStatusModel mMarkAttendanceStatusModel;
    private UserAttendanceInfo mSelectedUser;
    /**
     * Both type ids start as empty strings rather than null, so a caller that reads one before its
     * setter runs gets "" instead of a null reference.
     */
    private String mLeaveTypeId = "";
    private String mPresentTypeId = "";

    public UserAttendanceModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mGetUserAttendanceStatusModel = new GetUsersAttendanceStatusModel(applicationModel);
        mMarkAttendanceStatusModel = new MarkAttendanceStatusModel(applicationModel);
    }

    public GetUsersAttendanceStatusModel getUsersAttendanceStatusModel() {
        return mGetUserAttendanceStatusModel;
    }

    public MarkAttendanceStatusModel getMarkAttendanceStatusModel() {
        return mMarkAttendanceStatusModel;
    }


    public UserAttendanceInfo getSelectedUser() {
        return mSelectedUser;
    }

    public void setSelectedUser(UserAttendanceInfo selectedUser) {
        mSelectedUser = selectedUser;
    }


    public UserAttendanceStatus getAttendanceStatus(UserAttendanceInfo userAttendanceInfo) {
        // Walks the fetch model's stored response down to its status collection and looks up the
        // entry by the user's id. Every step in the chain must be non-null, so calling this before
        // the fetch model holds a response throws instead of returning a value.
        return mGetUserAttendanceStatusModel.getUsersAttendanceStatus().getData().getAttendanceStatus().get(userAttendanceInfo.getId());
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiExecContainer) {

    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {

    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object arg) {

    }

    @Override
    public void defnParseData(ApiExecContainer apiExecContainer) {

    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiExecContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiExecContainer) {

    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiExecContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiExecContainer) {
        return null;
    }


    public String getLeaveTypeId() {
        return mLeaveTypeId;
    }

    public void setLeaveTypeId(String leaveTypeId) {
        mLeaveTypeId = leaveTypeId;
    }

    public String getPresentTypeId() {
        return mPresentTypeId;
    }

    public void setPresentTypeId(String presentTypeId) {
        mPresentTypeId = presentTypeId;
    }

}
