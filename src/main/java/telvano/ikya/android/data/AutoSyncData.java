/*
 * Carries a list of user ids, a company id, an information string and a sync API name for an
 * automatic sync request.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;

public class AutoSyncData {

	private ArrayList<String> userids;
	private String company_id;
	private String information;
	private String syncApi;

	/**
	 * Only syncApi gets a default, an empty string; the other getters may return null.
	 */
	public String getSyncApi() {
		return syncApi==null?"":syncApi;
	}

	public void setSyncApi(String syncApi) {
		this.syncApi = syncApi;
	}
	
	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public ArrayList<String> getUserids() {
		return userids;
	}

	public void setUserids(ArrayList<String> userids) {
		this.userids = userids;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

}
