/*
 * Shows the outlet of the active visit in a fragment, in one of two modes chosen by whether the
 * "list1" argument is present. Without it, refreshView fills the fixed detail layout from the
 * active visit data and local database lookups. It then wires the call, mail, edit, map, sync,
 * enrolment and order-type controls, and builds the target table, warehouse spinner and
 * enrol-with-target section. With it, the five parallel string lists stored by setFragmentDetail
 * are laid out as a grid of weighted columns. The model references come from the host activity in
 * onAttach, or lazily when they are null, and are cleared in onDestroyView and onDetach. Results
 * from the enrolment and edit screens return through onActivityResult, which hides the enrolment
 * button or rebuilds the outlet details.
 */
package telvano.ikya.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.PostEnrolementActivity;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.UiAliases;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.main_tab.AddOutletsActivity;
import telvano.ikya.android.maps.MapActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.VisitsModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OutletInfoFragment extends Fragment {

	private static final String TAG = "OutletInfoFragment";
	/**
	 * Table name spliced into the raw query in setOutletDetails that maps an area id to its name.
	 */
	public static final String TABLE_AREA = "TelvanoArea";
	/**
	 * Table name spliced into the raw queries in refreshView and showMapButton that read an
	 * outlet's stored latitude and longitude by outlet_id.
	 */
	public static final String TABLE_BEATWISE_OUTLETS = "TelvanoBeatWiseOutlets";
	/**
	 * Detail-mode labels. They are bound only in init() and setupEnrolWithTarget(), so they stay
	 * null while the fragment runs in grid mode.
	 */
	private TextView mOutletName, mOutletAddress, mSelectedBeat, mOwnerName,
			mOutletCall, mOutletMail, mOutletCategory, mBalance, mCreditLimit,
			mOutletType, mAreaName, mDistributerName, mOutletStage,
			mLastSyncTime, mTaskupdates,mOutletCustomFormHeading,mEnrolledStatus, mEnrolledFromDate,mEnrolledToDate,mEnrolledTargetAmount,mEnrolledAchievement,
			mEnrolFromDate,mEnrolToDate;
	private View mView;
	private LinearLayout mLinearLayout;
	private LinearLayout mOutletCustomForm_ParentLayout, mOutletCustomForm,mEnrolWithTargetLinearLayout;
	private LinearLayout mSelectedWarehouseLayout, mEnrolledOutletLinearLayout,mEnrollmentLayout;
	/**
	 * Column count used for grid weights. It is static, so every instance of this fragment shares
	 * it and the last setFragmentDetail call wins. A value of 0 leaves the grid cells unweighted.
	 */
	private static int size = 0;
	private Button mShowMapButton, mEditOutlet, mEnrolledbutton,mEnrolWithTargetButton;
	private Spinner mSelectedWarehouse, mOrderTypeSpinner;
	private EditText mEnrolTargetAmount;
	private VisitsModel mVisitsModel;
	private ApplicationModel mApplicationModel;
	/**
	 * Copied from the active visit in setOutletDetails before initButtons runs. initButtons and
	 * both click listeners call trim() on them, so they must be assigned first.
	 */
	private String mEmail, mPhoneNumber;
	/**
	 * Assigned in refreshView before setOutletDetails is called, because setupEnrolWithTarget puts
	 * it into its enrolment query.
	 */
	private String mOutletId;
	private ImageButton mOutletSync, mEnrolFromDateImage, mEnrolToDateImage;
	private ProgressDialog mProgressDialog;
	/**
	 * Request codes that tell onActivityResult whether the enrolment screen (21000) or the
	 * edit-outlet screen (22000) is returning.
	 */
	private int mRequestCode = 21000, mRequestEditOutlet = 22000;
	private TableLayout mTargetAchievement;
	/**
	 * Holds the most recently read workflow flag string. showMapButton and updateLocation each
	 * overwrite it and compare it with "1".
	 */
	String location;
	/**
	 * Ensures showMapButton raises the no-location alert at most once per fragment instance. It is
	 * cleared on the first check even when the company setting suppresses the popup.
	 */
	private boolean mFirstTime = true;

	/**
	 * Stores the first four lists of mList under keys "list1" to "list4", so mList must hold at
	 * least four entries. A fifth list is optional and is replaced by an empty list, so
	 * refreshView can always call size() on "list5"; a four-list input, for example, gives an
	 * empty "list5". An existing arguments bundle is cleared and reused rather than replaced.
	 */
	public void setFragmentDetail(ApplicationModel model,
			ArrayList<ArrayList<String>> mList, boolean b, int size) {
		this.size = size;
		Bundle bundle = this.getArguments();
		if (bundle == null) {
			bundle = new Bundle();
			this.setArguments(bundle);
		} else {
			bundle.clear();
		}
		bundle.putStringArrayList("list1", mList.get(0));
		bundle.putStringArrayList("list2", mList.get(1));
		bundle.putStringArrayList("list3", mList.get(2));
		bundle.putStringArrayList("list4", mList.get(3));
		if (mList.size() > 4)
			bundle.putStringArrayList("list5", mList.get(4));
		else {
			bundle.putStringArrayList("list5", new ArrayList<String>());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container; refreshView then fills this same mView and returns it.
		mView = inflater.inflate(R.layout.sample_fragment, container, false);
		return refreshView();
	}

	/**
	 * Rebuilds the content of mView, so onCreateView must have inflated it first. A null "list1"
	 * argument selects detail mode; otherwise grid mode adds one row per "list1" entry to the
	 * "layout" container. The same mView is returned in both modes.
	 */
	public View refreshView() {
		// The model references are cleared in onDestroyView and onDetach, so they are fetched
		// again from the host activity when a new view is built.
		if (mApplicationModel == null)
			initFragment();
		mVisitsModel = mApplicationModel.getVisitsModel();

		LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout);
		LinearLayout OutletDetailsViewLayout = (LinearLayout) mView
				.findViewById(R.id.outlet_details_view_layout);
		mTargetAchievement = (TableLayout) mView
				.findViewById(R.id.target_achievement_outletwise);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.tandall);

		// The five lists written by setFragmentDetail. In grid mode, index x of each list supplies
		// the cells of row x.
		List<String> outletdetail = getArguments()
				.getStringArrayList("list1");
		List<String> address = getArguments().getStringArrayList("list2");
		List<String> mobNum = getArguments().getStringArrayList("list3");
		List<String> Contact = getArguments().getStringArrayList("list4");
		List<String> custom_field = getArguments().getStringArrayList("list5");

		TextView tv;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;

		// Zero width plus a weight lets each grid column take an equal share of the row; the same
		// params object is reused for every weighted cell.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		String outlet_Id = mApplicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId();
		String latt1 = mApplicationModel.getmAddOutletModel()
				.getStringForSqlQuery(
						"select latitude from " + TABLE_BEATWISE_OUTLETS
								+ " where outlet_id='" + outlet_Id + "';");
		String longg1 = mApplicationModel.getmAddOutletModel()
				.getStringForSqlQuery(
						"select longitude from " + TABLE_BEATWISE_OUTLETS
								+ " where outlet_id='" + outlet_Id + "';");
		NumberUtils.parseDouble(latt1);
		NumberUtils.parseDouble(longg1);

		// Must be set here, ahead of setOutletDetails on the detail path, because
		// setupEnrolWithTarget reads it.
		mOutletId = outlet_Id;
		params.gravity = Gravity.CENTER;

		// In grid mode the row is split among size columns; for example, size 5 gives each cell a
		// weight of 0.2. In detail mode the weight is 1, so a contact line fills its row.
		if (outletdetail != null) {
			if(size != 0){
			params.weight = 1.0f / size;
			}
		} else {
			params.weight = 1.0f;
		}
		// Detail mode: use the fixed layout and the active visit data instead of argument lists.
		if (outletdetail == null) {
			OutletDetailsViewLayout.setVisibility(View.VISIBLE);
			LinearLayout mContactCustomForm_ParentLayout = (LinearLayout) mView
					.findViewById(R.id.contact_custom_form_parentlayout);
			LinearLayout mContactCustomForm = (LinearLayout) mView
					.findViewById(R.id.contactcustomform_layout);
			// init() binds the views that setOutletDetails writes to, so it must run first. The
			// target table uses mTargetAchievement and mLinearLayout, which were bound above.
			init();
			setOutletDetails();
			settargetAchievementifAvailable();
			
			// Each contact entry becomes one full-width row, followed by a label match that picks
			// the auto-link type. For example, "Mobile: …" becomes a tappable phone number,
			// "Email: …" becomes a mail link, and other text stays plain.
			if (Contact != null && !Contact.isEmpty()) {
				for (int x = 0; x < Contact.size(); x++) {
					LinearLayout parentView = new LinearLayout(mView.getContext());
					parentView.setBackgroundColor(Color.WHITE);
					parentView.setOrientation(LinearLayout.HORIZONTAL);
					parentView.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					TextView ContactText = new TextView(mView.getContext());
					// The matches are case-sensitive substring checks, so only the listed
					// spellings count, and any entry containing "No." is treated as a phone
					// number. The phone test runs first, so an entry that matches both kinds gets
					// phone linking only.
					if (Contact.get(x).contains("Phone")
							|| Contact.get(x).contains("phone")
							|| Contact.get(x).contains("Alternate Number")
							|| Contact.get(x).contains("alternate number")
							|| Contact.get(x).contains("Alternate number")
							|| Contact.get(x).contains("Mobile")
							|| Contact.get(x).contains("mobile")
							|| Contact.get(x).contains("No.")
							) {
						ContactText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					} else if (Contact.get(x).contains("Email")
							|| Contact.get(x).contains("email")) {
						ContactText.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
					}
					ContactText.setText(Contact.get(x));
					ContactText.setTextColor(Color.BLACK);
					ContactText.setLayoutParams(params);
					ContactText.setGravity(Gravity.LEFT);
					parentView.addView(ContactText);
					mContactCustomForm.addView(parentView);

				}

				mContactCustomForm.setVisibility(View.VISIBLE);
				mContactCustomForm_ParentLayout.setVisibility(View.VISIBLE);
			} else {
				mContactCustomForm_ParentLayout.setVisibility(View.GONE);
			}
           
			
			// Edit is offered only when addresses exist, the outletEdit workflow count is above
			// zero, and the visit has no order id (null or blank). A primary order leaves the
			// button disabled without changing its visibility.
			if (address != null && !address.isEmpty()){
				if((mApplicationModel.getGetUserInfoModel()
					.getJsonUserInfo().getUser().getWorkflow().getOutletEdit()>0) && 
					(mVisitsModel.getActiveVisitData().getOrderId()== null || mVisitsModel.getActiveVisitData().getOrderId().trim().equalsIgnoreCase("")))
				{
				String s = address.get(0);
				// Edit outlet button enable/disable based on json info
				// If primary order is active then disable editoutlet button else enable it
				if (!mApplicationModel.getVisitsModel().getActiveVisitData().getIsPrimaryOrder())
				{
					mEditOutlet.setVisibility(View.VISIBLE);
					mEditOutlet.setEnabled(true);
				} else {
					mEditOutlet.setEnabled(false);
				}            
			}
				else{
					 mEditOutlet.setVisibility(View.GONE);
				 }
			} else {
				mEditOutlet.setVisibility(View.GONE);
			}

			// ACTION_DIAL opens the dialer prefilled with the number rather than placing the call.
			// A blank number does nothing, and a missing dialer app is only logged.
			mOutletCall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String calls = mPhoneNumber.trim();
						if (!calls.equalsIgnoreCase("")) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:" + calls));
							startActivity(callIntent);
						}
					} catch (ActivityNotFoundException activityException) {
						Logg.e("Calling a Phone Number", "Call failed",
								activityException);
					}
				}
			});

			// Opens a send chooser with the trimmed address in EXTRA_EMAIL; if no app can handle
			// it, the stack trace is printed and nothing else happens.
			mOutletMail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						String mail = mEmail.trim();
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("plain/text");
						intent.putExtra(android.content.Intent.EXTRA_EMAIL,
								new String[] { mail });
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			// Captured when the listener is wired, so the edit screen receives the id of the
			// outlet that was active when this view was built.
			final String sOutletId = mApplicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			mEditOutlet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(),
							AddOutletsActivity.class);
					it.putExtra("outlet_id", sOutletId);
					startActivityForResult(it, mRequestEditOutlet);

				}
			});

			// The map button uses updateLocation for both its map path and its GPS-confirmation
			// path.
			mShowMapButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					updateLocation();
				}
			});

			// Hiding the edit button here overrides the choice made above. After this point it is
			// shown only for outlets that were fetched from the server, when outletEdit is above
			// zero and the visit is not a primary order.
			mOutletSync.setVisibility(View.VISIBLE);
			mEditOutlet.setVisibility(View.GONE);
			if (mApplicationModel.getBeatWiseOutletModel().isOfflineOutlet(
					outlet_Id)) {
				// outlet added in offline mode
			} else {
				// outlet is fetched from server
				mOutletSync.setVisibility(View.VISIBLE);
				if(mApplicationModel.getGetUserInfoModel()
						.getJsonUserInfo().getUser().getWorkflow().getOutletEdit()>0){
					 if (!mApplicationModel.getVisitsModel()
								.getActiveVisitData().getIsPrimaryOrder()){
						 mEditOutlet.setVisibility(View.VISIBLE);
						 mEditOutlet.setEnabled(true);
					 }
					 else{
						 mEditOutlet.setEnabled(false);
					 }	
				}
			}

			// setOutletDetails already called showMapButton; this second call repeats the checks
			// but cannot raise the alert again because mFirstTime is already false.
			showMapButton();

			// Sync asks the outlet model to fetch fresh details; see getOutletDetail.
			mOutletSync.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getOutletDetail();
				}
			});

			mOrderTypeSpinner = (Spinner) mView
					.findViewById(R.id.ordertype_spinner);
			LinearLayout ordertype_ll =(LinearLayout) mView.findViewById(R.id.ordertype_ll);
			mEnrolledbutton = (Button)mView.findViewById(R.id.enrolled_button);
			
			// The enrolment button appears only when the outletenrollment workflow count is above
			// zero and no enrolment is recorded for this outlet.
			boolean enrolmentAvailable = mApplicationModel.getEnrolmentModel().isEnrolementAvailable(mVisitsModel.getActiveVisitData().getOutletId());
			if((mApplicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOutletenrollment()>0) && (!(enrolmentAvailable)))
			{
				mEnrolledbutton.setVisibility(View.VISIBLE);	
			}
			else
			{
				mEnrolledbutton.setVisibility(View.GONE);	
			}
			
			// The order-type row is shown only when the company defines order types and the order
			// workflow count is above zero; otherwise the row is removed from the layout.
			boolean isOrderTypePresent = mApplicationModel
					.getGetCompanyInfoModel().isOrderTypePresent();
			boolean isOrder;
			if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo()
					.getUser().getWorkflow().getOrder() > 0) {
				isOrder = true;
			} else
				isOrder = false;

			if (isOrderTypePresent && isOrder) {
				List<String> ordertypeName = mApplicationModel
						.getGetCompanyInfoModel().getOrderTypes();
				// Position 0 becomes a placeholder. The selection listener stores whatever item is
				// selected, so the placeholder text itself can be saved as the order type until a
				// real type is picked.
				ordertypeName.add(0, "Please Select");
				setOrderTypeSpinner(ordertypeName);
				mOrderTypeSpinner.setVisibility(View.VISIBLE);
				ordertype_ll.setVisibility(View.VISIBLE);
			} else {
				ordertype_ll.setVisibility(View.GONE);
			}

			// Opens the enrolment screen for a result; onActivityResult hides this button when it
			// returns, whatever the result code.
			mEnrolledbutton.setOnClickListener(new OnClickListener() {

				
				@Override
				public void onClick(View view) {
				
						Intent enrolIntent = new Intent(
								mView.getContext(),
								PostEnrolementActivity.class);
						startActivityForResult(enrolIntent,
								mRequestCode);
				}
			});

		} else {

			// Grid mode: the fixed detail block is hidden and every row is built from the argument
			// lists.
			OutletDetailsViewLayout.setVisibility(View.GONE);

			// A full-width view one pixel tall, used as a black separator between grid rows.
			LayoutParams matchparam = new LayoutParams(
					LayoutParams.MATCH_PARENT, 1);

			// Row x combines entry x of each list; row 0 is rendered in bold as the header. Cells
			// pass through Html.fromHtml, so the entries may carry markup.
			for (int x = 0; x < outletdetail.size(); x++) {
				LinearLayout parentView = new LinearLayout(mView.getContext());
				parentView.setBackgroundColor(Color.WHITE);
				parentView.setOrientation(LinearLayout.HORIZONTAL);
				parentView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				String first = outletdetail.get(x);

				// Each flag is true when its list has no entry at x or the entry is blank. For
				// example, with six detail entries and three addresses, isAddress is true for x =
				// 3 to 5.
				boolean isAddress = false;
				boolean isMobile = false;
				boolean isContact = false;

				if (address.size() > x) {
					if (address.get(x).trim().equalsIgnoreCase("")) {
						isAddress = true;
					}
				} else {
					isAddress = true;
				}
				if (mobNum.size() > x) {
					if (mobNum.get(x).trim().equalsIgnoreCase("")) {
						isMobile = true;
					}
				} else {
					isMobile = true;
				}
				if (Contact.size() > x) {
					if (Contact.get(x).trim().equalsIgnoreCase("")) {
						isContact = true;
					}
				} else {
					isContact = true;
				}
				tv = new TextView(mView.getContext());
				if (x == 0) {
					tv.setText(Html.fromHtml("<b>" + first + "</b>"));
				} else {
					tv.setText(Html.fromHtml(first));
				}
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
				
				// When the address, mobile and contact cells are all empty, the entry is treated
				// as a stand-alone field. It spans the full row, left-aligned in dark grey,
				// instead of sitting in a weighted column.
				if (isAddress && isMobile && isContact) {
					tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					tv.setGravity(Gravity.LEFT);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					tv.setTextColor(Color.DKGRAY);
					
					// For an image field, the text after the last ':' is used as the file name and
					// appended to a fixed remote image base address as a tappable link. For
					// example, "Photo : shop.png" links "shop.png". Without a colon, the whole
					// entry is used.
					if (first.contains(".png")) {
						String field = first;
						String res;
						int lastIndex = field.lastIndexOf(':');
						if (lastIndex != -1) {
							res = field.substring(lastIndex);
							Logg.d("OutletInfoFragment", "outeltInfores " + res);
							res = res.replaceAll(":", "").trim();
							first = res;
							Logg.d("OutletInfoFragment", "OutletInfofield:" + first);
						}

						tv.setText(Html
								.fromHtml("<a href=https://s3-ap-southeast-1.amazonaws.com/omspics/"
										+ first + ">" + outletdetail.get(x)
										+ "</a>"));
						// LinkMovementMethod is what makes the anchor respond to taps; setText
						// alone would only display it.
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						
					}
				} else {
					tv.setTextColor(Color.BLACK);
					tv.setLayoutParams(params);
					tv.setGravity(Gravity.CENTER);
				}
				parentView.addView(tv);
				// The remaining columns are added only when their list reaches index x, so shorter
				// lists give rows with fewer cells.
				if (address.size() > x) {
					tv2 = new TextView(mView.getContext());
					if (x == 0) {
						tv2.setText(Html.fromHtml("<b>" + address.get(x)
								+ "</b>"));
					} else {
						tv2.setText(Html.fromHtml(address.get(x)));
					}
					tv2.setTextColor(Color.BLACK);
					tv2.setGravity(Gravity.CENTER_HORIZONTAL);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					tv2.setLayoutParams(params);
					parentView.addView(tv2);
				}
				if (mobNum.size() > x) {
					tv3 = new TextView(mView.getContext());
					if (x == 0) {
						tv3.setText(Html.fromHtml("<b>" + mobNum.get(x)
								+ "</b>"));
					} else {
						tv3.setText(Html.fromHtml(mobNum.get(x)));
					}
					tv3.setTextColor(Color.BLACK);
					tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					tv3.setGravity(Gravity.CENTER);
					tv3.setLayoutParams(params);
					parentView.addView(tv3);
				}
				if (Contact.size() > x) {
					tv4 = new TextView(mView.getContext());
					if (x == 0) {
						tv4.setText(Html.fromHtml("<b>" + Contact.get(x)
								+ "</b>"));
					} else {
						tv4.setText(Html.fromHtml(Contact.get(x)));
					}
					tv4.setTextColor(Color.BLACK);
					tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					tv4.setGravity(Gravity.CENTER);
					tv4.setLayoutParams(params);
					parentView.addView(tv4);
				}

				if (custom_field.size() > x) {

					tv5 = new TextView(mView.getContext());
					if (x == 0) {
						tv5.setText(Html.fromHtml("<b>"
								+ custom_field.get(x) + "</b>"));
					} else {
						tv5.setText(Html.fromHtml(custom_field.get(x)));
					}
					tv5.setGravity(Gravity.CENTER);
					tv5.setTextColor(Color.BLACK);
					tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					tv5.setLayoutParams(params);
					parentView.addView(tv5);
				}
  

				layout.addView(parentView);
				// A separator follows a row only when a non-blank next entry exists, so neither
				// the last row nor a row followed by a blank entry gets one.
				if (!(outletdetail.size() > x + 1 && !outletdetail
						.get(x + 1).equalsIgnoreCase(""))) {
					continue;
				}
				// A next entry that contains "(" or parses as a "dd MMM yyyy" date always gets a
				// separator above it; any other entry falls through to the LMS check.
				if (outletdetail.get(x + 1).contains("(")) {
					TextView line = new TextView(mView.getContext());
					line.setBackgroundColor(Color.BLACK);
					line.setLayoutParams(matchparam);
					layout.addView(line);
				} else if (DateTimeUtil.isValidDate(outletdetail.get(x + 1),
						"dd MMM yyyy")) {
					TextView line = new TextView(mView.getContext());
					line.setBackgroundColor(Color.BLACK);
					line.setLayoutParams(matchparam);

					layout.addView(line);

				} else {

					// separator line only when LMS is off
					if (((TelvanoApp) getActivity().getApplication()).getApplicationModel()
							.getGetUserInfoModel().getJsonUserInfo() != null) {
						if (((TelvanoApp) getActivity().getApplication()).getApplicationModel()
								.getGetUserInfoModel().getJsonUserInfo()
								.getUser() != null) {
							if (((TelvanoApp) getActivity().getApplication()).getApplicationModel()
									.getGetUserInfoModel().getJsonUserInfo()
									.getUser().getWorkflow().getLms() == 0) {
								TextView line = new TextView(mView.getContext());
								line.setBackgroundColor(Color.BLACK);
								line.setLayoutParams(matchparam);

								layout.addView(line);
							}
						}
					}
				}
			}

		}
		return mView;
	}

	/**
	 * Rebuilds the outlet's target table from scratch: the old rows are removed, a four-column
	 * header goes in at index 0, and each PTarget is added as a data row at the next index (1, 2,
	 * 3 …) so list order is kept. A null or empty list hides both the table and its container.
	 */
	private void settargetAchievementifAvailable() {

		List<PTarget> target = mApplicationModel.getBeatWiseOutletModel()
				.getOutletWiseTargetAchievements(
						mVisitsModel.getActiveVisitData().getOutletId());

		if (target == null || target.isEmpty()) {
			mTargetAchievement.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.GONE);
		} else {

			mTargetAchievement.removeAllViewsInLayout();
			mTargetAchievement.removeAllViews();
			mTargetAchievement.refreshDrawableState();
			mTargetAchievement.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.VISIBLE);

			int iIndex = 0;

			TableRow rowTitle = new TableRow(getActivity());
			rowTitle.setId(iIndex);
			rowTitle.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView txtTitle0 = new TextView(getActivity());
			// Only the name column has weight 1, so it absorbs the spare width while the three
			// numeric columns stay at their content size.
			TableRow.LayoutParams xParamsWeight1 = new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			txtTitle0.setLayoutParams(xParamsWeight1);
			txtTitle0.setText("Name");

			TableRow.LayoutParams xParamss = new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
			TextView txtTitle1 = new TextView(getActivity());
			txtTitle1.setLayoutParams(xParamss);
			txtTitle1.setText("Target");

			TextView txtTitle2 = new TextView(getActivity());
			txtTitle2.setLayoutParams(xParamss);
			txtTitle2.setText("Achievement");

			TextView txtTitle3 = new TextView(getActivity());
			txtTitle3.setLayoutParams(xParamss);
			txtTitle3.setText("Run Rate");

			rowTitle.addView(txtTitle0);
			rowTitle.addView(txtTitle1);
			rowTitle.addView(txtTitle2);
			rowTitle.addView(txtTitle3);
			rowTitle.setBackgroundColor(Color.WHITE);

			mTargetAchievement.addView(rowTitle, 0, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// For Values
			for (PTarget row : target) {

				TableRow rowData = new TableRow(getActivity());
				rowData.setId(iIndex);
				rowData.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				TextView txtValue0 = new TextView(getActivity());
				// A new weighted params object is created for each row's name cell, while the
				// numeric cells reuse the header's zero-weight params.
				TableRow.LayoutParams xParamsWeight1F = new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
				txtValue0.setLayoutParams(xParamsWeight1F);
				txtValue0.setText(row.getName());

				TextView txtValue1 = new TextView(getActivity());
				txtValue1.setLayoutParams(xParamss);
				txtValue1.setText(row.getTarget());

				TextView txtValue2 = new TextView(getActivity());
				txtValue2.setLayoutParams(xParamss);
				txtValue2.setText(row.getAchievement());

				TextView txtValue3 = new TextView(getActivity());
				txtValue3.setLayoutParams(xParamss);
				txtValue3.setText(row.getRunrate());

				rowData.addView(txtValue0);
				rowData.addView(txtValue1);
				rowData.addView(txtValue2);
				rowData.addView(txtValue3);
				rowData.setBackgroundColor(Color.WHITE);

				TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// Leaves a one-pixel gap above each data row.
				yParams.setMargins(0, 1, 0, 0);

				mTargetAchievement.addView(rowData, ++iIndex, yParams);
			}

		}
	}

	/**
	 * Binds the detail-mode views and must run before setOutletDetails. The custom-form heading
	 * uses the company's alias for an outlet, and the area label is hidden for primary orders.
	 */
	private void init() {
		mOutletCustomForm_ParentLayout = (LinearLayout) mView
				.findViewById(R.id.outlet_custom_form_parentlayout);
		mOutletCustomForm = (LinearLayout) mView
				.findViewById(R.id.outlet_customform_layout);
		mOutletCustomFormHeading = (TextView)mView.findViewById(R.id.outlet_customform_heading);
		String UiAliasOutletName = mApplicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
		mOutletCustomFormHeading.setText(UiAliasOutletName + " Custom Form");
		mOutletName = (TextView) mView.findViewById(R.id.outlet_name_text);
		mOwnerName = (TextView) mView.findViewById(R.id.owner_name);
		mOutletAddress = (TextView) mView.findViewById(R.id.outlet_address);
		mSelectedBeat = (TextView) mView.findViewById(R.id.selected_beat);
		mOutletType = (TextView) mView.findViewById(R.id.outlet_type);
		mOutletCategory = (TextView) mView.findViewById(R.id.outlet_category);
		mDistributerName = (TextView) mView
				.findViewById(R.id.Distributer_name);
		mOutletStage = (TextView) mView.findViewById(R.id.outlet_stage);
		mBalance = (TextView) mView.findViewById(R.id.balance);
		mCreditLimit = (TextView) mView.findViewById(R.id.creditLimit);
		mOutletCall = (TextView) mView.findViewById(R.id.outlet_call);
		mOutletMail = (TextView) mView.findViewById(R.id.outlet_mail);
		mEditOutlet = (Button) mView.findViewById(R.id.editOutletbutton);
		mShowMapButton = (Button) mView.findViewById(R.id.mapview);
		mOutletSync = (ImageButton) mView.findViewById(R.id.outletSync);
		mLastSyncTime = (TextView) mView.findViewById(R.id.lastSyncTime);
		mAreaName = (TextView) mView.findViewById(R.id.outlet_area);
		if (!mApplicationModel.getVisitsModel().getActiveVisitData().getIsPrimaryOrder()){
		mAreaName.setVisibility(View.VISIBLE);
		}
		else{
		mAreaName.setVisibility(View.GONE);
		}
		mTaskupdates = (TextView) mView.findViewById(R.id.taskupdates);
		mSelectedWarehouseLayout = (LinearLayout) mView
				.findViewById(R.id.selectedWarehouseLayout);
		mSelectedWarehouse = (Spinner) mView
				.findViewById(R.id.selectedWarehouse);
	}

	/**
	 * Fills the detail views from the active visit, hiding fields whose text is blank. It runs on
	 * view creation and again when the edit screen returns. The custom-form rows are appended,
	 * which is why onActivityResult empties that form before calling this.
	 */
	private void setOutletDetails() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// With the LMS workflow on, only the name is shown; otherwise the id is prefixed, so id
		// "42" with name "Shop" reads "42. Shop".
		if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getLms() > 0) {
			mOutletName.setText(mVisitsModel.getActiveVisitData()
					.getOutletName());
		} else {
			mOutletName.setText(mVisitsModel.getActiveVisitData().getOutletId()
					+ ". "
					+ mVisitsModel.getActiveVisitData().getOutletName());
		}
		mOutletAddress.setText(mVisitsModel.getActiveVisitData()
				.getOutletAddress());
		if (mVisitsModel.getActiveVisitData().getOutletAddress().trim()
				.equalsIgnoreCase("")) {
			mOutletAddress.setVisibility(View.GONE);
		} else {
			mOutletAddress.setVisibility(View.VISIBLE);
		}
		mPhoneNumber = mVisitsModel.getActiveVisitData().getPhonenumber();
		mEmail = mVisitsModel.getActiveVisitData().getEmail();
		initButtons();
		mOwnerName.setText(mVisitsModel.getActiveVisitData().getOwnername());
		if (mVisitsModel.getActiveVisitData().getOwnername().trim()
				.equalsIgnoreCase("")) {
			// Unlike the other labels, a blank owner name becomes INVISIBLE, so it keeps its space
			// in the layout.
			mOwnerName.setVisibility(View.INVISIBLE);
		} else {
			mOwnerName.setVisibility(View.VISIBLE);
		}
		String UiAliasBeat = mApplicationModel.getGetCompanyInfoModel()
				.getUiAliasesValue(UiAliases.BEAT);
		mSelectedBeat.setText("Selected " + UiAliasBeat + " : "
				+ mVisitsModel.getActiveVisitData().getSelectedBeatName());
		if (mVisitsModel.getActiveVisitData().getSelectedBeatName().trim()
				.equalsIgnoreCase("")) {
			mSelectedBeat.setVisibility(View.GONE);
		} else {
			mSelectedBeat.setVisibility(View.VISIBLE);
		}
		String UiAliasOutletName = mApplicationModel.getGetCompanyInfoModel()
				.getUiAliasesValue("OUTLET");
		String UiAliasDistributorName = mApplicationModel
				.getGetCompanyInfoModel().getUiAliasesValue(
						"DISTRIBUTOR");
		if (mVisitsModel.getActiveVisitData().getOutlet_type() != null) {
			mOutletType.setText(UiAliasOutletName + " Type : "
					+ mVisitsModel.getActiveVisitData().getOutlet_type());
			if (mVisitsModel.getActiveVisitData().getOutlet_type().trim()
					.equalsIgnoreCase("")) {
				mOutletType.setVisibility(View.GONE);
			} else {
				mOutletType.setVisibility(View.VISIBLE);
			}
		} else {
			mOutletType.setVisibility(View.GONE);
		}
		mOutletCategory.setText(UiAliasOutletName + " Category : "
				+ mVisitsModel.getActiveVisitData().getOutletCategory());
		if (mVisitsModel.getActiveVisitData().getOutletCategory().trim()
				.equalsIgnoreCase("")) {
			mOutletCategory.setVisibility(View.GONE);
		} else {
			mOutletCategory.setVisibility(View.VISIBLE);
		}
		mOutletStage.setText(UiAliasOutletName + " Stage : "
				+ mVisitsModel.getActiveVisitData().getOutletStage());
		if (mVisitsModel.getActiveVisitData().getOutletStage().trim()
				.equalsIgnoreCase("")) {
			mOutletStage.setVisibility(View.GONE);
		} else {
			mOutletStage.setVisibility(View.VISIBLE);
		}
		// A non-empty balance is rounded to two places by NumberUtils.roundOff; the parsed value
		// is kept for the remaining-credit arithmetic below.
		String bal = mVisitsModel.getActiveVisitData().getBalance();
		double balanceVal = NumberUtils.parseDouble(bal);
		if (mVisitsModel.getActiveVisitData().getBalance() != null
				&& !(mVisitsModel.getActiveVisitData().getBalance()
						.equalsIgnoreCase(""))) {

			bal = NumberUtils.roundOff(balanceVal, 2);
		}
		String creditLimit = mVisitsModel.getActiveVisitData()
				.getCredit_limit();
		double creditLimitVal = NumberUtils.parseDouble(creditLimit);
		if (creditLimit != null && creditLimit.length() > 0) {
			creditLimit = NumberUtils.roundOff(creditLimitVal, 2);
		}
		// Balance and credit appear only when the sale or order workflow is enabled and the
		// company allows balance display.
		if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getSale() > 0
				|| mApplicationModel.getGetUserInfoModel().getJsonUserInfo()
						.getUser().getWorkflow().getOrder() > 0) {
			if (mApplicationModel.getGetCompanyInfoModel()
					.isOutletBalanceVisible()) {
				mBalance.setText("Balance : " + bal);
				if ((bal) != null && ((bal).trim().equalsIgnoreCase(""))) {

					mBalance.setVisibility(View.GONE);

				} else {

					mBalance.setVisibility(View.VISIBLE);

				}

				// Only a blank credit limit hides the credit line. Remaining credit is limit minus
				// balance before rounding; for example, 5000 − 1200 gives 3800.
				if (creditLimit != null
						&& (creditLimit.trim().equalsIgnoreCase(""))) {
					mCreditLimit.setVisibility(View.GONE);
				} else {
					// Uses the parsed doubles, not the rounded strings, so rounding happens once
					// on the final difference.
					double remainingCreditVal = creditLimitVal - balanceVal;
					String remainingCredit = NumberUtils.roundOff(
							remainingCreditVal, 2);
					mCreditLimit
							.setText(Html.fromHtml("Credit Limit : "
									+ creditLimit
									+ "<br>Remaining  Credit : "
									+ remainingCredit));
					mCreditLimit.setVisibility(View.VISIBLE);
				}
			} else {
				mBalance.setVisibility(View.GONE);
				mCreditLimit.setVisibility(View.GONE);
			}
		} else {
			mBalance.setVisibility(View.GONE);
			mCreditLimit.setVisibility(View.GONE);
		}
		String OutletId = mVisitsModel.getActiveVisitData().getOutletId();
		String areaId = mApplicationModel.getBeatWiseOutletModel()
				.getAreaIdForOutlet(OutletId);
		// Looks up the area name through the outlet's area id; an empty result is shown as "Not
		// Found".
		String areaName = mApplicationModel.getmAddOutletModel()
				.getStringForSqlQuery(
						"select name from " + TABLE_AREA + " where id='"
								+ areaId + "';");

		if (!areaName.equalsIgnoreCase(""))
			mAreaName.setText(UiAliasOutletName + " Area : " + areaName);
		else
			mAreaName.setText(UiAliasOutletName + " Area : Not Found");

		updateLastTaskUpdates();
		// For one specific company id the area label is always hidden, overriding the visibility
		// set in init().
		if (mApplicationModel.getGetCompanyInfoModel().isCompany(
				Constant.COMMONFLOOR_COMPANY_ID))
			mAreaName.setVisibility(View.GONE);

		// The distributor line uses the visit's warehouse id looked up in the product info's
		// id-to-name map. Without product info the line is left blank.
		if (mApplicationModel.getProductInfoApiModel().getProductInfo() != null) {
			String warehouseId = mApplicationModel.getVisitsModel()
					.getActiveVisitData().getWarehouseId();
			String warehouseName = mApplicationModel.getProductInfoApiModel()
					.getProductInfo().getWareHouseIdNameHashMap()
					.get(warehouseId);
			if (warehouseName != null)
				mDistributerName.setText(UiAliasDistributorName
						+ " name : " + warehouseName);
			else
				mDistributerName.setText(UiAliasDistributorName
						+ " name : Not Found");
		} else {
			mDistributerName.setText("");
		}

		showMapButton();

		// Each custom field becomes a row in mOutletCustomForm, and fields containing ".png" get
		// the same file-name link rule used in grid mode. An empty or null list hides the whole
		// custom-form block.
		ArrayList<String> outletInfoCustomField = mApplicationModel
				.getBeatWiseOutletModel().getOutletInfoCustomField(
						mVisitsModel.getActiveVisitData().getOutletId());
		if (outletInfoCustomField != null && !outletInfoCustomField.isEmpty()) {
			for (int x = 0; x < outletInfoCustomField.size(); x++) {
				LinearLayout parentView = new LinearLayout(mView.getContext());
				parentView.setBackgroundColor(Color.WHITE);
				parentView.setOrientation(LinearLayout.HORIZONTAL);
				parentView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				TextView ContactText = new TextView(mView.getContext());
				ContactText.setText(outletInfoCustomField.get(x));
				ContactText.setTextColor(Color.BLACK);
				ContactText.setLayoutParams(params);
				ContactText.setGravity(Gravity.LEFT);
				if (outletInfoCustomField.get(x).contains(".png")) {
					String field = outletInfoCustomField.get(x);
					String res;
					int lastIndex = field.lastIndexOf(':');
					if (lastIndex != -1) {
						res = field.substring(lastIndex);
						Logg.d("OutletInfoFragment", "CustomOutletRes " + res);
						res = res.replaceAll(":", "").trim();
						field = res;
						Logg.d("OutletInfoFragment", "CustomOutletfield:"
								+ field);
					}

					ContactText
							.setText(Html
									.fromHtml("<a href=https://s3-ap-southeast-1.amazonaws.com/omspics/"
											+ field
											+ ">"
											+ outletInfoCustomField.get(x)
											+ "</a>"));
					ContactText
							.setMovementMethod(LinkMovementMethod.getInstance());
				}

				parentView.addView(ContactText);
				mOutletCustomForm.addView(parentView);

			}

			mOutletCustomForm.setVisibility(View.VISIBLE);
			mOutletCustomForm_ParentLayout.setVisibility(View.VISIBLE);
		} else {
			mOutletCustomForm_ParentLayout.setVisibility(View.GONE);
		}

		mLastSyncTime.setText("Last Synced at "
				+ mApplicationModel.getBeatWiseOutletModel().getSyncDate(
						mApplicationModel.getVisitsModel().getActiveVisitData()
								.getOutletId()));
		// Scheme and discount visibility is recalculated here. The warehouse listener recalculates
		// it again after each selection change.
		mApplicationModel.getVisitsModel().getActiveVisitData()
				.setSchemeDiscountVisibility();
		// Warehouse setup can call onWarehouseSelected, which switches the active visit data, so
		// it runs after everything above has read that data.
		setupWarehouseOptions();
		setupEnrolWithTarget(mView);
	}

	/**
	 * Fetches the warehouses that can fulfil this order, based on the primary-order flag and the
	 * visit's own warehouse id. The spinner is shown and enabled only when the company shows
	 * distributors and more than one warehouse is available. Without product info, position 0 is
	 * selected directly.
	 */
	private void setupWarehouseOptions() {
		List<WareHouse> wareHouseList = null;
		if (mApplicationModel.getProductInfoApiModel().getProductInfo() != null) {
			boolean isPrimaryOrder = mApplicationModel.getVisitsModel()
					.getActiveVisitData().isPrimaryOrder();
			String warehouseId = mApplicationModel.getVisitsModel()
					.getActiveVisitData().getSelfWarehouseId();
			wareHouseList = mApplicationModel.getProductInfoApiModel()
					.getFulfillingWarehouses(isPrimaryOrder, warehouseId);
		}

		if (wareHouseList != null) {
			ArrayAdapter<WareHouse> adapter = new ArrayAdapter<WareHouse>(
					getActivity(), android.R.layout.simple_spinner_item,
					wareHouseList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSelectedWarehouse.setAdapter(adapter);
			if (mApplicationModel.getGetCompanyInfoModel()
					.isShowFromDistributor()) {
				// One warehouse or none leaves nothing to choose, so the row is hidden and
				// disabled, but the stored position is still applied below.
				if (adapter.getCount() <= 1) {
					mSelectedWarehouseLayout.setVisibility(View.GONE);
					mSelectedWarehouse.setEnabled(false);
				} else {
					mSelectedWarehouseLayout.setVisibility(View.VISIBLE);
					mSelectedWarehouse.setEnabled(true);
				}
			} else {
				mSelectedWarehouseLayout.setVisibility(View.GONE);
				mSelectedWarehouse.setEnabled(false);
			}
			setupWarehouseSelected();
		} else {
			mSelectedWarehouseLayout.setVisibility(View.GONE);
			mApplicationModel.getVisitsModel().setSelectedWarehousePosition(0);
			onWarehouseSelected(0);
		}
	}

	/**
	 * The listener is attached before the stored position is restored, so restoring the selection
	 * also runs the same onWarehouseSelected path.
	 */
	private void setupWarehouseSelected() {
		mSelectedWarehouse
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						onWarehouseSelected(position);
						// recalculate scheme visibility
						mApplicationModel.getVisitsModel()
								.getActiveVisitData()
								.setSchemeDiscountVisibility();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		setSelectedWarehouse();
	}

	/**
	 * Reapplies the position remembered in the visits model; a negative position or an unbound
	 * spinner is skipped.
	 */
	private void setSelectedWarehouse() {
		int position = mApplicationModel.getVisitsModel()
				.getSelectedWarehousePosition();
		if (position >= 0 && mSelectedWarehouse != null)
			mSelectedWarehouse.setSelection(position);
	}

	/**
	 * Records the position, switches the visit model's active visit data to that position, and
	 * then lets the orders model pick up any draft for the new active data.
	 */
	private void onWarehouseSelected(int position) {
		if (mApplicationModel == null)
			initFragment();
		mApplicationModel.getVisitsModel().setSelectedWarehousePosition(
				position);
		mApplicationModel.getVisitsModel().setActiveVisitData(position);
		mApplicationModel.getShowNewOrdersModel()
				.setModifiedHashMapIfDraftAvaialable();
	}

	/**
	 * A blank number or address hides its link. Otherwise the value is shown underlined in blue to
	 * mark it as tappable.
	 */
	private void initButtons() {

		if (mPhoneNumber.trim().equalsIgnoreCase("")) {
			mOutletCall.setVisibility(View.GONE);
		} else {
			mOutletCall.setText(Html.fromHtml("<u>Call: " + mPhoneNumber
					+ "</u>"));
			mOutletCall.setTextColor(Color.BLUE);
			mOutletCall.setVisibility(View.VISIBLE);
		}
		if (mEmail.trim().equalsIgnoreCase("")) {
			mOutletMail.setVisibility(View.GONE);
		} else {
			mOutletMail
					.setText(Html.fromHtml("<u>Email: " + mEmail + "</u>"));
			mOutletMail.setTextColor(Color.BLUE);
			mOutletMail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the order-type names to the spinner with the platform's simple layouts and then
	 * attaches the selection listener.
	 */
	private void setOrderTypeSpinner(List<String> ordertypeName) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				mView.getContext(), android.R.layout.simple_spinner_item,
				ordertypeName);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		mOrderTypeSpinner.setAdapter(adapter);

		onSpinnerChange();
	}

	/**
	 * Each selection writes the selected item's text into the active visit's order type, reading
	 * it through the application object rather than the cached model field.
	 */
	private void onSpinnerChange() {
		mOrderTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Logg.d(TAG, "on Item Selected ");
				Logg.d(TAG, "onItemselected: " + mOrderTypeSpinner.getSelectedItem());

				((TelvanoApp) getActivity().getApplication())
						.getApplicationModel().getVisitsModel()
						.getActiveVisitData()
						.setSelectedOrderType(
								mOrderTypeSpinner.getSelectedItem().toString());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Logg.d(TAG, "nothing Selected ");
				Logg.d(TAG, "onItemselected: " + mOrderTypeSpinner.getSelectedItem());
			}

		});
	}

	/**
	 * Shows an indeterminate dialog that the user can cancel; the title is the "please wait"
	 * string resource.
	 */
	protected void showProgress(String progressMessage) {

		String wait = getResources().getString(R.string.pleaseWait);
		mProgressDialog = ProgressDialog.show(getActivity(), wait,
				progressMessage, true);
		mProgressDialog.setCancelable(true);
	}

	/**
	 * Exceptions from dismiss are printed and ignored, and the field is cleared so a second call
	 * does nothing.
	 */
	protected void dismissProgress() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Both branches ignore resultCode, so cancelling the enrolment or edit screen has the same
	 * effect as completing it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == mRequestCode) {

			mEnrolledbutton.setVisibility(View.GONE);

		} else if (requestCode == mRequestEditOutlet) {
			// Empties the custom form before setOutletDetails appends its rows again, so no rows
			// are duplicated.
			mOutletCustomForm.removeAllViewsInLayout();
			mOutletCustomForm.removeAllViews();
			mOutletCustomForm.refreshDrawableState();
			setOutletDetails();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Drops the model references along with the view; refreshView and onWarehouseSelected fetch
	 * them again when needed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mVisitsModel = null;
		mApplicationModel = null;
	}

	/**
	 * Does nothing while detached. Otherwise it asks the host activity to initialise before taking
	 * its ApplicationModel, so the models are set up when read.
	 */
	private void initFragment() {
		if ((BaseFragmentActivity) getActivity() != null) {
			((BaseFragmentActivity) getActivity()).initActivity();
			mApplicationModel = ((BaseFragmentActivity) getActivity())
					.getApplicationModel();
			mVisitsModel = mApplicationModel.getVisitsModel();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initFragment();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mVisitsModel = null;
		mApplicationModel = null;

	}

	public void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		String ok = getResources().getString(R.string.ok);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Reapplies the stored warehouse position and the latest task update each time the fragment
	 * returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setSelectedWarehouse();
		updateLastTaskUpdates();
	}
	
	/**
	 * Visibility is decided twice: first by the primary-order flag, then by the editoutletlocation
	 * workflow flag, which must equal "1" for the button to be offered. The button text shows
	 * whether a stored latitude and longitude both exist for the outlet.
	 */
	private void showMapButton() {
		if (!mApplicationModel.getVisitsModel()
				.getActiveVisitData().getIsPrimaryOrder())
		{
		mShowMapButton.setVisibility(View.VISIBLE);
		mShowMapButton.setEnabled(true);
		} else{
		mShowMapButton.setEnabled(false);
		mShowMapButton.setVisibility(View.GONE);
		}
		String outlet_Id = mApplicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId();
		String latt1 = mApplicationModel.getmAddOutletModel()
				.getStringForSqlQuery(
						"select latitude from " + TABLE_BEATWISE_OUTLETS
								+ " where outlet_id='" + outlet_Id + "';");
		String longg1 = mApplicationModel.getmAddOutletModel()
				.getStringForSqlQuery(
						"select longitude from " + TABLE_BEATWISE_OUTLETS
								+ " where outlet_id='" + outlet_Id + "';");
		MUserInfo userInfo = mApplicationModel.getGetUserInfoModel()
				.getJsonUserInfo();

		location = userInfo.getUser().getWorkflow().getEditoutletlocation();

		if (!location.equalsIgnoreCase("1")) {
			mShowMapButton.setVisibility(View.GONE);
		} else {
			if (!mApplicationModel.getVisitsModel().getActiveVisitData().getIsPrimaryOrder()){
			mShowMapButton.setVisibility(View.VISIBLE);
			mShowMapButton.setEnabled(true);
			} else{
			mShowMapButton.setVisibility(View.GONE);
			mShowMapButton.setEnabled(false);
			}
			if ((!(latt1 == null || latt1.trim().length() == 0))
					&& (!(longg1 == null || longg1.trim().length() == 0))) {
				mShowMapButton.setText("Update Existing Location");
				mShowMapButton.setTextColor(Color.GREEN);
			} else {
				mShowMapButton.setText("Update Location");
				mShowMapButton.setBackgroundResource(R.drawable.btn_black);
				mShowMapButton.setTextColor(Color.WHITE);
				// When the outlet has no stored location, the alert is shown once per instance and
				// only if the company enables the no-location popup.
				if (mFirstTime) {
					if(mApplicationModel.getGetCompanyInfoModel().isShownolocationpopup())
					showAlertDialog(getActivity().getResources().getString(R.string.outlet_no_location));
					mFirstTime = false;
				}
			}
		}
	}
	
	/**
	 * Skipped in grid mode, where mTaskupdates is never bound. The latest update text is rendered
	 * as HTML and hidden when empty.
	 */
	private void updateLastTaskUpdates() {
		if (mTaskupdates != null) {
			String OutletId = mVisitsModel.getActiveVisitData().getOutletId();
			String latestTaskUpdates = mApplicationModel.getTasksModel()
					.getLatestTaskupdates(OutletId);
			if (latestTaskUpdates.length() > 0) {
				mTaskupdates.setVisibility(View.VISIBLE);
				mTaskupdates.setText(Html.fromHtml(latestTaskUpdates));
			} else {
				mTaskupdates.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The toast appears right after the model call returns, not when fresh data arrives.
	 */
	private void getOutletDetail() {
		mApplicationModel.getBeatWiseOutletModel().getOutletDetail();
		Toast.makeText(getActivity(), "Refreshing outlet data",
				Toast.LENGTH_SHORT).show();
	}
			
	/**
	 * Needs a network connection; without one it shows a toast and calls
	 * CheckInternet.setMobileDataEnabled. When the updateoutletlocationviamap flag is not "1", it
	 * asks for confirmation and uses GPS. Otherwise it opens the map at the visit's coordinates.
	 */
	private void updateLocation() {
		if (((TelvanoApp) getActivity().getApplication()).checkNetwork()) {
			MUserInfo userInfo = mApplicationModel.getGetUserInfoModel()
					.getJsonUserInfo();

			location = userInfo.getUser().getWorkflow()
					.getUpdateoutletlocationviamap();

			if (!location.equalsIgnoreCase("1")) {
				showAlert();

			} else {

				String latitude, longitude;
				latitude = ((TelvanoApp) getActivity().getApplication())
						.getApplicationModel().getVisitsModel()
						.getActiveVisitData().getLatitude();
				longitude = ((TelvanoApp) getActivity().getApplication())
						.getApplicationModel().getVisitsModel()
						.getActiveVisitData().getLongitude();
				double outletLatitude = NumberUtils.parseDouble(latitude);
				double outletLongitude = NumberUtils.parseDouble(longitude);
				// no known location: fall back to a default map position
				if ((outletLatitude == 0) && (outletLongitude == 0)) {
					outletLatitude = 12.9715987;
					outletLongitude = 77.594562;
				}
				Intent i = new Intent();
				i.setClass(getActivity(), MapActivity.class);
				i.putExtra("latitude", outletLatitude);
				i.putExtra("longitude", outletLongitude);
				startActivity(i);
			}

		} else {
			Toast.makeText(getActivity(), "Internet connection not found",
					Toast.LENGTH_LONG).show();
			CheckInternet.setMobileDataEnabled(getActivity());
		}
	}

	

	/**
	 * Skipped when detached. "Yes" either reports that a location is being found, when getGPSData
	 * returns true, or asks for GPS and opens its settings; "No" only closes the dialog.
	 */
	private void showAlert() {
		if (getActivity() != null) {
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setTitle("");
			alertDialog
					.setMessage("Existing location will be updated. Do you want to overwrite the current location?");
			String yes = getResources().getString(R.string.yes);
			String no = getResources().getString(R.string.no);
			alertDialog.setButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (((TelvanoApp) getActivity().getApplication())
							.getApplicationModel().getGpsLocationModel()
							.getGPSData()) {

						new Toast(getActivity());
						Toast.makeText(getActivity(), "Finding your location",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(),
								"Please switch on your GPS", Toast.LENGTH_LONG)
								.show();
						BasicUtil.showGpsSettings(ApplicationModel.getContext());
					}
				}
			});
			alertDialog.setButton2(no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}

	}

	/**
	 * Shown only when the enrolwithtarget workflow value is 1, and a missing user info, user or
	 * workflow counts as 0. It looks for an enrolment row for this outlet whose range covers
	 * today. Dates are stored as yyyy-MM-dd text, which sorts the same way as the dates, so the
	 * string comparisons in the query act as date comparisons.
	 */
	private void setupEnrolWithTarget(View view) {
		int enrolmentWithTarget = 0;
		String fromDate="",toDate="",targetAmount="",achievementAmount="", currentDate="";
		boolean enrollmentAvailable = false;
		int done = 0;
		// get enrolment target from user info
		MUserInfo userInfo = mApplicationModel.getGetUserInfoModel().getJsonUserInfo();
		if(userInfo !=null && userInfo.getUser() != null && userInfo.getUser().getWorkflow() != null)	{
			enrolmentWithTarget = userInfo.getUser().getWorkflow().getEnrolwithtarget();
		}
		mEnrolWithTargetLinearLayout = (LinearLayout) view.findViewById(R.id.enrolWithTargetLinearLayout);
		
		// enrolment enabled for company
		if(enrolmentWithTarget == 1) {
			mEnrolWithTargetLinearLayout.setVisibility(View.VISIBLE);
			//enrolment not present for outlet
			mEnrollmentLayout = (LinearLayout) view.findViewById(R.id.enrollmentLayout); 
			mEnrolFromDate = (TextView) view.findViewById(R.id.enrolFromDate);
			mEnrolFromDateImage = (ImageButton) view.findViewById(R.id.enrolFromDate_im);
			mEnrolToDate = (TextView) view.findViewById(R.id.enrolToDate);
			mEnrolToDateImage = (ImageButton) view.findViewById(R.id.enrolToDate_im);
			mEnrolTargetAmount = (EditText) view.findViewById(R.id.enrolTargetAmount);
			mEnrolWithTargetButton = (Button) view.findViewById(R.id.enrolWithTarget);
			//enrolment present for outlet
			mEnrolledOutletLinearLayout = (LinearLayout) view.findViewById(R.id.enrolledOutletLayout);
			mEnrolledStatus = (TextView) view.findViewById(R.id.enrolledStatus);
			mEnrolledFromDate = (TextView) view.findViewById(R.id.enrolledFromDate);
			mEnrolledToDate = (TextView) view.findViewById(R.id.enrolledToDate);
			mEnrolledTargetAmount = (TextView) view.findViewById(R.id.enrolledTargetAmount);
			mEnrolledAchievement = (TextView) view.findViewById(R.id.enrolledAchievement);
			// set click listeners
			mEnrolWithTargetButton.setOnClickListener(mEnrolWithTargetClickListener);
			mEnrolFromDateImage.setOnClickListener(mEnrolFromDateImageClickListener);
			mEnrolToDateImage.setOnClickListener(mEnrolToDateImageClickListener);
			// check if entry available for current date and current outlet
			currentDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
			Cursor cursor = mApplicationModel.getDbHelper().rawQuery(
					"select * from TelvanoEnrolWithTarget where outlet_id='" + mOutletId + "' AND from_date<='" + currentDate + "' AND to_date>='" + currentDate +"'"
					, null);
			if(cursor != null) {
				// Only the first matching row is read; the cursor is closed whether or not a row
				// matched.
				if(cursor.moveToNext()) {
					fromDate = cursor.getString(cursor.getColumnIndex("from_date"));
					toDate = cursor.getString(cursor.getColumnIndex("to_date"));
					targetAmount = cursor.getString(cursor.getColumnIndex("target_amount"));
					achievementAmount = cursor.getString(cursor.getColumnIndex("achievement"));
					done = cursor.getInt(cursor.getColumnIndex("done"));
					enrollmentAvailable = true;
				}
				cursor.close();
			}
			setupEnrolmentVisibility(enrollmentAvailable, fromDate, toDate, targetAmount, achievementAmount, currentDate, done);
	
		}
		else {
			//don't show offline enrolment on disabled company
			mEnrolWithTargetLinearLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * With an enrolment, the input form is replaced by a summary whose status reads "synced" when
	 * done is 1 and "sync in progress" otherwise. Without one, the form is shown with both dates
	 * defaulting to today.
	 */
	private void setupEnrolmentVisibility(boolean enrollmentAvailable,
			String fromDate, String toDate, String targetAmount,String achievement,
			String currentDate, int done) {
		if(enrollmentAvailable) {
			mEnrollmentLayout.setVisibility(View.GONE);
			mEnrolledOutletLinearLayout.setVisibility(View.VISIBLE);
			String enrolled = "Enrolled : " + "Yes";
			if(done == 1)
				enrolled += " (synced)";
			else
				enrolled += " (sync in progress)";
			mEnrolledStatus.setText(Html.fromHtml(enrolled));
			mEnrolledFromDate.setText(Html.fromHtml("From Date : "+fromDate));
			mEnrolledToDate.setText(Html.fromHtml("To Date : "+toDate));
			mEnrolledTargetAmount.setText(Html.fromHtml("Target Amount : "+targetAmount));
			mEnrolledAchievement.setText(Html.fromHtml("Achievement : "+achievement));
		}
		else {
			mEnrollmentLayout.setVisibility(View.VISIBLE);
			mEnrolledOutletLinearLayout.setVisibility(View.GONE);
			mEnrolFromDate.setText(currentDate);
			mEnrolToDate.setText(currentDate);
		}
	}
	
	/**
	 * Validation runs in order: target above 0, then FROM not after TO, then FROM not equal to TO,
	 * so only a strictly increasing range is saved. Because both dates default to today, at least
	 * one must be changed before saving.
	 */
	private OnClickListener mEnrolWithTargetClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mApplicationModel == null)
				initFragment();
			DateTimeUtil.getTodaysDate("yyyy-MM-dd");
			String fromDate = mEnrolFromDate.getText().toString();
			String toDate = mEnrolToDate.getText().toString();
			String outletId = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId(); 
			String targetAmount = mEnrolTargetAmount.getText().toString();
			
			double targetAmountValue = NumberUtils.parseDouble(targetAmount);
			if(targetAmountValue <= 0) {
				showAlertDialog("Please enter target amount > 0");
			}
			else if(fromDate.compareTo(toDate) > 0) {
				showAlertDialog("Please enter proper date range. FROM Date has to be lesser than TO Date");
			}
			else if(fromDate.equalsIgnoreCase(toDate)) {
				//same dates not allowed
				showAlertDialog("Please enter proper date range. FROM Date cannot be same as TO Date");
			}
			else {
				// The new row carries no achievement or done value; the summary therefore shows
				// achievement "0" and "sync in progress" until the offline data is sent.
				ContentValues values = new ContentValues();
				values.put("from_date", fromDate);
				values.put("to_date", toDate);
				values.put("outlet_id", outletId);
				values.put("target_amount", targetAmount);
				values.put("transaction_id", mApplicationModel.getVisitsModel().getActiveVisitData().getInvoiceId());
				mApplicationModel.getDbHelper().insert("TelvanoEnrolWithTarget", null, values);
				setupEnrolmentVisibility(true, fromDate, toDate, targetAmount, "0", "", 0);
				// send offline data to server
				mApplicationModel.getApplication().sendOfflineData(true, false);
			}
		}
	};
	
	/**
	 * Opens the date picker bound to the FROM date label.
	 */
	private OnClickListener mEnrolFromDateImageClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDatePicker(mEnrolFromDate);
		}
	};
	
	/**
	 * Opens the date picker bound to the TO date label.
	 */
	private OnClickListener mEnrolToDateImageClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDatePicker(mEnrolToDate);
		}
	};
	
	/**
	 * Opens a dialog with the time picker hidden, preset to the date parsed from the label as
	 * yyyy-MM-dd. OK writes DateTimeUtil.setupDateFormat's text for the chosen day back into the
	 * label, with hour and minute fixed at 0.
	 */
	protected void showDatePicker(final TextView dateTextView) {
		final Dialog dialogbox = new Dialog(getActivity());
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");

		final DatePicker datePicker = (DatePicker) dialogbox
				.findViewById(R.id.date_picker);
		String dateStr = dateTextView.getText().toString();
		if(dateStr != null) {
			Date date = DateTimeUtil.getDate("yyyy-MM-dd", dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.MONTH is 0-based, which matches what DatePicker.updateDate expects.
			datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}
		TimePicker timePicker = (TimePicker) dialogbox.findViewById(R.id.time_picker);
		timePicker.setVisibility(View.GONE);
		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);

		okyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				// DatePicker.getMonth is 0-based, so setupDateFormat receives January as 0.
				int month = datePicker.getMonth();
				int date = datePicker.getDayOfMonth();
				int hour = 0, minute=0;
				String selectedDate =DateTimeUtil.setupDateFormat(month,date,year,hour,minute);
					dateTextView.setText(selectedDate);
					dialogbox.dismiss();
			}

		});
		dialogbox.show();
	}

}
