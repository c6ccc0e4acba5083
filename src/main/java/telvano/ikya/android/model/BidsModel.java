/*
 * Bids model that fetches and stores nothing. Its only effect is broadcasting progress states
 * under REFRESH_BIDS, and refresh uses this to tell views to redraw. The progress variant that
 * carries an object drops its update, and every download and storage hook is empty or returns
 * null.
 */
package telvano.ikya.android.model;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;

public class BidsModel extends BaseModel {

	public static final int API_OPEN_BIDS = 1;
	public static final int API_MY_BIDS = 2;

	private boolean mRefresh = false;

	public BidsModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	public void clear() {
		
	}
	
	@Override
		public void handleDownloadedData(ApiExecContainer apiContainer) {

		}

		@Override
		public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
			return null;
		}

		@Override
		public void defnParseData(ApiExecContainer apiContainer) {}

		@Override
		public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
			return null;
		}

		@Override
		public void defnDbStore(ApiExecContainer apiContainer) {}

		@Override
		public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
			return null;
		}

		@Override
		public void notifyProgressUpdate(OpStates opStates) {
			application.SendMajorUpdateIntent(Api.REFRESH_BIDS, opStates, 0);
		}
		
		/**
		 * Sends REFRESH_VIEW through the single-argument variant, which passes 0 as the extra
		 * value.
		 */
		public void refresh() {
			notifyProgressUpdate(OpStates.REFRESH_VIEW);			
		}
		
		@Override
		public void notifyProgressUpdate(OpStates opStates, Object object) {
			
		}
}
