/*
 * Sends the user's edited profile to the server as a multipart POST and, once the server accepts
 * it, writes the same values into the local user tables. Callers set the fields through the
 * setters and then call updateUserProfileSendData, which rereads the user id, builds the request
 * and passes it to downloadData when the network check succeeds. The request always carries the
 * user id, email and address, carries the phone only when it is set, and carries the attendance
 * picture and coordinates only when a picture exists. handleDownloadedData reads the reply as a
 * PostBasicResponse and either updates the local data or reports the server's reason. Every
 * outcome is broadcast through SendMajorUpdateIntent under Api.UPDATE_USERINFO.
 */
package telvano.ikya.android.model.api;

import android.app.Activity;
import android.content.ContentValues;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.db.UserInfoDb;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class UpdateUserInfoModel extends BaseModel {

    /**
     * User id read by resetValues, used both as the URL suffix and as the data[User][id] form
     * part.
     */
    String sUserId;

    private final String TAG = this.getClass().getSimpleName();
    private String mStringDomain = "";

    private static final String TABLE_USER_INFO = "TelvanoUserInfo";
    /**
     * Its single result becomes the user id, through getStringForSqlQuery.
     */
    private static final String QUERY_GET_USERID = " select user_id from " + TABLE_USER_INFO
            + ";";
    /**
     * Upload file name chosen for the current picture. On success it is stored as the profile
     * picture URL, but only when a picture exists.
     */
    private String picName = null;

    private String mPhoneNumber;
    private String mEmailId;
    private String mLongitude;
    private String mLatitude;
    private String mAddress;

    /**
     * Parsed server reply. It is replaced on each send and on each reply.
     */
    private PostBasicResponse jsonResp;

    public void setactivity(Activity activity){
    }

    /**
     * Runs at the start of every send, so each request uses the user id currently in
     * TelvanoUserInfo rather than one cached from an earlier call.
     */
    public void resetValues() {
        sUserId = new String();
        jsonResp = new PostBasicResponse();

        sUserId = getStringForSqlQuery(QUERY_GET_USERID);
    }

    private ApplicationModel mApplicationModel;

    public String getPhoneNumber() {
        return mPhoneNumber;
    }


    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getEmailId() {
        return mEmailId;
    }


    public void setEmailId(String emailId) {
        mEmailId = emailId;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public UpdateUserInfoModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mApplicationModel = applicationModel;
    }

    /**
     * Builds and sends the update request. Its setters must be called first, because the getters
     * supply the form values at this point.
     */
    public void updateUserProfileSendData() {

        resetValues();

        mStringDomain = application.getDomainUrl();

        ApiExecContainer apiContainer = new ApiExecContainer();
        apiContainer.setHttpMode(HttpMode.POST);
        apiContainer.setResponseType(ResponseType.STRING);
        apiContainer.setStringUrl(mStringDomain + "users/updateuserinfo/" + sUserId);
        Logg.d("UpdateUserProfile URL:", mStringDomain + "users/updateuserinfo/" + sUserId);
        apiContainer.setStringCookie(application.getDomainCookie());
        apiContainer.setStringUserAgent("Android");

        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            reqEntity.addPart("data[User][id]", new StringBody(sUserId));
        } catch (UnsupportedEncodingException e) {
            // Reports failure but does not return, so the request is still built and sent without
            // the id part.
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to update. User id not found");
        }
        // A null picture means no new photo. That case skips the picture, latitude and longitude
        // parts and the local picture update.
        byte[] pic = applicationModel.getVisitsModel().getAddPicModel()
                .getAttendancePicture();


        if (pic != null) {

            // Math.random() lies in [0,1), so the number ranges from 0 to 8846. For example, 0.5
            // gives 4423 and the name "pics4423.jpg", used both for picName and for the uploaded
            // body.
            int randomNumber = (int) (Math.random() * 8847);
            picName = "pics" + Integer.toString(randomNumber) + ".jpg";
            ByteArrayBody picByteArrayBody = new ByteArrayBody(pic, "pics"
                    + Integer.toString(randomNumber) + ".jpg");
            reqEntity.addPart("data[User][picture]", picByteArrayBody);

            Logg.d(TAG, "data[User][picture]," + picByteArrayBody);
        }
        try {
            // Only the phone is checked for null. The email and address parts are added whatever
            // their values.
            if (getPhoneNumber() != null) {
                reqEntity.addPart("data[User][phoneno]", new StringBody(getPhoneNumber()));
                Logg.d(TAG, "data[User][phoneno]," + getPhoneNumber());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            reqEntity.addPart("data[User][email]", new StringBody(getEmailId()));
            Logg.d(TAG, "data[User][email]," + getEmailId());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            reqEntity.addPart("data[User][address]", new StringBody(getAddress()));
            Logg.d(TAG, "data[User][address]," + getAddress());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The coordinates are sent only together with a picture. Each has its own catch for
        // NullPointerException, so a missing latitude skips that part alone and the longitude is
        // still tried.
        if (pic != null) {
            try {
                reqEntity.addPart("data[User][latitude]", new StringBody(getLatitude()));
                Logg.d(TAG, "data[User][latitude]," + getLatitude());


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            try {
                reqEntity.addPart("data[User][longitude]", new StringBody(getLongitude()));
                Logg.d(TAG, "data[User][longitude]," + getLongitude());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

        }


        apiContainer.setMultipartEntity(reqEntity);
        // Sent before the network check, so listeners receive HTTP_PARAMETERS_SET even when the
        // send then fails for lack of a connection.
        notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
        if (application.checkNetwork()) {
            downloadData(apiContainer);

        } else {

            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
                    "Please check your internet connection.");
        }

    }


    /**
     * Reads the string reply from the container. A reply that cannot be parsed, a null object, or
     * a missing reason all produce OPERATION_RESULT_FALSE.
     */
    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

        if (apiContainer.getResponseType() == ResponseType.STRING) {
            String jsonString = apiContainer.getStringResponse();
            if (jsonString == null) {

                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
                        "Not getting response.\nPlease try again later.");
            }

            Logg.i("UpdateUSerInfo", "UpdateUSerInfo" + jsonString);
            Gson gsonParser = new Gson();
            try {
                jsonResp = gsonParser.fromJson(jsonString, PostBasicResponse.class);

                if (jsonResp == null || jsonResp.getReason() == null) {

                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
                            "Not getting response.\nPlease try again later.");
                    return;
                }

                Logg.d(TAG, "jsonResp, Result: "
                        + jsonResp.getResult() + ", Response: "
                        + jsonResp.getReason());

                // The local tables are written before success is broadcast.
                if (jsonResp.getResult() == true) {

                    // The picture is read again from AddPicModel here rather than kept from the
                    // send, so local storage uses whatever that model holds when the reply
                    // arrives.
                    byte[] pic = applicationModel.getVisitsModel().getAddPicModel()
                            .getAttendancePicture();
                    updateUSerInfo(getAddress(), getEmailId(),
                            getPhoneNumber(), pic, picName);
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE,
                            jsonResp.getReason());

                } else {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
                            jsonResp.getReason());
                }


            } catch (JsonParseException e) {
                Logg.d(TAG, "JSON-PARSE-EXCEPTION");
                e.printStackTrace();
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Json Parse Exception");
            }

        }

    }


    /**
     * Copies the sent values into every row of TelvanoUserInfo and replaces the stored profile
     * picture when one was sent. It then clears the cached user JSON in GetUserInfoModel and calls
     * getUserInfo on it.
     */
    private void updateUSerInfo(String address, String emailId, String phoneNumber, byte[] pic,
                                String profile_pic_url) {
        ContentValues value = new ContentValues();

        String emailId2 = "email", phoneNumber2 = "phone_number", pic2 = UserInfoDb.PROFILE_PIC_URL;
        value.put("address", address);
        value.put(emailId2, emailId);
        value.put(phoneNumber2, phoneNumber);
        if (pic != null) {
            value.put(pic2, profile_pic_url);
        }


        // A null where clause applies the update to all rows in the table.
        applicationModel.getDbHelper().update(TABLE_USER_INFO, value, null, null);
        value.clear();

        if (pic != null) {
            // Deletes all rows before inserting, so the table is left holding only the new
            // picture.
            applicationModel.getDbHelper().delete("TelvanoUsersProfilePic", null, null);
            ContentValues values = new ContentValues();
            values.put("profile_pic", pic);

            applicationModel.getDbHelper().insert("TelvanoUsersProfilePic", null, values);
        }
        applicationModel.getGetUserInfoModel().setJsonUserInfo(null);
        applicationModel.getGetUserInfoModel().getUserInfo();
    }


    /**
     * Status-only notifications pass 0 as the third argument.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent(Api.UPDATE_USERINFO,
                opStates, 0);
    }

    /**
     * The defn hooks are left empty or return null. This model parses its reply directly in
     * handleDownloadedData.
     */
    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        // need not be implemented

    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        // need not be defined
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        // need not be defined
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
        // need not be defined

    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        // need not be defined
        return null;
    }

    /**
     * The object is cast to String, so any other type throws ClassCastException.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        application.SendMajorUpdateIntent(Api.UPDATE_USERINFO,
                opStates, (String) object);
    }

}
