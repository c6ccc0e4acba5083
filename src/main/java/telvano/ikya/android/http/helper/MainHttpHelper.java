/*
 * Sends HTTP GET and POST requests with the Apache client and turns each reply into the form an
 * ApiExecContainer asks for. The two plain GET methods take the URL, user agent and cookie
 * directly and return either the raw response or the body text. getHttp and postHttp build the
 * request from the container, report progress through the update interface, set the sub-operation
 * state to TRUE once a reply arrives or FAIL on any exception, and pass the reply to
 * processHttpResponse. That method records the headers and status, then reads the entity as a
 * string, bytes, a file, a reader or a JSON object, depending on the response type. Each call
 * creates its own client, so no connection state is shared between calls.
 */
package telvano.ikya.android.http.helper;

import android.app.Application;
import android.util.Log;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.InterfaceOperationUpdate;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.Logg;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Http helper class - handles the HttpGets/Posts using the Apache http libs.
 */
public class MainHttpHelper 
{
	/**
	 * Uses the simple name of the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	public MainHttpHelper(ApplicationModel apMo, Application app) {

	}

	public MainHttpHelper() {

	}

	/**
	 * Sets the cookie and user agent only when they are non-null, and returns the response without
	 * reading its entity. The client is not shut down here, so the caller can still read the body.
	 */
	public HttpResponse getRequestGetHttpResponse(String sUrl, String sUA, String sCookie) throws IOException, URISyntaxException
	{

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(sUrl);

		// Header values
		if (sCookie != null) {
			httpGet.setHeader("Cookie", sCookie);
		}
		if (sUA != null) {
			httpGet.setHeader("User-Agent", sUA);
		}

		return httpClient.execute(httpGet);
	}

	public String getRequestGetStringResponse(String sUrl, String sUA, String sCookie) throws IOException, URISyntaxException 
	{
		HttpClient httpClient = new DefaultHttpClient();
		// Stays empty when the reply has no entity or when any exception occurs before the body is
		// read.
		String stringResponse = new String();

		try 
		{

			HttpGet httpGet = new HttpGet(sUrl);

			// Header values
			if (sCookie != null) {
				httpGet.setHeader("Cookie", sCookie);
			}
			if (sUA != null) {
				httpGet.setHeader("User-Agent", sUA);
			}

			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResponse.getEntity();

			if (httpEntity != null) {
				stringResponse = EntityUtils.toString(httpEntity);
			}

		} catch (Exception e) {
			// failures fall through with the response read so far
		} finally {
			// Runs after the body has been read in full into a string, so shutting down cannot cut
			// off the result.
			httpClient.getConnectionManager().shutdown();
		}

		return stringResponse;

	}

	/**
	 * Returns the same container it was given, updated in place. The state is TRUE once a reply
	 * arrived and processing finished, and FAIL if anything inside the try threw, including a JSON
	 * parse error raised during processing.
	 */
	public ApiExecContainer getHttp(ApiExecContainer apiContainer, InterfaceOperationUpdate httpUpdateInterface) throws IOException, URISyntaxException 
	{

		HttpClient httpClient = new DefaultHttpClient();

		Logg.d("MainHttpHelper", "Get URL: " + apiContainer.getStringUrl());

		try 
		{

			// The progress order is HTTP_HEADERS_SET before the request and HTTP_RESP_RECIEVED
			// after it; processHttpResponse reports further states and finally RESP_RETURNED.
			httpUpdateInterface.onOpProgressUpdate(OpStates.HTTP_HEADERS_SET);
			apiContainer.setSubModelOperation(SubApiModelOp.HTTP);

			HttpGet httpGet = new HttpGet(apiContainer.getStringUrl());

			if (apiContainer.getStringCookie() != null) 
			{
				httpGet.setHeader("Cookie",	apiContainer.getStringCookie());
			}
			
			// Always set, whatever the container holds, for example "Telvano/" + versionname + "
			// Android".
			httpGet.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
			Logg.d(TAG, "User-Agent, Android " + TelvanoApp.versionname);


			// Only asks for a gzip body here; whether the reply is unzipped is decided later from
			// the Content-Encoding the server actually sends.
			if (apiContainer.isCompressData()) 
			{
				httpGet.setHeader("Accept-Encoding", "gzip");
			}

			HttpResponse httpResponse = httpClient.execute(httpGet);

			httpUpdateInterface.onOpProgressUpdate(OpStates.HTTP_RESP_RECIEVED);
			// Marked TRUE before processing, so a later exception in processHttpResponse
			// overwrites it with FAIL in the catch.
			apiContainer.setSubOpState(SubOpState.TRUE);

			apiContainer = processHttpResponse(apiContainer, httpResponse, httpUpdateInterface);

		} catch (Exception e) 
		{
			Logg.e(this.getClass().getSimpleName(), "e" + e.toString());
			apiContainer.setSubOpState(SubOpState.FAIL);	
		} finally 
		{
			// The connection manager is shut down after processing, except for HTTP_RESPONSE, whose
			// entity the caller reads; stream-type responses must be read in full before this returns.
			if (apiContainer.getResponseType() != ResponseType.HTTP_RESPONSE) httpClient.getConnectionManager().shutdown();
		}

		// The response type checked in the finally block is read after processing, which can
		// switch it to GZIP_STREAM and so cause the shutdown.
		return apiContainer;

	}

	/**
	 * Works like getHttp, except that it never asks for a gzip body and it may attach a form or
	 * multipart body.
	 */
	public ApiExecContainer postHttp(ApiExecContainer apiContainer, InterfaceOperationUpdate httpUpdateInterface) throws IOException, URISyntaxException
	{
		
		HttpClient httpClient = new DefaultHttpClient();

		try {
			httpUpdateInterface.onOpProgressUpdate(OpStates.HTTP_HEADERS_SET);
			
			Logg.d(TAG, "Post URL: " + apiContainer.getStringUrl());
			apiContainer.setSubModelOperation(SubApiModelOp.HTTP);

			HttpPost httpPost = new HttpPost(apiContainer.getStringUrl());

			if (apiContainer.getStringCookie() != null) {
				httpPost.setHeader("Cookie", apiContainer.getStringCookie());
			}
			
			httpPost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
			Logg.d(TAG, "User-Agent" +  TelvanoApp.versionname + " Android");
			

			
				// When the container holds both name-value pairs and a multipart entity, the
				// multipart entity is set second and replaces the form entity.
				if (apiContainer.getListNameValuePairs() != null) {
					// The pairs are URL-encoded as UTF-8, so non-ASCII values are sent as UTF-8
					// percent escapes.
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
							apiContainer.getListNameValuePairs(), "UTF-8");
					httpPost.setEntity(ent);
				}
				if (apiContainer.getMultipartEntity() != null) {
					MultipartEntity ent = apiContainer.getMultipartEntity();
					httpPost.setEntity(ent);
				}

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpUpdateInterface.onOpProgressUpdate(OpStates.HTTP_RESP_RECIEVED);

				apiContainer.setSubOpState(SubOpState.TRUE);

				apiContainer = processHttpResponse(apiContainer, httpResponse, httpUpdateInterface);
		}
		catch (Exception e) {
			e.printStackTrace();
			Logg.e(TAG, "e"+Log.getStackTraceString(e));
			apiContainer.setSubOpState(SubOpState.FAIL);
		} 
		finally 
		{
			// Same rule as in getHttp: an HTTP_RESPONSE container keeps its connection open for
			// the caller.
			if (apiContainer.getResponseType() != ResponseType.HTTP_RESPONSE) httpClient.getConnectionManager().shutdown();
		}

		return apiContainer;

	}

	/**
	 * Fills the container with the response in the form its response type asks for.
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */
	private ApiExecContainer processHttpResponse(
			ApiExecContainer apiContainer, HttpResponse httpResponse, InterfaceOperationUpdate operationUpdate)
			throws IOException, JSONException 
			{

		String stringResponse = new String();

		// The headers and status code are stored for every reply, whatever its status, before any
		// body handling, so they are present even when the body branches below throw.
		Header[] apacheHttpResponseHeaderArray = httpResponse.getAllHeaders();
		apiContainer.setApacheHttpResponseHeaderArray(apacheHttpResponseHeaderArray);

		int intStatusCode = (httpResponse.getStatusLine()).getStatusCode();
		apiContainer.setStatusCode(intStatusCode);

		/**
		 * Check the response type expected and set it for the container
		 */
		if (apiContainer.getResponseType() == ResponseType.HTTP_RESPONSE) {
			// Stores the raw response, whose entity is left unread here for the caller.
			apiContainer.setHttpResponse(httpResponse);
			operationUpdate.onOpProgressUpdate(OpStates.RESP_SET_HTTP_RESP);
		}

		HttpEntity httpEntity = httpResponse.getEntity();

		/**
		 * Get content related info.
		 */
		Header contentTypeHeader = httpEntity != null ? httpEntity.getContentType() : null;
		// Both headers stay null when the reply has no entity, and the strings below then stay
		// empty.
		Header contentEncodingHeader = httpEntity != null ? httpEntity.getContentEncoding() : null;

		String content_type = "";
		String content_encoding = "";

		// Header.toString yields "name: value", for example "Content-Encoding: gzip", in which
		// "gzip" is found at index 18.
		if (contentTypeHeader != null)  content_type = contentTypeHeader.toString();
		if (contentEncodingHeader != null) content_encoding = contentEncodingHeader.toString();

		Logg.i(TAG, "Content type: " + content_type
				+ ", Content Encoding : " + content_encoding);
		
		if(content_encoding != null)
		{
			// Overrides any requested type, including STRING and HTTP_RESPONSE, so a gzip-encoded
			// reply is always unzipped into the container's file.
			if ( (content_encoding.indexOf("gzip")) > 0) 
			{
				apiContainer.setResponseType(ResponseType.GZIP_STREAM);
	
			}
		}
		/**
		 * set the result type to String
		 */
		if (httpEntity != null) 
		{

			if (apiContainer.getResponseType() == ResponseType.STRING) {

				// Reads the whole body into memory as text.
				stringResponse = EntityUtils.toString(httpEntity);
				apiContainer.setStringResponse(stringResponse);
				operationUpdate.onOpProgressUpdate(OpStates.RESP_SET_STRING);

			}

			/**
			 * set the result type to ByteArray
			 */
			if (apiContainer.getResponseType() == ResponseType.BYTE_ARRAY) {

				// Reads the whole body into memory.
				byte[] byteArrayResponse = EntityUtils.toByteArray(httpEntity);
				apiContainer.setByteArrayResponse(byteArrayResponse);

				// A failure here is only printed, because the bytes have already been stored in
				// the container.
				try{httpEntity.consumeContent();}catch(Exception e){e.printStackTrace();}
				
				operationUpdate.onOpProgressUpdate(OpStates.RESP_SET_BYTE_ARRAY);
			}

		}

		/**
		 * Extra handling. Based on the return type expected.
		 */
		if (httpEntity != null && (apiContainer.getResponseType() == ResponseType.INPUT_STREAM
				|| apiContainer.getResponseType() == ResponseType.INPUT_STREAM_READER
				|| apiContainer.getResponseType() == ResponseType.BUFFERED_READER
				|| apiContainer.getResponseType() == ResponseType.STANDARD_ANDROID_JSON_OBJECT
				|| apiContainer.getResponseType() == ResponseType.GZIP_STREAM)) 
		{

			// The content stream is taken once here and is consumed by exactly one of the branches
			// below.
			InputStream inputStream = httpResponse.getEntity().getContent();

			if (apiContainer.getResponseType() == ResponseType.INPUT_STREAM) 
			{
				/**
				 * Save the input stream to a file
				 */
				int offset = 0;

				// Deleting first makes the appends below build the file from empty rather than
				// extend an earlier download.
				operationUpdate.deleteFile(apiContainer.getFileName());
				operationUpdate.onOpProgressUpdate(OpStates.RESP_SET_INPUTSTREAM);

				BufferedInputStream bis = new BufferedInputStream(inputStream);
				// The body is decoded as one UTF-8 text, so a character split between two chunks
				// stays whole.
				InputStreamReader reader = new InputStreamReader(bis, "UTF-8");
				try 
				{
					// Chunks are 64 * 1024 = 65536 chars; read may return fewer, and offset bounds
					// each write to the chars actually read.
					int bufLen = 64 * 1024;
					char[] buf = new char[bufLen];

					// For example, 150,000 chars may arrive as 65536, 65536 and 18928, and each
					// write then covers just the count read.
					while ((offset = reader.read(buf, 0, bufLen)) != -1) 
					{
						String data = new String(buf, 0, offset);
						operationUpdate.appendToFile(apiContainer.getFileName(), data);
					}
				} finally 
				{
					if (bis != null) bis.close();
				}
			}
			else if (apiContainer.getResponseType() == ResponseType.GZIP_STREAM) 
			{
				// Same as the INPUT_STREAM branch, except that the bytes are gunzipped before
				// being decoded as UTF-8.
				operationUpdate.deleteFile(apiContainer.getFileName());

				/**
				 * Save the input stream to a file AFTER unzipping
				 */
				int offset = 0;

				GZIPInputStream zis = new GZIPInputStream(new BufferedInputStream(inputStream));
				InputStreamReader reader = new InputStreamReader(zis, "UTF-8");
				try 
				{
					int bufLen = 64 * 1024;
					char[] buf = new char[bufLen];

					while ((offset = reader.read(buf, 0, bufLen)) != -1) 
					{
						String data = new String(buf, 0, offset);
						operationUpdate.appendToFile(apiContainer.getFileName(), data);
					}
				} finally 
				{
					// Closing the GZIP stream also closes the buffered stream and the content
					// stream it wraps.
					if (zis != null) zis.close();
				}
			}

			// These three types share one UTF-8 reader chain over the content stream.
			if (apiContainer.getResponseType() == ResponseType.INPUT_STREAM_READER
					|| apiContainer.getResponseType() == ResponseType.BUFFERED_READER
					|| apiContainer.getResponseType() == ResponseType.STANDARD_ANDROID_JSON_OBJECT) 
			{

				/**
				 * Wrap the above input stream in a UTF-8 reader
				 */
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");

				if (apiContainer.getResponseType() == ResponseType.INPUT_STREAM_READER) 
				{

					apiContainer.setInputStreamReader(inputStreamReader);
					operationUpdate.onOpProgressUpdate(OpStates.RESP_SET_INPUTSTREAMREADER);
				}

				BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8);

				if (apiContainer.getResponseType() == ResponseType.BUFFERED_READER) 
				{
					apiContainer.setBufferedReader(bufferedReader);
					operationUpdate.onOpProgressUpdate(OpStates.RESP_SET_BUFFEREDREADER);
				}

				// convert into Android JSON Object
				if (apiContainer.getResponseType() == ResponseType.STANDARD_ANDROID_JSON_OBJECT) 
				{

					StringBuilder sb = new StringBuilder();
					String line = null;

					// readLine strips line endings, so each line gets "\n" back. The JSON text
					// that is rebuilt matches the body apart from its line endings.
					while ((line = bufferedReader.readLine()) != null) 
					{
						sb.append(line + "\n");
						Logg.d("JsonParserClass", "response line: "   + line);
					}

					String json = sb.toString();
					// The whole body must be a single JSON object, or a JSONException is thrown to
					// getHttp or postHttp, which then set the state to FAIL.
					JSONObject jsonObject = new JSONObject(json);
					apiContainer.setJsonObject(jsonObject);
					operationUpdate.onOpProgressUpdate(OpStates.RESP_SET_STDAND_JSONOBJ);

				}

				// Runs for every type in this group, including those whose reader was stored in
				// the container above.
				bufferedReader.close();
				inputStreamReader.close();
				
			}

			inputStream.close();

		}
		
		
		// Reported on every path that returns normally, including HTTP_RESPONSE replies and
		// replies with no entity.
		operationUpdate.onOpProgressUpdate(OpStates.RESP_RETURNED);

		return apiContainer;
	}
	

}
