/*
 * Lists the user's own claims for the active visit, and opens the claim detail screen for a tapped
 * claim with the edit flag set from that claim's counts. Refresh asks the claims model, and then
 * possibly the my-claims model, for data, and shows progress or populates the list depending on
 * the results and on network availability. The CLAIMS callback requests my claims, and the
 * MY_CLAIMS callback rebinds the list. Every onResume also rebinds from the shared visit data. My
 * claims are cleared on destroy and on REFRESH_CLAIMS.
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
import telvano.ikya.android.data.ClaimList;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.CheckInternet;

/**
 * Displays List of Claims and the activity leads to Claims Details Activity on clicking an 
 * individual Item
 * 
 * <p> Clears my claims on Destroy of Activity </p>
 */
public class ClaimsMyInfoActivity extends BaseActivity {
	private ClaimAdapter mAdapter;
	private ListView mListView;

	private OnItemClickListener mClaimItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Claim claim = (Claim) mAdapter.getItem(position);
			getApplicationModel().getVisitsModel().getActiveVisitData()
					.setSelectedClaim(claim);
			
			// Approval is always off in this list. Editing is on only when not every line is
			// approved and at least one line is approved or rejected. For example, with a total of
			// 5: 5 approved means no edit; 0 approved and 0 rejected means no edit; 2 approved and
			// 1 rejected means edit.
			getApplicationModel().getClaimsModel().setApprovalEnabled(false);
			claim.populateClaimSummary();
			if (claim.getTotal() == claim.getApproved()
					|| (claim.getApproved() == 0 && claim.getRejected() == 0))
				getApplicationModel().getClaimsModel().setEditClaim(false);
			else
				getApplicationModel().getClaimsModel().setEditClaim(true);

			onClaimClicked();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claims_myinfo);
		mListView = (ListView) findViewById(R.id.claims);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so whatever my-claims list is held is bound right away, even
		// before a download finishes. A fresh adapter is bound again on each return from the
		// detail screen.
		populateData();
	}

	private void populateData() {
		final ClaimList myClaims = applicationModel.getVisitsModel()
				.getActiveVisitData().getMyClaimList();
		mAdapter = new ClaimAdapter(this, myClaims.getClaims());

		mAdapter.setApprovalList(false);
		// Binding is posted through runOnUiThread, so the ListView is touched on the UI thread
		// whichever thread calls populateData.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(mClaimItemClickListener);
			}
		});
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		switch (api) {
		case MY_CLAIMS:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				// The list is populated before the progress indicator is dismissed; on failure the
				// progress indicator is dismissed as well.
				showToast("Received my claims", Toast.LENGTH_SHORT);
				populateData();
				dismissProgress();
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				showToast("Failed to get my claims", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			break;
		case CLAIMS:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				showToast("Claims data Downloaded Successfully.. Getting"
									+" List to Approve", Toast.LENGTH_SHORT);
				// A successful claims download is followed by the my-claims request, whose result
				// arrives as MY_CLAIMS with the progress indicator still shown.
				applicationModel.getMyClaimsApiModel().getData();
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
			// My claims are cleared and refresh runs again, so the list is reloaded through the
			// same branches as on create.
			applicationModel.getClaimsModel().clearMyClaims();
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
	private void onClaimClicked() {
		Intent claimDetailActivity = new Intent();
		claimDetailActivity.setClass(this, ClaimDetailActivity.class);
		startActivity(claimDetailActivity);
	}

	private void refresh() {
		// Starts the downloads when needed,
		// otherwise populates the already downloaded data
		if (applicationModel.getClaimsModel().getData()) {
			if (applicationModel.getMyClaimsApiModel().getData()) {
				showToast("Downloading my claims", Toast.LENGTH_SHORT);
				// Without a network, progress is dismissed, mobile data enabling is requested and
				// a toast is shown, so no indicator is left spinning.
				if (application.checkNetwork())
				showProgress();
				else{
					
					dismissProgress();
					CheckInternet
					.setMobileDataEnabled(ApplicationModel.getContext());
					showToast(getResources().getString(R.string.internetNotFound),
							Toast.LENGTH_SHORT);
				}
			} else{
				populateData();
			}
			
			
		} else{
			// This branch shows progress when networked but shows no toast, unlike the nested
			// branch above.
			if(application.checkNetwork())
			showProgress();
			else{
				dismissProgress();
				CheckInternet
				.setMobileDataEnabled(ApplicationModel.getContext());
				showToast(getResources().getString(R.string.internetNotFound),
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelvanoApp) this.getApplication()).getApplicationModel()
				.getClaimsModel().clearMyClaims();
	}
}
