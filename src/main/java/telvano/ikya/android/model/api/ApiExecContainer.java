/*
 * Carries one HTTP call from set-up to result. The caller fills in the request side: mode, request
 * and response type, URL, cookie, user agent, and form pairs or a multipart body. The download
 * code fills in the response side: status code, headers, the body as a string, bytes, stream or
 * reader, and parsed JSON or Gson objects. The handler then reads these back. AppVersionModel, for
 * example, sets POST and STRING on the way out, and on the way back checks the sub-operation state
 * before reading getStringResponse. Most fields are package-private, so classes in this package
 * can use them without the accessors, and the accessors themselves do no checking or copying.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.data.IJsonUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

public class ApiExecContainer {

    /**
     * Request-side settings start as null and stay null until their setter runs; nothing in this
     * class supplies a default.
     */
    HttpRequestType requestType = null;
    HttpMode httpMode = null;
    /**
     * Tells the reader which response field holds the body; in AppVersionModel only STRING leads
     * to getStringResponse being read.
     */
    ResponseType responseType = null;
    /**
     * Stays 0 until setStatusCode runs; HTTP status codes start at 100, so a 0 here means no code
     * was stored.
     */
    int statusCode = 0;
    String stringUrl = null;
    String stringCookie = null;
    String stringUserAgent = null;
    /**
     * Form pairs and the multipart entity are two separate ways to supply a request body, and
     * nothing here stops both from being set at once.
     */
    List<NameValuePair> listNameValuePairs = null;
    MultipartEntity multipartEntity = null;
    /**
     * Held as a plain Object, like gsonObject, so a reader must cast it to whatever type the
     * producer stored.
     */
    Object returnObject = null;
    String fileName;
    Api apiEnum;
    /**
     * gsonClassOfT names the class a Gson parse should produce, and gsonObject holds a parsed
     * instance. The two are set independently, so nothing checks that the object really is of that
     * class.
     */
    Class<?> gsonClassOfT;
    Object gsonObject;
    SubApiModelOp subModelOperation;
    /**
     * AppVersionModel treats SubOpState.FAIL here as a failed call and skips reading the response
     * altogether.
     */
    SubOpState subOpState;
    /**
     * false until setCompressData(true) is called.
     */
    private boolean mCompressData;
    /**
     * Starts at -1 rather than 0, so a container whose command was never set can be told apart
     * from one explicitly set to 0.
     */
    private int mCommand = -1;

    /**
     * Unlike most fields this one is protected, so subclasses outside the package can reach it
     * too.
     */
    protected IJsonUtil mJsonUtil;
    /**
     * Response-side fields are all null until the download code stores them. The stream, reader
     * and buffered reader are separate references, and this class never opens or closes any of
     * them.
     */
    HttpResponse httpResponse = null;
    String stringResponse = null;
    byte[] byteArrayResponse = null;
    InputStream inputStream = null;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    JSONObject jsonObject = null;
    Header[] apacheHttpResponseHeaderArray = null;

    /**
     * @return the httpMode
     */
    public HttpMode getHttpMode() {
        return httpMode;
    }

    /**
     * @param httpMode the httpMode to set
     */
    public void setHttpMode(HttpMode httpMode) {
        this.httpMode = httpMode;
    }

    /**
     * @return the responseType
     */
    public ResponseType getResponseType() {
        return responseType;
    }

    /**
     * @param responseType the responseType to set
     */
    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    /**
     * @return the requestType
     */
    public HttpRequestType getRequestType() {
        return requestType;
    }

    /**
     * @param requestType the requestType to set
     */
    public void setRequestType(HttpRequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * @return the stringUrl
     */
    public String getStringUrl() {
        return stringUrl;
    }

    /**
     * @param stringUrl the stringUrl to set
     */
    public void setStringUrl(String stringUrl) {
        this.stringUrl = stringUrl;
    }

    /**
     * @return the stringCookie
     */
    public String getStringCookie() {
        return stringCookie;
    }

    /**
     * @param stringCookie the stringCookie to set
     */
    public void setStringCookie(String stringCookie) {
        this.stringCookie = stringCookie;
    }

    /**
     * @return the listNameValuePairs
     */
    public List<NameValuePair> getListNameValuePairs() {
        return listNameValuePairs;
    }

    /**
     * @param listNameValuePairs the listNameValuePairs to set
     */
    public void setListNameValuePairs(List<NameValuePair> listNameValuePairs) {
        // The list is stored as given, not copied, so pairs the caller adds to it afterwards also
        // end up in this container.
        this.listNameValuePairs = listNameValuePairs;
    }

    /**
     * @return the multipartEntity
     */
    public MultipartEntity getMultipartEntity() {
        return multipartEntity;
    }

    /**
     * @param multipartEntity the multipartEntity to set
     */
    public void setMultipartEntity(MultipartEntity multipartEntity) {
        this.multipartEntity = multipartEntity;
    }

    public Object getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(Object returnObject) {
        this.returnObject = returnObject;
    }

    public String getStringUserAgent() {
        return stringUserAgent;
    }

    public void setStringUserAgent(String stringUserAgent) {
        this.stringUserAgent = stringUserAgent;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    public Header[] getApacheHttpResponseHeaderArray() {
        return apacheHttpResponseHeaderArray;
    }

    public void setApacheHttpResponseHeaderArray(Header[] apacheHttpResponseHeaderArray) {
        // Stored by reference like the byte array below, so any later change the caller makes to
        // the array shows up here.
        this.apacheHttpResponseHeaderArray = apacheHttpResponseHeaderArray;
    }

    public String getStringResponse() {
        return stringResponse;
    }

    public void setStringResponse(String stringResponse) {
        this.stringResponse = stringResponse;
    }

    public byte[] getByteArrayResponse() {
        return byteArrayResponse;
    }

    public void setByteArrayResponse(byte[] byteArrayResponse) {
        this.byteArrayResponse = byteArrayResponse;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStreamReader getInputStreamReader() {
        return inputStreamReader;
    }

    public void setInputStreamReader(InputStreamReader inputStreamReader) {
        this.inputStreamReader = inputStreamReader;
    }

    public BufferedReader getBufferedReader() {
        return bufferedReader;
    }

    public void setBufferedReader(BufferedReader bufferedReader) {
        this.bufferedReader = bufferedReader;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Api getApiEnum() {
        return apiEnum;
    }

    public void setApiEnum(Api apiEnum) {
        this.apiEnum = apiEnum;
    }

    public Class<?> getGsonClassOfT() {
        return gsonClassOfT;
    }

    public void setGsonClassOfT(Class<?> gsonClassOfT) {
        this.gsonClassOfT = gsonClassOfT;
    }

    public Object getGsonObject() {
        return gsonObject;
    }

    public void setGsonObject(Object gsonObject) {
        this.gsonObject = gsonObject;
    }

    public SubApiModelOp getSubModelOperation() {
        return subModelOperation;
    }

    public void setSubModelOperation(SubApiModelOp subModelOperation) {
        this.subModelOperation = subModelOperation;
    }

    /**
     * @return the subOpState
     */
    public SubOpState getSubOpState() {
        return subOpState;
    }

    /**
     * @param subOpState the subOpState to set
     */
    public void setSubOpState(SubOpState subOpState) {
        this.subOpState = subOpState;
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @return the jsonUtil
     */
    public IJsonUtil getJsonUtil() {
        return mJsonUtil;
    }

    /**
     * @param jsonUtil the jsonUtil to set
     */
    public void setJsonUtil(IJsonUtil jsonUtil) {
        this.mJsonUtil = jsonUtil;
    }


    public boolean isCompressData() {
        return mCompressData;
    }

    /**
     * @param compressData the compressData to set
     */
    public void setCompressData(boolean compressData) {
        this.mCompressData = compressData;
    }

    /**
     * @return the command
     */
    public int getCommand() {
        // Returns -1 when setCommand has never been called.
        return mCommand;
    }

    /**
     * @param command the command to set
     */
    public void setCommand(int command) {
        this.mCommand = command;
    }

}
