/*
 * Sends GET, POST, PUT and DELETE requests through Apache HttpClient and turns each reply into a
 * string, a boolean or a null. Each public method builds its own DefaultHttpClient and shuts its
 * connection manager down in a finally block, so no connection or cookie state carries over
 * between calls. The only shared step is setCommonHeaders, which every method runs, and most
 * methods add a caller-supplied Cookie header after it. A call counts as successful only when the
 * status is exactly 200, and callers must tell sentinel strings such as "Faliure" or "network
 * Faliure" apart from real bodies.
 */
package telvano.ikya.android.http;

import android.util.Log;

import telvano.ikya.android.model.ApplicationModel;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /**
     * Resolves to "HttpUtil" for this class but to the subclass name if subclassed, unlike the
     * literal tag used in getResponse.
     */
    private final String TAG = this.getClass().getSimpleName();

    public HttpUtil(){

    }

    public HttpUtil(ApplicationModel model) {

    }


	/**
	 * Appends storeData to the base URL and encodes only spaces, so "api/" plus "New York" becomes
	 * "api/New%20York"; other reserved characters pass through unchanged. Returns the body on 200,
	 * "" on another status, URISyntaxException or ClientProtocolException, and "Faliure" on
	 * IOException.
	 */
	public String getResponse(String searchStoreAPI,String storeData) {
		HttpClient httpClient = null;
		String response = "";
		try {
			Log.d("HttpUtil", "getResponse() ");
            String postCodeUrl = searchStoreAPI + storeData;
            httpClient = new DefaultHttpClient();
            String urlEncode = postCodeUrl.replace(" ", "%20");
            Log.d(TAG, "getResponse(), urlEncode -> " + urlEncode);
            HttpGet httpGetRequest = new HttpGet(new URI(urlEncode));
            setCommonHeaders(httpGetRequest);
            HttpResponse httpResponse = httpClient.execute(httpGetRequest);
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (httpResponse != null && statusCode == 200) {
				response  = EntityUtils.toString(httpResponse.getEntity());
			} else {
                Log.d(TAG, "getResponse(), No Internet, statusCode->"+statusCode);
			}
		} catch (URISyntaxException e) {
            Log.e(TAG,Log.getStackTraceString(e));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		}catch (IOException e) {
			Log.d(TAG, "getResponse(), No Internet, IOException");
			// The early return still runs the finally block, so the client is shut down on this
			// path too.
			response = "Faliure";
			return response;
		}  finally {
			// Shutting down the connection manager releases the connection opened for this call;
			// nothing is reused by the next call.
			httpClient.getConnectionManager().shutdown();
        }
		Log.d(TAG, "returning results is -> "+response);
		return response;
	}
	
	
	/**
	 * Returns the body decoded explicitly as UTF-8 on status 200, and null on any other status or
	 * exception. A null cookie just sends the request without a Cookie header.
	 */
	public String getCookieResponse(String httpurl,String cookieValue) {
		String responseValue = null;
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpGet httpGetRequest = new HttpGet(httpurl);
		setCommonHeaders(httpGetRequest);
		if(cookieValue != null) {
			httpGetRequest.setHeader("Cookie", cookieValue);
		}else {
			Log.d(TAG, "cookie value is null");
		}
		
		try {
			HttpResponse httpResponse = httpClient.execute(httpGetRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseValue  = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				Log.d(TAG, "Cookie response -> " + responseValue);
			} else {
			    Log.d(TAG," getCookieResponse(), http not found");
				Log.d(TAG, "getCookieResponse(), No Internet, statusCode->"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "getCookieResponse(), No Internet, IOException");
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return responseValue;
	}

	/**
	 * Returns true only for status 200; the body is read and logged but not returned. paramsData
	 * must be non-null, since a NullPointerException from encoding it is not caught and would
	 * leave the method after the finally block runs.
	 */
	public boolean checkPostResponse(String httpurl,String cookieValue,String paramsData) {
		boolean response = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPostRequest = new HttpPost(httpurl);
		setCommonHeaders(httpPostRequest);
		if(cookieValue != null) {
			httpPostRequest.setHeader("Cookie", cookieValue);
		}else {
			Log.d(TAG, "cookie value is null");
		}
		try {
			Log.d(TAG, "data to be posted is ->"+paramsData);
			// An encoding failure from getBytes is an IOException, so it lands in the IOException
			// branch and yields false.
			httpPostRequest.setEntity(new ByteArrayEntity(paramsData.toString().getBytes("UTF8")));
			HttpResponse httpResponse = httpClient.execute(httpPostRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				String value = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "post response -> " + value);
				response = true;
			} else {
				Log.d(TAG," http not found");
				Log.d(TAG, "checkPostResponse(), No Internet, statusCode->"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "checkPostResponse(), No Internet, IOException");
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Like checkPostResponse but returns the response body on 200 and null otherwise.
	 */
	public String postResponseValue(String httpurl,String cookieValue,String paramsData) {
		String response = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPostRequest = new HttpPost(httpurl);
		// setCommonHeaders sets the same header again; setHeader replaces rather than adds, so the
		// request still carries a single Content-Type.
		httpPostRequest.setHeader("Content-Type", "text/json");
		setCommonHeaders(httpPostRequest);
		if(cookieValue != null) {
			httpPostRequest.setHeader("Cookie", cookieValue);
		}else {
			Log.d(TAG, "cookie value is null");
		}
		try {
			Log.d(TAG, "data to be posted is ->"+paramsData);
			httpPostRequest.setEntity(new ByteArrayEntity(paramsData.toString().getBytes("UTF8")));
			HttpResponse httpResponse = httpClient.execute(httpPostRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				response = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "post response -> " + response);
			} else {
				Log.d(TAG," http not found");
				Log.d(TAG, "postResponseValue(), No Internet, statusCode->"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "postResponseValue(), No Internet, IOException");
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Returns true only on status 200. The body is read so the entity is consumed before shutdown,
	 * and its text only goes to the log.
	 */
	public boolean getDeleteResponse(String httpurl,String cookieValue) {
		boolean response = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpDelete httpDeleteRequest = new HttpDelete(httpurl);
		setCommonHeaders(httpDeleteRequest);
		if(cookieValue != null) {
			httpDeleteRequest.setHeader("Cookie", cookieValue);
		}else {
			Log.d(TAG, "cookie value is null");
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpDeleteRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseValue  = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "Cookie response -> " + responseValue);
				response = true;
			} else {
				Log.d(TAG, "getDeleteResponse(), No Internet, statusCode->"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "getDeleteResponse(), No Internet, IOException");
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * The HttpGet is built outside the try block, so an unparseable URL raises an
	 * IllegalArgumentException to the caller instead of a sentinel. It returns the body on 200,
	 * null on another status or ClientProtocolException, and "network Faliure" on IOException.
	 */
	public String getHttpResponse(String url) {
        Log.d(TAG, "getHttpResponse(), serverUrl -> " + url);
		String responseValue = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGetRequest = new HttpGet(url);
		setCommonHeaders(httpGetRequest);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGetRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				responseValue  = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "httpGetResponse response -> " + responseValue);
			} else {
				Log.d(TAG," http not found");
				Log.d(TAG, "getHttpResponse(), No Internet, statusCode->"+httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "getHttpResponse(), No Internet, IOException");
			e.printStackTrace();
			return "network Faliure";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return responseValue;
	}

    /**
     * Runs before any Cookie header is added; setHeader overwrites only the same header name, so
     * the order keeps both headers.
     */
    private void setCommonHeaders(HttpRequest httpRequest){
        httpRequest.setHeader("Content-Type", "text/json");
    }

	/**
	 * A null putData sends the PUT with no entity instead of failing. Returns the body on 200,
	 * null on another status or ClientProtocolException, and "network Faliure" on IOException.
	 */
	public String putHttpRequest(String requestUrl, String cookie,String putData) {
		HttpClient httpClient;
		String putResponse = null;
		httpClient = new DefaultHttpClient();
		HttpPut httpPutRequest = new HttpPut(requestUrl);
		setCommonHeaders(httpPutRequest);
		if(cookie != null) {
			httpPutRequest.setHeader("Cookie", cookie);
			Log.d(TAG, "Cookie value set");
		}else {
			Log.d(TAG, "cookie value is null");
		}
		try {
			if(putData != null) {
				Log.d(TAG, "data to be posted is ->"+putData);
				httpPutRequest.setEntity(new ByteArrayEntity(putData.toString().getBytes("UTF8")));
			}
			HttpResponse httpResponse = httpClient.execute(httpPutRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				putResponse = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "put response -> " + putResponse);
			} else {
				Log.d(TAG, "putHttpRequest(), No Internet, statusCode->"+httpResponse.getStatusLine().getStatusCode());
				Log.d(TAG," http not found");
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG,Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.d(TAG, "putHttpRequest(), No Internet, IOException");
            Log.e(TAG, Log.getStackTraceString(e));
			// Returning here still passes through finally, so the client is closed before the
			// sentinel reaches the caller.
			return "network Faliure";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return putResponse;
	}

	/**
	 * The PUT counterpart of checkPostResponse: true only on status 200, false on any other status
	 * or caught exception, and paramsData must not be null.
	 */
	public boolean checkPutResponse(String httpurl,String cookieValue,String paramsData) {
		boolean response = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPut httpPutRequest = new HttpPut(httpurl);
		setCommonHeaders(httpPutRequest);
		if(cookieValue != null) {
			httpPutRequest.setHeader("Cookie", cookieValue);
		}else {
			Log.d(TAG, "cookie value is null");
		}
		try {
			Log.d(TAG, "data to be posted is ->"+paramsData);
			httpPutRequest.setEntity(new ByteArrayEntity(paramsData.toString().getBytes("UTF8")));
			HttpResponse httpResponse = httpClient.execute(httpPutRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				String value = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "put response -> " + value);
				response = true;
			} else {
				Log.d(TAG, "checkPutResponse(), No Internet, statusCode->"+httpResponse.getStatusLine().getStatusCode());
				Log.d(TAG," http not found");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "checkPutResponse(), No Internet, IOException");
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
}
