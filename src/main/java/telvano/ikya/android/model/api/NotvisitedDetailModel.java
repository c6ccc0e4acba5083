/*
 * Keeps not-visited details in a local database rather than fetching them over the network. The
 * constructor opens a NotvisiteddetailDb, and it also constructs a NotvisitedreasonDb whose
 * reference is not kept. insert and clear pass straight through to the detail database. All
 * download, parse, storage and notification callbacks are empty or return null.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.NotVisitedDetail;
import telvano.ikya.android.db.NotvisiteddetailDb;
import telvano.ikya.android.db.NotvisitedreasonDb;
import telvano.ikya.android.model.ApplicationModel;

public class NotvisitedDetailModel extends BaseModel {

    private final String TAG = getClass().toString();
	private NotvisiteddetailDb mDb;
	
	public NotvisitedDetailModel(ApplicationModel model) {
		super(model);
		this.mDb =new NotvisiteddetailDb(model); 
		new NotvisitedreasonDb(model);
	}	
	private void defnDownloadData(String url) {
			
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
			
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
			
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
			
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

	public void clear() {
		if(this.mDb != null) {
			this.mDb.clear();		
		}
	}

	/**
	 * Writes one detail through the detail database; no network request or notification follows.
	 */
	public void insert(NotVisitedDetail detail) {
		this.mDb.insert(detail);
	}
}
