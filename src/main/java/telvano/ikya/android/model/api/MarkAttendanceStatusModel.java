/*
 * Submits attendance changes to the server and reports their outcome. approveAttendance sends a
 * GET whose path carries the attendance id, user id, status and an optional rejection id.
 * markAttendance sends a multipart POST built from the user id, an optional IMEI, either a status
 * or a remark, an approval status and an optional picture. Both reuse one container and set mApi,
 * so every later notification goes out under whichever request was started last. Replies pass
 * through handleDownloadedData to callParseData, and defnParseData keeps the response and reports
 * its outcome. setIMEI and setIsImage must be called before markAttendance for their values to be
 * sent.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class MarkAttendanceStatusModel extends BaseModel {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Single container shared by both request kinds; each request rewrites its mode, URL, cookie
	 * and user agent.
	 */
	private ApiExecContainer apiContainer = null;
	
	private PostBasicResponse mBasicResponse;
	/**
	 * Api tag for all notifications; it switches to APPROVE_ATTENDANCE or MARK_ATTENDANCE when
	 * either request starts.
	 */
	private Api mApi = null;
	private String IMEI = null;
	/**
	 * When true, markAttendance attaches the attendance picture taken from the add-picture model.
	 */
	private boolean isImage = false;
	
	public MarkAttendanceStatusModel(ApplicationModel applicationModel) {
		super(applicationModel);
		this.apiContainer = new ApiExecContainer();
		this.apiContainer.setApiEnum(Api.APPROVE_ATTENDANCE);
		this.apiContainer.setGsonClassOfT(PostBasicResponse.class);
		this.apiContainer.setGsonObject(mBasicResponse);
		mApi = Api.APPROVE_ATTENDANCE;
	}
	
	public boolean getIsImage() {
		return isImage;
	}
	
	public void setIsImage(boolean condition) {
		isImage = condition;
	}

	/**
	 * Example: attendanceId 12, userId 7, status 1 and a null rejectedId give the domain URL plus
	 * attendances/approveAttendance/12/7/1; a rejectedId of 4 appends /4. Unlike markAttendance,
	 * no ZERO_OP_STATE is sent first, and without a network only FALSE is reported.
	 */
	public void approveAttendance(String attendanceId, String userId, String attendanceStatus, String rejectedId) {
		this.mApi = Api.APPROVE_ATTENDANCE;
		this.apiContainer.setHttpMode(HttpMode.GET);
		this.apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();
		if(rejectedId == null) {
			this.apiContainer.setStringUrl(stringDomain + "attendances/approveAttendance/"+attendanceId+"/"+userId+"/"+attendanceStatus);
			Logg.d("TAG","posturl:::: "+stringDomain + "attendances/approveAttendance/"+attendanceId+"/"+userId+"/"+attendanceStatus);
		} else {
			this.apiContainer.setStringUrl(stringDomain + "attendances/approveAttendance/"+attendanceId+"/"+userId+"/"+attendanceStatus+"/"+rejectedId);
			Logg.d("TAG","posturl:::: "+stringDomain + "attendances/approveAttendance/"+attendanceId+"/"+userId+"/"+attendanceStatus+"/"+rejectedId);
		}
		this.apiContainer.setStringCookie(stringCookie);
		this.apiContainer.setStringUserAgent(stringUserAgent);
		if (application.checkNetwork()) {
			downloadData(this.apiContainer);
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	/**
	 * attendanceStatus must be non-null when isRemark is false, since it is compared with equals.
	 * If building a part's StringBody throws UnsupportedEncodingException, that part is skipped
	 * after its stack trace is printed, and the request is still sent without it.
	 */
	public void markAttendance(String userId, String attendanceStatus, boolean isRemark, String remarkValues) {
		this.mApi = Api.MARK_ATTENDANCE;
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		this.apiContainer.setHttpMode(HttpMode.POST);
		this.apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();
		this.apiContainer.setStringUrl(stringDomain + "attendances/apiMarkAttendance/"+userId);
		this.apiContainer.setStringCookie(stringCookie);
		this.apiContainer.setStringUserAgent(stringUserAgent);
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		//FOR USER ID
		try {
			reqEntity.addPart("data[Attendance][user_id]",new StringBody(userId));
			Logg.d(TAG, "data[Attendance][user_id]," + new StringBody(userId));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//FOR IMEI
		if(IMEI!=null) {
			try {
				reqEntity.addPart("data[Attendance][imei]", new StringBody(getIMEI()));
				Logg.d("MarkAttendanceApi", "data[Attendance][imei]," + getIMEI());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		//FOR PRESENT
		if(isRemark == false) {
			try {
				reqEntity.addPart("data[Attendance][present]",new StringBody(attendanceStatus));
				Logg.d("MarkAttendanceApi", "data[Attendance][present], " + attendanceStatus);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//IF TYPE LEAVE
			if(attendanceStatus.equals("0")) {
				try {
					reqEntity.addPart("data[Attendance][leavetype_id]",new StringBody(this.applicationModel.getUserAttendanceModel().getLeaveTypeId()));
					Logg.d(TAG, "data[Attendance][leavetype_id], "+this.applicationModel.getUserAttendanceModel().getLeaveTypeId());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			//IF PRESENT
			if(attendanceStatus.equals("1")) {
				try {
					reqEntity.addPart("data[Attendance][presenttype_id]",new StringBody(this.applicationModel.getUserAttendanceModel().getPresentTypeId()));
					Logg.d(TAG, "data[Attendance][present_id], "+this.applicationModel.getUserAttendanceModel().getPresentTypeId());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			// A remark always records present as "0" with status "Not Marked", ignoring
			// attendanceStatus.
			try {
				reqEntity.addPart("data[Attendance][present]",new StringBody("0"));
				reqEntity.addPart("data[Attendance][status]",new StringBody("Not Marked"));
				reqEntity.addPart("data[Attendance][remark]",new StringBody(remarkValues));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		try {
			// Every marked attendance is sent as "Approved", in both the status and the remark
			// case.
			reqEntity.addPart("data[Attendance][approvalstatus]", new StringBody("Approved"));
			Logg.d(TAG, "data[Attendance][approvalstatus],Approved");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The picture must be part of the entity before the request is sent
		if(getIsImage()) {
			byte[] pic=applicationModel.getVisitsModel().getAddPicModel().getAttendancePicture();
			// The file name gets a number from 0 to 8846; for example, Math.random() returning 0.5
			// gives 4423 and the name pics4423.jpg.
			int randomNumber = (int) (Math.random() * 8847.0);
			ByteArrayBody picByteArrayBody= new ByteArrayBody(pic, "pics"+Integer.toString(randomNumber)+".jpg");
			reqEntity.addPart("data[Attendance][picture][0]",picByteArrayBody);
			Logg.d(TAG,"data[Attendance][picture][0]"+pic.toString());
		}
		this.apiContainer.setMultipartEntity(reqEntity);
		if (application.checkNetwork()) {
			downloadData(this.apiContainer);
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		boolean statuschecker = (subop == SubApiModelOp.HTTP)
				& (subopst == SubOpState.TRUE);
		// Any failed or non-HTTP sub-operation is reported as FALSE, while a successful non-string
		// reply produces no notification.
		if (statuschecker) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				Logg.d(TAG, "Response received: "
						+ apiContainer.getStringResponse().trim());
				callParseData(apiContainer);
			}
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
			// Sent under mApi, so the state reaches listeners of whichever request was started
			// last.
			application.SendMajorUpdateIntent(
				 mApi, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
	}

	public PostBasicResponse getResponse() {
		return this.mBasicResponse;
	}

	public ApiExecContainer getApiContainer() {
		return this.apiContainer;
	}
	
	private void defnDownloadData() {
		 
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// The container is moved to the PARSETODOM step before its sub-operation state is read for
		// the result.
		apiContainer.setSubModelOperation(SubApiModelOp.PARSETODOM);
		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			mBasicResponse = (PostBasicResponse) apiContainer.getGsonObject();
		}
		// Success is reported only for a parsed response whose result is true; on a failure the
		// last good response stays in place, but listeners are told FALSE.
		notifyProgressUpdate(apiContainer.getSubOpState() == SubOpState.TRUE && mBasicResponse != null && mBasicResponse.getResult() ? OpStates.OPERATION_RESULT_TRUE : OpStates.OPERATION_RESULT_FALSE);
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;

	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;

	}

	public void clear() {
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;

	}

	/**
	 * Ready only when the base class counts no active tasks.
	 */
	public boolean isModelReady() {
		int count = this.getActiveTasksCount();
		if (count > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public String getIMEI() {
		return IMEI;
	}

	/**
	 * Stored for the next markAttendance calls; passing null drops the IMEI part from them.
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

}
