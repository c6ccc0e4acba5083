/*
 * Shows one claim taken from the active visit data as a list of item rows, and lets an approver
 * approve, reject or revert items one by one or all at once, or lets the claimant edit rejected
 * items and resubmit. onCreate reads the claim and the approval and edit flags from the
 * application model; onCreate and onResume then call updateView, which rebuilds every row. Each
 * row button carries its ClaimItem in the view tag, so one shared listener per action can tell
 * which item was clicked. Item decisions only change the ClaimItem objects in memory. Submit and
 * Resubmit hand the whole claim to the claims model, and the result comes back through
 * onRecieveMajorUpdate, which closes the screen on success.
 */
package telvano.ikya.android.activity.claims;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Claim;
import telvano.ikya.android.data.ClaimItem;
import telvano.ikya.android.data.ClaimStatus;
import telvano.ikya.android.data.DClaims;
import telvano.ikya.android.data.Mclaims;
import telvano.ikya.android.data.PClaimFields;
import telvano.ikya.android.data.PClaimTypeDetails;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ClaimDetailActivity extends BaseActivity {

	private TextView mClaimsSummaryHeading;
	private TextView mTotalExpense;
	/**
	 * True when the company info matches Constant.PARIJAT_COMPANY_ID; the item detail dialog then
	 * skips fields whose label contains "Night" or "DA".
	 */
	private boolean mCompanyParijat;
	private TextView mClaimStartDate;
	private TextView mClaimEndDate;
	private TextView mFrom;
	private TextView mTo;
	private TextView mRemarks;
	private LinearLayout mClaimsDetailLayout;
	private TextView mApprovalStatus;
	private LinearLayout mApproveLayout;
	private TextView mApprover;
	private EditText mApprovalRemarksEditText;
	private TextView mApprovalRemarksTextView;
	private Button mApprove;
	private Button mReject;
	private Button mSubmit;
	/**
	 * Claim shown here, read from the active visit data; the approve, reject and revert handlers
	 * change its items in place.
	 */
	private Claim mSelectedClaim;
	private LinearLayout mApprovalStatusLayout;
	/**
	 * Read once in onCreate from the claims model. When true, submitted items show approve/reject
	 * buttons and decided items show a revert button.
	 */
	private boolean mApprovalEnabled;
	/**
	 * Row layout of the item whose reject button was last pressed; the reject dialog's OK handler
	 * repaints this row, so it has to be set before the user confirms.
	 */
	private LinearLayout mApprovalClickedLayout;
	private TextView mEdit;
	private Button mResubmit;
	/**
	 * Edit-mode flag from the claims model; it shows the edit label, per-item edit buttons on
	 * rejected items, and Resubmit in place of Submit.
	 */
	private boolean mEditClaim;
	/**
	 * Claim type definitions, fetched on the first detail dialog and reused afterwards to map
	 * field names to labels.
	 */
	private Mclaims mClaimTypes;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claims_details);	
		
		mClaimsSummaryHeading = (TextView) findViewById(R.id.claimsSummaryHeading);
		mTotalExpense = (TextView) findViewById(R.id.totalExpense);
		mCompanyParijat = (applicationModel.getGetCompanyInfoModel().isCompany(Constant.PARIJAT_COMPANY_ID));

		mClaimStartDate = (TextView) findViewById(R.id.claimStartDate);
		mClaimEndDate = (TextView) findViewById(R.id.claimEndDate);
		mFrom = (TextView) findViewById(R.id.fromLocation);
		mTo = (TextView) findViewById(R.id.toLocation);
		mRemarks = (TextView) findViewById(R.id.remarks);
		mClaimsDetailLayout = (LinearLayout) findViewById(R.id.claimItemLayout);
		
		mApproveLayout = (LinearLayout) findViewById(R.id.approveLayout);
		mApprove = (Button) findViewById(R.id.approve);
		mReject = (Button) findViewById(R.id.reject);
		mApprovalRemarksEditText = (EditText) findViewById(R.id.approveRemarksEditText);
		mSubmit = (Button) findViewById(R.id.submit);
		mSubmit.setOnClickListener(mApprovalSubmitClickListener);
		
		mResubmit = (Button) findViewById(R.id.resubmit);
		mResubmit.setOnClickListener(mClaimResubmitClickListener);
		
		mApprovalStatusLayout = (LinearLayout) findViewById(R.id.approvalStatusLayout);
		mApprover = (TextView) findViewById(R.id.approver);
		mApprovalStatus = (TextView) findViewById(R.id.approvalStatus);
		mApprovalRemarksTextView = (TextView) findViewById(R.id.approveRemarksTextView);
		
		mApprove.setOnClickListener(mApproveAllClickListener);
		mReject.setOnClickListener(mRejectAllClickListener);

		mEdit = (TextView) findViewById(R.id.edit);
		
		// The claim and both mode flags are read before updateView so the first render already
		// uses them.
		mSelectedClaim = getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedClaim();
		mApprovalEnabled = getApplicationModel().getClaimsModel().isApprovalEnabled();
		mEditClaim = getApplicationModel().getClaimsModel().isEditClaim();
		
	    // The summary is repopulated before every render; refreshSubmitButton also calls it just
	    // before reading getTotal, getApproved and getRejected.
	    mSelectedClaim.populateClaimSummary();
		updateView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the claim's edited flag, which refreshSubmitButton reads, and clears the claims
		// model that supplied the mode flags and the item to edit.
		mSelectedClaim.setEdited(false);
		((TelvanoApp)getApplication()).getApplicationModel().getClaimsModel().clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from ClaimsAddActivity after an item edit lands here, so the rows are rebuilt
		// to show the edited item; on first start this follows onCreate, so the view is built
		// twice.
		mSelectedClaim.populateClaimSummary();
		updateView();
	}

	/**
	 * Receives results of the two requests started here: CLAIM_SEND_APPROVE from Submit and
	 * SUBMIT_CLAIM from Resubmit. In both outcomes data is cast to String and shown as a toast.
	 * Other APIs and states fall through with no effect.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opstate, Object data) {
		switch (api) {
		case CLAIM_SEND_APPROVE:
			switch (opstate) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				// Marking the claim submitted makes a repeat press of Submit show an alert instead
				// of sending again.
				mSelectedClaim.setSubmitted(true);
				showToast((String) data, Toast.LENGTH_SHORT);
				finish();
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				showToast((String) data, Toast.LENGTH_SHORT);
				break;
			}
			break;
		case SUBMIT_CLAIM:
			switch (opstate) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				showToast((String) data, Toast.LENGTH_SHORT);
				// The status is set locally, and the resubmitted flag blocks a second resend
				// before the screen closes.
				mSelectedClaim.setStatus("Submitted");
				mSelectedClaim.setResubmitted(true);
				finish();
				break;
			case OPERATION_RESULT_FALSE:
				showToast((String) data, Toast.LENGTH_SHORT);
				// Clears the flag and re-enables the button that was disabled when Resubmit was
				// pressed, so the user can retry.
				mSelectedClaim.setResubmitted(false);
				mResubmit.setEnabled(true);
				dismissProgress();
				break;
			}
		}		
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opstate) {
	}
	
	/**
	 * Redraws the header, the edit controls and every item row from mSelectedClaim. Old rows are
	 * removed first so repeated calls do not duplicate them. The Resubmit visibility set here is
	 * then overridden by refreshSubmitButton at the end.
	 */
	private void updateView() {
		if (mSelectedClaim != null ) {
			mClaimsSummaryHeading.setText("Claim of " + mSelectedClaim.getClaimedBy() + "(Claim Id: " + mSelectedClaim.getId() + ")");
			mTotalExpense.setText("Total Expense claimed: " + mSelectedClaim.getTotalExpense());
			mClaimStartDate.setText("Claim Start date: " + mSelectedClaim.getClaimStartDate());
			mClaimEndDate.setText("Claim End date: " + mSelectedClaim.getClaimEndDate());
			// The remarks line is hidden when the remark is null or empty, so no bare "Remarks: "
			// label appears.
			if (mSelectedClaim.getRemark() != null && mSelectedClaim.getRemark().length() > 0) {
				mRemarks.setVisibility(View.VISIBLE);
				mRemarks.setText("Remarks: " + mSelectedClaim.getRemark());
			} else {
				mRemarks.setVisibility(View.GONE);
			}
	
			if (mEditClaim) {
				mEdit.setVisibility(View.VISIBLE);
				mResubmit.setVisibility(View.VISIBLE);
			}
			else {
				mEdit.setVisibility(View.GONE);
				mResubmit.setVisibility(View.GONE);
			}
			
			mClaimsDetailLayout.removeAllViews();
			for (ClaimItem claimItem : mSelectedClaim.getItems()) {
				updateClaimSummary(claimItem);
			}
			
			updateApprovalLayout();
			refreshSubmitButton();
		}	
	}
	
	/**
	 * Inflates one row for claimItem, tags each row button with the item for the shared listeners,
	 * and appends the row to mClaimsDetailLayout.
	 */
	private void updateClaimSummary(ClaimItem claimItem) {
		LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.claims_summary_item, null);
		TextView expenseHead = (TextView) itemLayout.findViewById(R.id.expenseHead);
		TextView expense = (TextView) itemLayout.findViewById(R.id.expense);
		
		ImageButton details = (ImageButton) itemLayout.findViewById(R.id.details);
		details.setTag(claimItem);
		details.setOnClickListener(mItemDetailClickListener);

		LinearLayout editLayout = (LinearLayout) itemLayout.findViewById(R.id.editLayout);
		ImageButton edit = (ImageButton) itemLayout.findViewById(R.id.edit);
		edit.setTag(claimItem);
		edit.setOnClickListener(mItemEditClickListener);

		// In edit mode only items rejected by accounts or by the manager show the edit button.
		// Other rows use INVISIBLE, which keeps the space; outside edit mode GONE removes it.
		if (mEditClaim) {
			if (claimItem.getStatusEnum() == ClaimStatus.REJECTED_BY_ACCOUNTS ||
					claimItem.getStatusEnum() == ClaimStatus.REJECTED_BY_MANAGER) {
				editLayout.setVisibility(View.VISIBLE);
			} else {
				editLayout.setVisibility(View.INVISIBLE);
			}
		}
		else {
			editLayout.setVisibility(View.GONE);
		}
		
		ImageButton revert = (ImageButton) itemLayout.findViewById(R.id.revert);
		revert.setTag(claimItem);
		revert.setOnClickListener(mItemRevertClickListener);
		
		// Sets the row's approval buttons, status text and background colour.
		updateApprovalStatus(itemLayout, claimItem);
		
		// The date is converted with DateTimeUtil between the dd/MM/yyyy and yyyy-MM-dd patterns
		// before display, the same call the detail dialog uses.
		String claimDate = DateTimeUtil.changeDateFormat(claimItem.getClaimDate(), "dd/MM/yyyy", "yyyy-MM-dd");
		expenseHead.setText(claimItem.getClaimHead() + " - " + claimDate);

		
		String approvedAmount = "";
		// The approved amount goes on a second line only when it parses above zero. For example,
		// expense 500 with approved 400 shows "500" then "(400 approved)", while approved 0 shows
		// just "500".
		if (NumberUtils.parseDouble(claimItem.getApprovedAmount()) > 0) {
			approvedAmount = "\n(" + claimItem.getApprovedAmount() + " approved)";
		}
		expense.setText(claimItem.getExpense() + approvedAmount);
	
		mClaimsDetailLayout.addView(itemLayout);	
		mClaimsDetailLayout.setVisibility(View.VISIBLE);
	}

	private OnClickListener mApproveAllClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setApprovalStatus("Approved");
		}
	};

	private OnClickListener mRejectAllClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rejecting the whole claim needs text in the remarks box; approving the whole claim
			// does not.
			if (mApprovalRemarksEditText.getText().toString() != null && 
					mApprovalRemarksEditText.getText().toString().length() != 0) {
				setApprovalStatus("Rejected");
			} else {
				showAlert("Please enter reason for rejection.");
			}
		}
	};

	private void setApprovalStatus(ClaimItem item, String status) {
		setApprovalStatus(item, status, null);
	}
	
	/**
	 * Per-item decision: records the logged-in user as approver, stores the reason only when one
	 * is given, sets the status and re-checks Submit. The caller repaints the row.
	 */
	private void setApprovalStatus(ClaimItem item, String status, String rejectReason) {
		item.setApprover(getApplicationModel().getPdaLoginModel().getUsername());
		if (rejectReason != null) {
			item.setApprovalRemarks(rejectReason);
		}
		
		item.setStatus(status);
		refreshSubmitButton();
		showToast("Claim " + status, Toast.LENGTH_SHORT);
	}
	
	private OnClickListener mApproveItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ClaimItem item = (ClaimItem)v.getTag();
			setApprovalStatus(item, "Approved");
			// Three getParent steps climb from the button to the layout that updateApprovalStatus
			// searches, so this depends on the nesting in claims_summary_item.
			mApprovalClickedLayout = (LinearLayout) v.getParent().getParent().getParent();
			updateApprovalStatus(mApprovalClickedLayout, item);
		}
	};

	private OnClickListener mRejectItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final ClaimItem item = (ClaimItem)v.getTag();
			// Only opens the dialog. Storing the row after show() still works because the OK
			// handler runs later, on user input.
			showRejectDialog(item);
			mApprovalClickedLayout = (LinearLayout) v.getParent().getParent().getParent();
		}
	};

	private OnClickListener mItemRevertClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ClaimItem item = (ClaimItem)v.getTag();
			item.setStatus("Submitted");
			// The revert button sits two levels below the row layout, one level fewer than approve
			// and reject.
			LinearLayout clickedLayout = (LinearLayout) v.getParent().getParent();
			updateApprovalStatus(clickedLayout, item);
			clickedLayout.setBackgroundColor(Color.WHITE);
			
			// Reverting leaves an undecided item, so Submit is disabled again until every item is
			// decided.
			refreshSubmitButton();
		}		
	};
	
	/**
	 * Whole-claim decision: records the approver on the claim, sets every item to the status, and
	 * copies non-blank remarks onto each item. It then closes the screen without sending anything;
	 * the changes stay on the shared claim object.
	 */
	private void setApprovalStatus(String status) {
		mSelectedClaim.setApprover(getApplicationModel().getPdaLoginModel().getUsername());
		String approvalRemarks = mApprovalRemarksEditText.getText().toString();
		
		for (ClaimItem item : mSelectedClaim.getItems()) {
			item.setStatus(status);
			if (approvalRemarks != null && approvalRemarks.trim().length() > 0) {
				item.setApprovalRemarks(approvalRemarks);
			}
		}
		
		finish();
	}

	private OnClickListener mItemDetailClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ClaimItem item = (ClaimItem)v.getTag();
			showItemDetails(item);
		}
	};	
	
	private OnClickListener mItemEditClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ClaimItem item = (ClaimItem)v.getTag();
			onItemEdit(item);
		}

	};
	
	private OnClickListener mApprovalSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hands the claim to the claims model and shows progress; the outcome arrives as
			// CLAIM_SEND_APPROVE in onRecieveMajorUpdate.
			if (mSelectedClaim.isSubmitted()) {
				showAlert("Approval already submitted");
			} else {
				applicationModel.getClaimsModel().approveSelectedClaim(mSelectedClaim);
				showProgress();
				showToast("Approval Submitted", Toast.LENGTH_SHORT);
			}
		}
	};

	private OnClickListener mClaimResubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disables the button while the SUBMIT_CLAIM request is pending; onRecieveMajorUpdate
			// re-enables it on failure.
			if (mSelectedClaim.isResubmitted()) {
				showAlert("Approval already submitted");
			} else {
				applicationModel.getClaimsModel().resendData(mSelectedClaim);
				mResubmit.setEnabled(false);
				showProgress();
				showToast("Claim Resubmitted", Toast.LENGTH_SHORT);
			}
		}
	};

	
	/**
	 * Dialog with an empty title and an OK button whose listener does nothing, so pressing OK only
	 * dismisses it.
	 */
	public void showAlert(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		String ok = getResources().getString(R.string.ok);
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
			}
		});
		alertDialog.show();
	}
	
	/**
	 * The status summary layout is hidden on every call; only the approve-all/reject-all bar
	 * depends on mApprovalEnabled.
	 */
	private void updateApprovalLayout() {
		mApprovalStatusLayout.setVisibility(View.GONE);
		if (mApprovalEnabled) {
			mApproveLayout.setVisibility(View.VISIBLE);
		} else {
			mApproveLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Single-field dialog. A blank or whitespace-only reason leaves the item unchanged and shows a
	 * toast; the dialog closes in both cases.
	 */
	private void showRejectDialog(final ClaimItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Reason for Rejection");
		
		final EditText reasonEditText = new EditText(this);
		reasonEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		reasonEditText.setHint("Reject Reason");
		builder.setView(reasonEditText);
		
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String reason = reasonEditText.getText().toString();
				if (reason != null && reason.trim().length() != 0) {
					setApprovalStatus(item, "Rejected", reason);
					updateApprovalStatus(mApprovalClickedLayout, item);
				} else {
					showToast("Please enter Reason for Reject", Toast.LENGTH_SHORT);
				}
			}
		});
		
		builder.show();
	}
	
	/**
	 * Rewires the row buttons to claimItem and decides what the row shows. With approval enabled,
	 * a SUBMITTED item shows approve/reject on white and stops there. Otherwise the status text is
	 * shown on green for an approved item, light red for a rejected one and white for the rest.
	 * Revert appears only when approval is enabled and the item is decided.
	 */
	private void updateApprovalStatus(LinearLayout itemLayout, ClaimItem claimItem) {
		LinearLayout approvalLayout = (LinearLayout) itemLayout.findViewById(R.id.approvalLayout);
		ImageButton approve = (ImageButton) itemLayout.findViewById(R.id.approve);
		approve.setTag(claimItem);
		approve.setOnClickListener(mApproveItemClickListener);
		ImageButton reject = (ImageButton) itemLayout.findViewById(R.id.reject);
		reject.setTag(claimItem);
		reject.setOnClickListener(mRejectItemClickListener);
		ImageButton revert = (ImageButton) itemLayout.findViewById(R.id.revert);
		revert.setTag(claimItem);
		revert.setOnClickListener(mItemRevertClickListener);
		revert.setVisibility(View.GONE);

		TextView approvalStatus = (TextView) itemLayout.findViewById(R.id.approvalStatus);

		// All controls start hidden, so a row being repainted, for example after a revert, drops
		// the controls of its previous status.
		approvalLayout.setVisibility(View.GONE);
		approvalStatus.setVisibility(View.GONE);
		
		int bgColor = Color.WHITE;

		if (mApprovalEnabled) {
			if (claimItem.getStatusEnum() == ClaimStatus.SUBMITTED) {
				approvalLayout.setVisibility(View.VISIBLE);
				itemLayout.setBackgroundColor(bgColor);
				return;
			}
			
			if (claimItem.getStatusEnum() == ClaimStatus.APPROVED_BY_ACCOUNTS ||
					claimItem.getStatusEnum() == ClaimStatus.APPROVED_BY_MANAGER ||
					claimItem.getStatusEnum() == ClaimStatus.REJECTED_BY_ACCOUNTS ||
					claimItem.getStatusEnum() == ClaimStatus.REJECTED_BY_MANAGER) {
				revert.setVisibility(View.VISIBLE);
			}
		}
		
		if (claimItem.getStatusEnum() == ClaimStatus.APPROVED_BY_ACCOUNTS ||
				claimItem.getStatusEnum() == ClaimStatus.APPROVED_BY_MANAGER) {
			bgColor = Color.GREEN;
		} else if (claimItem.getStatusEnum() == ClaimStatus.REJECTED_BY_ACCOUNTS ||
				claimItem.getStatusEnum() == ClaimStatus.REJECTED_BY_MANAGER) {
			bgColor = getResources().getColor(R.color.light_red);
		}
		
		approvalStatus.setText(claimItem.getStatusStr());
		approvalStatus.setVisibility(View.VISIBLE);		
		itemLayout.setBackgroundColor(bgColor);
	}

	
	private void showItemDetails(ClaimItem item) {
		if (item!= null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.claims_item_detail, null);
			LinearLayout detailLayout = (LinearLayout) layout.findViewById(R.id.detailLayout);
	   
			// Claim types are loaded only once per activity and then reused.
			if (mClaimTypes == null) {
				mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
				
			}
			// claimType is null when no type matches the item's head; field labels then fall back
			// to the raw map keys.
			DClaims claimType = mClaimTypes.getClaimTypeForName(item.getClaimHead());
			if (item.getClaimHead() != null) {
				detailLayout.addView(createTextView("Expense Head", item.getClaimHead()));
			}
		
			if (item.getClaimDate() != null) {
				String claimDate = DateTimeUtil.changeDateFormat(item.getClaimDate(), "dd/MM/yyyy", "yyyy-MM-dd");
				detailLayout.addView(createTextView("Claim date", claimDate));
			}
			
			if (item.getFieldDetailsHashMap() != null) {
				LinkedHashMap<String, PClaimFields> fieldAndValues = item.getFieldDetailsHashMap();
				List<String> keys = new ArrayList<String>(fieldAndValues.keySet());
	            // Fields are listed in the insertion order the LinkedHashMap keeps.
	            for (int j = 0; j < keys.size(); j++) {
	            	PClaimTypeDetails claimTypeDetail = claimType != null ? claimType.getClaimTypeDetailsForFieldName(keys.get(j)) : null;
					String fieldLabel = keys.get(j);
					if (claimTypeDetail != null) {
						fieldLabel = claimTypeDetail.getClaimfield().getLabel();
					}
					
					// The match is a case-sensitive substring check: "DAILY" is skipped, but
					// "Daily" is not.
					if (mCompanyParijat && (fieldLabel.indexOf("Night") >= 0 || fieldLabel.indexOf("DA") >= 0)) {
						continue;
					}
					PClaimFields field = fieldAndValues.get(keys.get(j));
					String value = field.getValue();
					// A field with no text but a buffer shows "Picture taken"; a field with
					// neither shows an empty value.
					if (value == null) {
						if (field.getBuf() != null) {
							value = "Picture taken";
						}
						else {
							value = "";
						}
					}
					
					detailLayout.addView(createTextView(fieldLabel, value));
	           	}
			}
			
			if (item.getExpense() != null) {
				detailLayout.addView(createTextView("Expense", item.getExpense(), Typeface.BOLD));
			}
			
			if (item.getApprovedAmount() != null) {
				detailLayout.addView(createTextView("Approved Amount", item.getApprovedAmount(), Typeface.BOLD));
			}
			
			// A blank or whitespace-only reason is left out of the dialog.
			if (item.getApprovalRemarks() != null && !item.getApprovalRemarks().trim().equalsIgnoreCase("")) {
				detailLayout.addView(createTextView("Approve/Reject Reason", item.getApprovalRemarks(), Typeface.BOLD));
			}
			
			builder.setView(layout);
			
			builder.setPositiveButton("Ok", null);
			builder.show();
		}
	}
	
	private TextView createTextView(String heading, String value) {
		return createTextView( heading, value, Typeface.NORMAL);
	}

	/**
	 * Builds a "heading: value" line in black at 14sp. A value ending in .png, .jpeg or .jpg
	 * becomes a tappable link through Html.fromHtml and LinkMovementMethod. The check is
	 * case-sensitive, so "photo.JPG" stays plain text.
	 */
	private TextView createTextView(String heading, String value, int style){
		TextView tv= new TextView(this);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		
		if (value != null && (value.endsWith(".png") || 
				value.endsWith(".jpeg") || value.endsWith(".jpg"))) {
			tv.setText(Html.fromHtml(heading + ": <a href=" + value + ">" + value + "</a>"));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			tv.setText(heading + ": " + value);
		}
		tv.setTypeface(null, style);
		tv.setTextColor(Color.BLACK);		
		
		return tv;
	}
	
	/**
	 * Chooses between Submit and Resubmit. Outside edit mode, for an unedited claim, Submit shows
	 * and is enabled only when every item is decided. For example, a total of 3 with 2 approved
	 * and 1 rejected enables it, while 2 approved and 1 still submitted does not. Otherwise
	 * Resubmit shows, enabled.
	 */
	private void refreshSubmitButton() {
		mResubmit.setVisibility(View.GONE);
		mSubmit.setVisibility(View.GONE);
		if (!mEditClaim && !mSelectedClaim.isEdited()) {

			mResubmit.setVisibility(View.GONE);
			mSubmit.setVisibility(View.VISIBLE);
			mSelectedClaim.populateClaimSummary();
			if (mSelectedClaim.getTotal() == (mSelectedClaim.getApproved() + mSelectedClaim.getRejected())) {
				mSubmit.setEnabled(true);
			} else {
				mSubmit.setEnabled(false);
			}
		}
		else {
			mResubmit.setEnabled(true);
			mResubmit.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * The item is passed through the claims model; only the edit_claim flag goes in the intent
	 * extras.
	 */
	private void onItemEdit(ClaimItem item) {
		Intent claimEditActivity = new Intent();
		claimEditActivity.setClass(this, ClaimsAddActivity.class);
		claimEditActivity.putExtra("edit_claim", true);
		applicationModel.getClaimsModel().setClaimItemToEdit(item);
		startActivity(claimEditActivity);
	}
	
}
