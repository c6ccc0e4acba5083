/*
 * Sends each locally stored order rejection to the server, one POST per row of
 * TelvanoRejectedOrders, each carrying the reason id and a fixed comment as multipart form fields.
 * Each reply is parsed by Gson into a PostBasicResponse, and only a true result deletes that
 * order's rows. So rejections that fail, or get a null or unparseable reply, remain for a later
 * call. Network and IO exceptions from execute or from reading the reply are thrown to the caller
 * and end the loop. The BaseModel pipeline hooks are empty or return null.
 */
package telvano.ikya.android.sync.model;

import android.database.Cursor;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RejectOrder extends BaseModel {

	private final String TAG = null;
	private PostBasicResponse jsonResp = new PostBasicResponse();

	public RejectOrder(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	public void sendRejectedOrders() throws ClientProtocolException,
			IOException {
		// The columns are read by position, so index 0 must stay order_id and index 1 reason_id.
		Cursor trackerCursor = application
				.getRawQueryCursor("select order_id, reason_id from TelvanoRejectedOrders;");
		if (trackerCursor != null) {
			while (trackerCursor.moveToNext()) {
				String order_id = trackerCursor.getString(0);
				String reason_id = trackerCursor.getString(1);

				HttpClient client = new DefaultHttpClient();
				// For order_id "42", the URL is the domain URL followed by "orders/reject/42/1".
				String postURL = application.getDomainUrl() + "orders/reject/" + order_id
						+ "/1";

				HttpPost post = new HttpPost(postURL);
				post.setHeader("Cookie", application.getDomainCookie());
				post.setHeader("User-Agent", "Telvano/"+TelvanoApp.versionname+" Android");
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				// The form field names use the bracket style data[Rejectedorder][...] that the
				// server reads.
				reqEntity.addPart("data[Rejectedorder][reason_id]",
						new StringBody(reason_id));
				reqEntity.addPart("data[Rejectedorder][comment]", new StringBody("This is an automated comment"));
				Logg.d(TAG, "data[Rejectedorder][reason_id] " + reason_id);
				Logg.d(TAG, "data[Rejectedorder][comment] " + "This is an automated comment");
				post.setEntity(reqEntity);
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();
				// A reply without an entity skips the delete, and the row stays queued.
				if (resEntity != null) {
					String response = EntityUtils.toString(resEntity);
					Logg.i("response rejected order", response);
					Gson gsonParser = new Gson();
					try {
						jsonResp = gsonParser.fromJson(response,
								PostBasicResponse.class);
						// Gson returns null for an empty body, and the row is then kept and the
						// loop moves to the next one.
						if (jsonResp == null) {
							continue;
						}
						Logg.i(TAG, "response rejected Order, Result: "
								+ jsonResp.getResult() + ", Response: "
								+ jsonResp.getReason());
						if (jsonResp.getResult()) {
							Logg.d(TAG, "Rejected Order: orderId" + order_id);
							DeleteRejectedTable(order_id);
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				}
			}

			// The cursor is closed only after every row has been tried.
			if (trackerCursor != null && !trackerCursor.isClosed())
				trackerCursor.close();

		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object data) {

	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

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

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {

		return null;
	}

	/**
	 * Deletes all rows with this order_id, so duplicate queued rejections of one order are removed
	 * by a single success.
	 */
	private void DeleteRejectedTable(String orderId) {

		applicationModel.getDbHelper().delete("TelvanoRejectedOrders",
				"order_id=?", new String[] { orderId });

	}
}
