/*
 * Shows the active visit's claims that are waiting for approval in a list, and opens the claim
 * detail screen for the claim the user taps. If the approval list is empty on create, a sequential
 * download starts and a progress indicator is shown. Otherwise the list already held is bound at
 * once. After a download, the CLAIMS callback requests the approval list, and the
 * CLAIM_APPROVAL_LIST callback binds it. The tapped claim and an approval flag reach the detail
 * screen through the shared visit data and the claims model.
 */
package telvano.ikya.android.activity.claims;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.adapter.ClaimAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Claim;

import java.util.List;

/**
 * This Activity is dealing with List Of  Claims which are Submitted And 
 * can be approved by the others.
 */
public class ClaimsApprovalActivity extends BaseActivity{
	private ClaimAdapter mAdapter;
	private ListView mListView;
	
	private boolean isDataDownLoaded = false;
	private OnItemClickListener mClaimItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Claim claim = (Claim) mAdapter.getItem(position);
			getApplicationModel().getVisitsModel().getActiveVisitData().setSelectedClaim(claim);

			// Approval is enabled only when the user's info allows approval and the claim is not
			// yet submitted; in every other case the flag is set false before the detail screen
			// opens.
			if(!applicationModel.getGetUserInfoModel().isApprovalEnabled())
				getApplicationModel().getClaimsModel().setApprovalEnabled(false);
			else{
			// The claim summary is populated only on the branch where the user may approve.
			claim.populateClaimSummary();
			if(claim.isSubmitted())
				getApplicationModel().getClaimsModel().setApprovalEnabled(false);
			else{
				getApplicationModel().getClaimsModel().setApprovalEnabled(true);
			}
			}
			onClaimClicked();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claims_for_approval);
		mListView = (ListView) findViewById(R.id.claims);
		
		refresh();
	}
	
	private void populateData(){
		final List<Claim> claims = getApplicationModel().getVisitsModel().
				getActiveVisitData().getClaimListForApproval().getClaims();
		mAdapter = new ClaimAdapter(this, claims);
		mAdapter.setApprovalList(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mClaimItemClickListener);
	}
	

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		
		switch(api){
		case CLAIM_APPROVAL_LIST:
			switch(opStates){
			case OPERATION_RESULT_TRUE:
				showToast((String) object, Toast.LENGTH_SHORT);
				dismissProgress();
				// The progress indicator shown by refresh is dismissed before the downloaded
				// approval list is bound to a new adapter.
				populateData();
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				showToast((String) object, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			break;
			
		case CLAIMS:
			switch(opStates){
			case OPERATION_RESULT_TRUE:
				showToast("Claims data Downloaded Successfully.. Getting"
							+ " List to Approve", Toast.LENGTH_SHORT);
				// Progress stays visible here, because the second step, the approval-list request,
				// reports back later as CLAIM_APPROVAL_LIST.
				applicationModel.getClaimsModel().downladDataForApprovalList();
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				showToast("Claims not found.. ", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			break;
			
		case REFRESH_CLAIMS:
			// Approvals are cleared before refresh, which downloads again only when the approval
			// list is empty.
			applicationModel.getClaimsModel().clearApprovals();
			refresh();
			
			break;
		default:
			break;
		}
		
		
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {
		
	}
	
	/**
	 * starts the Claim Detail Activity
	 */
	private void onClaimClicked(){
		Intent claimDetailActivity = new Intent();
		claimDetailActivity.setClass(this, ClaimDetailActivity.class);
		startActivity(claimDetailActivity);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// mAdapter stays null until populateData has run, for example while the first download is
		// still in progress.
		if(mAdapter!=null)
		mAdapter.notifyDataSetChanged();
		
	}
	
	private void refresh(){
		// An empty approval list is the only test for whether to download; a non-empty list is
		// reused without contacting the server.
		if (getApplicationModel().getVisitsModel().getActiveVisitData()
				.getClaimListForApproval().getClaims().isEmpty()) {
			isDataDownLoaded = applicationModel.getClaimsModel()
					.downLoadDataSequentially();
			showProgress();
		
		} else
			populateData();  
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelvanoApp) this.getApplication()).getApplicationModel()
				.getClaimsModel().clearApprovals();
		
	}
	
}
