/*
 * Downloads the reason list with a GET through BaseModel's container pipeline and reports each
 * stage by broadcasting an OpStates value tagged with GET_REASONS_URL. handleDownloadedData moves
 * through the stages in order. A successful HTTP string reply leads to callParseData, a successful
 * parse to callDbStore, and a successful store reports OPERATION_RESULT_TRUE, while any FAIL
 * reports OPERATION_RESULT_FALSE. After the rows are inserted into TelvanoReasons, the whole table
 * is read back into a map from category name to reasons, which callers query with
 * getReasonCategoryWise.
 */
package telvano.ikya.android.sync.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Data;
import telvano.ikya.android.data.Reason;
import telvano.ikya.android.data.Reasons;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads the list of reasons, stores it in TelvanoReasons and keeps an in-memory index of reasons
 * grouped by category name.
 */
public class ReasonModel extends BaseModel {
	
	private Reasons mReasons;
	/**
	 * Keyed by reason_category_name and filled only by setReasonCategoriesWise, so it stays empty
	 * until a store or an explicit rebuild runs.
	 */
	private HashMap<String,List<Reason>> mCategorywiseReasonHashMap = new HashMap<String, List<Reason>>();

	public ReasonModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}
	
	public void downloadData() {
		// SYNC_IN_PROGRESS for this API means a download is already running, so only the
		// progress state is reported again and no second request starts.
		if(getSyncStatus(Api.GET_REASONS_URL)==SYNC_IN_PROGRESS) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_INPROGESS);
		} else {
			
			// Reset the reported state before a new request is set up.
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			apiContainer.setStringUrl(application.getDomainUrl()+"reasons/getreasons");
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setStringUserAgent("Android");
			apiContainer.setApiEnum(Api.GET_REASONS_URL);
			apiContainer.setGsonClassOfT(Reasons.class);
			apiContainer.setGsonObject(mReasons);
			notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
			
			// Without a network, the prepared container is dropped and the failure is reported
			// with the localized internet-check message.
			if(application.checkNetwork())
				downloadData(apiContainer);
			else
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, ApplicationModel.getContext()
						.getResources().getString(R.string.internetcheck));
		}
	}
	
	public boolean isReasonExist() {

		// True as soon as TelvanoReasons holds at least one row.
		int reasonsSize = applicationModel.getTableSize("TelvanoReasons");
		return reasonsSize > 0;
	}
	
	/**
	 * Empties the table and the inherited strings but not mCategorywiseReasonHashMap, so
	 * getReasonCategoryWise keeps returning the earlier lists until setReasonCategoriesWise runs
	 * again.
	 */
	public void clear() {
		stringCookie = new String();
		stringDomain = new String();
		stringResponse = new String();
		stringUserAgent = new String();
		applicationModel.clearTable("TelvanoReasons");
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_REASONS_URL, opStates,Integer.valueOf(0));
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object data) {
		// data is cast to String, so callers must pass a String or null, or a ClassCastException
		// follows.
		application.SendMajorUpdateIntent(Api.GET_REASONS_URL, opStates,(String)data);		
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		if (subop == SubApiModelOp.HTTP) {

			if (subopst == SubOpState.TRUE) {
				if (apiContainer.getResponseType() == ResponseType.STRING) {
					// The reply is trimmed before parsing, so surrounding whitespace or newlines
					// cannot upset the parse.
					stringResponse = apiContainer.getStringResponse().trim();
					Logg.i("Reasons", "response : " + stringResponse);
					callParseData(apiContainer);
				}
			} else if (SubOpState.FAIL == subopst) {

				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		} else if (subop == SubApiModelOp.PARSETODOM) {
			if (subopst == SubOpState.TRUE)
				callDbStore(apiContainer);
			else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		} else if (subop == SubApiModelOp.DB_STORAGE) {
			if (subopst == SubOpState.TRUE) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
		
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// No parsing happens here. It only checks whether the pipeline left a Reasons object in
		// the container, and sets TRUE or FAIL for the next stage.
		mReasons = (Reasons) apiContainer.getGsonObject();
		if (mReasons != null)
			apiContainer.setSubOpState(SubOpState.TRUE);
		else
			apiContainer.setSubOpState(SubOpState.FAIL);
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		
		// Rows are stored only when result equals "true" ignoring case, so "TRUE" also passes. Any
		// other value leaves the table and the map unchanged.
		if (mReasons != null && mReasons.getResult() != null
				&& mReasons.getResult().equalsIgnoreCase("true")) {
			// Each Data entry adds one row. Nothing here deletes earlier rows, so clear() is the
			// only way the table is emptied.
			for (Data dt : mReasons.getData()) {
				
				ContentValues cv = new ContentValues();
				cv.put("reason_id", dt.getReason().getId());
				cv.put("reason", dt.getReason().getReason());
				cv.put("reason_category_id", dt.getReason()
						.getReasoncategory_id());
				cv.put("reason_category_name", dt
						.getReasoncategory().getName());
								
				applicationModel.getDbHelper().insert("TelvanoReasons", null, cv);

			}
			Logg.i("REASONS ","reason stored in database");
			// The map is rebuilt from the full table, not just the rows inserted now.
			setReasonCategoriesWise();
			
		}
		
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}
	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}
	public List<Reason> getReasonCategoryWise(String categoryName) {
		// Returns null for a category name with no reasons, or before the map is built.
		return mCategorywiseReasonHashMap.get(categoryName);
		
	}
	
	public void setReasonCategoriesWise() {
		// Cleared first so a rebuild does not append to lists from the previous build.
		mCategorywiseReasonHashMap.clear();
		Cursor cur = application.getRawQueryCursor("Select * from TelvanoReasons");
		if (cur != null) {
			while (cur.moveToNext()) {
				String reasonId = cur.getString(cur.getColumnIndex("reason_id"));
				String reasonName = cur.getString(cur.getColumnIndex("reason"));
				String reasonCategoryId = cur.getString(cur.getColumnIndex("reason_category_id"));
				String reasonCategoryName = cur.getString(cur.getColumnIndex("reason_category_name"));
				
				Reason reason = new Reason();
				reason.setReasonCategoryName(reasonCategoryName);
				reason.setReasoncategory_id(reasonCategoryId);
				reason.setReason(reasonName);
				reason.setId(reasonId);
				// Groups rows by category name in cursor order. For example, rows (1, "Late",
				// "Delivery") and (2, "Damaged", "Delivery") give "Delivery" mapped to [Late,
				// Damaged].
				List<Reason> reasons = mCategorywiseReasonHashMap.get(reasonCategoryName);
				if(reasons == null)
					reasons = new ArrayList<Reason>();
				reasons.add(reason);
				mCategorywiseReasonHashMap.put(reasonCategoryName, reasons);
			} cur.close();
		}
	}

}
