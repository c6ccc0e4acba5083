/*
 * Uploads stock-taking rows that were recorded offline to the server given as the api URL, and
 * marks each transaction as done once the server accepts it. SendStock reads the distinct unsent
 * transaction ids from TelvanoStockTaking and builds one multipart form per transaction from that
 * transaction's rows. The form also gets header fields from the first qualifying row and start and
 * end times from TelvanoOutletStartEndTime. Each reply is parsed with Gson into PostBasicResponse,
 * and updateStockTable runs when the reply reports success. The BaseModel callbacks do no work; a
 * single client and HttpPost are reused for every transaction, and only the entity is replaced
 * each time.
 */
package telvano.ikya.android.sync.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendOfflineStock extends BaseModel {

	private final String TAG = "SendOfflineStock";
	/**
	 * Holds the most recently parsed reply and is overwritten on each parse, so after SendStock it
	 * reflects only the last transaction that got a response.
	 */
	private PostBasicResponse jsonResp = new PostBasicResponse();

	public SendOfflineStock(ApplicationModel application) {
		super(application);
	}

	@Override
	public void notifyProgressUpdate(OpStates status) {

	}

	@Override
	public void notifyProgressUpdate(OpStates status, Object result) {

	}

	@Override
	public void defnParseData(ApiExecContainer apiDataContainer) {

	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiDataContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiDataContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiDataContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiDataContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiDataContainer) {
		return null;
	}

	public boolean SendStock(String api) {
		boolean Result = false;
		Logg.d("SendOfflineStock", "Stock-- api->" + api);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(api);
			// Headers are set once on the shared HttpPost, so the cookie and user agent go with
			// every transaction's request.
			httppost.setHeader("Cookie", application.getDomainCookie());
			httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
			// Each distinct unsent, non-draft transaction is posted as its own request, and a
			// successful reply marks only that transaction done. Each transaction gets its own
			// multipart entity, so parts added for one transaction are not sent with the next.
			Cursor transactionCursor = application.getRawQueryCursor("SELECT distinct transaction_id from TelvanoStockTaking where done = 0 AND draft=0;");
			while (transactionCursor.moveToNext()) {
				String transaction_id = transactionCursor.getString(transactionCursor.getColumnIndex("transaction_id"));
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// i counts the qualifying rows added so far, so header fields are added only for
				// the first one. comp and stock give separate zero-based indexes: rows own,
				// competitor, own become Stockatoutlet[0], Competitorstock[0], Stockatoutlet[1].
				int i = 0, comp = 0, stock = 0;
				boolean IsOfflineStockPresent = false;
				Cursor cursor = application.getRawQueryCursor("select * from TelvanoStockTaking where transaction_id = '" + transaction_id + "';");
				while (cursor.moveToNext()) {
					String offlineOutletId = cursor.getString(cursor.getColumnIndex("offline_outlet_id"));
					// A row with a non-blank offline_outlet_id is only logged and not sent. If
					// every row of a transaction is skipped, IsOfflineStockPresent stays false and
					// no request is made for it.
					if (offlineOutletId == null || offlineOutletId.trim().equalsIgnoreCase("")) {
						IsOfflineStockPresent = true;
						String skunit_id = cursor.getString(cursor.getColumnIndex("skunit_id"));
						String stock_quantity = cursor.getString(cursor.getColumnIndex("stock_quantity"));
						String vas_stock_quantity = cursor.getString(cursor.getColumnIndex("vas_stock_quantity"));
						String comp_stock = cursor.getString(cursor.getColumnIndex("comp_stock"));
						String price = cursor.getString(cursor.getColumnIndex("price"));
						String mfgdate = cursor.getString(cursor.getColumnIndex("mfgdate"));
						// A missing or empty price becomes "0". It is sent only as cprice on
						// competitor rows.
						price = price == null || price.length() == 0 ? "0" : price;
						String outlet_id = cursor.getString(cursor.getColumnIndex("outlet_id"));
						// A comp_stock above zero makes the row a competitor entry. Any other
						// result is sent as own stock.
						int comp_sto = NumberUtils.parseInt(comp_stock);
						String fdates = cursor.getString(cursor.getColumnIndex("fordates"));
						String outlet_type = cursor.getString(cursor.getColumnIndex("outlet_type"));
						String beat_id = cursor.getString(cursor.getColumnIndex("beat_id"));
						String beat_name = cursor.getString(cursor.getColumnIndex("beat_name"));

						// The defaults build keys such as data[Stockatoutlet][0][skunit_id]. The
						// competitor branch replaces the prefix, the quantity suffix and the id
						// suffix, but keeps the cprice, valueaddedstock and mfg_date suffixes.
						String itype = "data[Stockatoutlet][", itype3 = "][availablequantity]", itype2 = "][skunit_id]", itype4 = "][cprice]",
								itype5 = "][valueaddedstock]", ityp6 = "][mfg_date]";

						// Outlet, beat and type are taken only from the first qualifying row, and
						// the same values are used for the whole transaction.
						if (i == 0) {
							reqEntity.addPart("data[transactionid]", new StringBody(transaction_id));
							Logg.d("SendOfflineStock", "StockAtOutlet: data[transactionid]" + transaction_id);

							reqEntity.addPart("data[outlet_id]", new StringBody(outlet_id));
							Logg.d("SendOfflineStock", "data[outlet_id]" + outlet_id);

							reqEntity.addPart("data[pjpoutlet]", new StringBody(outlet_type));
							Logg.d("SendOfflineStock", "data[pjpoutlet]" + outlet_type);

							reqEntity.addPart("data[beat_id]", new StringBody(beat_id));
							Logg.d("SendOfflineStock", "data[beat_id]" + beat_id);

							reqEntity.addPart("data[beat_name]", new StringBody(beat_name));
							Logg.d("SendOfflineStock", "data[beat_name]" + beat_name);

							// Every matching time row adds another starttime/endtime pair, so two
							// matches send each key twice.
							Cursor cursor1 = application.getRawQueryCursor("SELECT * from TelvanoOutletStartEndTime where invoice_id = '" + transaction_id + "';");

							while (cursor1.moveToNext()) {
								String st = cursor1.getString(cursor1.getColumnIndex("starttime"));
								if (fdates == null) {
									fdates = st; // Use the start time when no for-date is stored.
								}
								String et = cursor1.getString(cursor1.getColumnIndex("endtime"));
								reqEntity.addPart("data[starttime]", new StringBody(st));
								Logg.d("SendOfflineStock", "data[starttime]" + st);
								reqEntity.addPart("data[endtime]", new StringBody(et));
								Logg.d("SendOfflineStock", "data[endtime]" + et);
							}
							if (cursor1 != null && !cursor1.isClosed())
								cursor1.close();

							// The fordate part is left out when the row has no for-date and no
							// start time was found.
							if (fdates != null) {
								reqEntity.addPart("data[fordate]", new StringBody(fdates));
								Logg.d("SendOfflineStock", "data[fordate]" + fdates);
							}
						}

						// Competitor and own stock rows are numbered separately.
						int index;
						if (comp_sto > 0) {
							itype = "data[Competitorstock][";
							itype3 = "][cstock]";
							itype2 = "][competitorskunit_id]";
							index = comp;
							comp++;
						} else {
							index = stock;
							stock++;
						}
						reqEntity.addPart(itype + index + itype2, new StringBody(skunit_id));
						Logg.d("SendOfflineStock", itype + index + itype2 + skunit_id);
						reqEntity.addPart(itype + index + itype3, new StringBody(stock_quantity));
						Logg.d("SendOfflineStock", itype + index + itype3 + stock_quantity);
						// Value-added stock and manufacturing date are sent only when they are
						// non-empty.
						if (vas_stock_quantity != null && vas_stock_quantity.length() > 0) {
							reqEntity.addPart(itype + index + itype5, new StringBody(vas_stock_quantity));
							Logg.d("SendOfflineStock", itype + index + itype5 + vas_stock_quantity);
						}

						if (comp_sto > 0) {
							reqEntity.addPart(itype + index + itype4, new StringBody(price));
						}
						if (mfgdate != null && mfgdate.length() > 0) {
							reqEntity.addPart(itype + index + ityp6, new StringBody(mfgdate));
							Logg.d("SendOfflineStock", itype + index + ityp6 + mfgdate);
						}
						i++;
					} else {
						Logg.d("SendOfflineStock", "offlineOutletId:" + offlineOutletId);
					}
				}
				if (IsOfflineStockPresent) {
					httppost.setEntity(reqEntity);
					Logg.d("SendOfflineStock", "StockAtOutlet: " + reqEntity.toString());
					// The request runs synchronously and blocks until the server replies. Android
					// rejects network calls on the main thread, so this method must be called from
					// a background thread.
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						String responseStr = EntityUtils.toString(resEntity);
						Logg.i("RESPONSE in STOCK SENDING DETAILS", responseStr);
						Gson gson = new Gson();
						try {
							PostBasicResponse jsonResponse = gson.fromJson(responseStr, PostBasicResponse.class);
							jsonResp = jsonResponse;
							// A transaction is marked done only when the reply parses, has a
							// non-null reason and has a true result. In every other case its rows
							// keep done = 0 and are picked up again by the next call.
							if (jsonResp != null && jsonResp.getReason() != null) {
								Logg.d("SendOfflineStock", "Stocks-> Result " + jsonResp.getResult() + ",Stock Reason: " + jsonResp.getReason());
								if (jsonResp.getResult()) {
									Logg.d("SendOfflineStock", "UPDATE TABLE TelvanoStockTaking");
									updateStockTable(transaction_id);
								}
							}
						} catch (JsonParseException e) {
							// A JSON parse failure affects only this transaction, and the loop
							// moves on to the next one. Network or database exceptions end the
							// whole loop in the outer catch, so the remaining transactions are not
							// sent.
							Logg.d("SendOfflineStock", "JSON-PARSE-EXCEPTION");
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			Logg.d("SendOfflineStock", "Stock sending failed: " + e);
			e.printStackTrace();
		}

		// Result is never set to true, so callers always get false. Network, database and parse
		// failures other than JSON errors are caught and logged by the outer catch.
		return Result;
	}

	/*
	 * Marks the stock rows of the given transaction as sent.
	 */
	public void updateStockTable(String transaction_id) {
		// The update matches on transaction_id alone, so it also marks rows that were skipped for
		// having an offline_outlet_id.
		ContentValues values = new ContentValues();
		values.put("done", "1");
		applicationModel.getDbHelper().update("TelvanoStockTaking", values, "transaction_id=?", new String[] { transaction_id });

		Logg.d("SendOfflineStock", "Mark Stock at outlet done.");
	}

}
