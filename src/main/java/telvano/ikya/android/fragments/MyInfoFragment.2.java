package telvano.ikya.android.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.data.MTarget;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MyInfoFragment extends Fragment {
    // Section of the screen to show, read from the "args" argument
    private enum AdapterEnum {
        UserProfile, TargetAndAchievement, Loadout, Transaction, Performance
    }

    private static View mView;

    private ApplicationModel applicationModel;

    private ProgressDialog mProgressDialog;

    private LinearLayout mLoadoutLayout;
    private LinearLayout mMyProfileViewLayout;
    private LinearLayout mTargetAndAchievementLayout;
    private LinearLayout mTransactionsHistoryLayout;
    private LinearLayout mTodaysBeatLayout;
    private TextView mTodaysBeatTextView;
    private LinearLayout mTomorrowsBeatLayout;
    private TextView mTomorrowBeatTextView;

    private WebView mTransactionsHistory;

    private ImageView mProfilePicImageView;
    private TextView mProfileName;
    private TextView mProfileHQ;
    private TextView mProfileAddress;
    private TextView mProfilePhone;
    private TextView mProfileEmail;
    private TextView mProfileDesignation;

    private LinearLayout mXtargetLayoutDis, mXtargetLayout;
    private TableLayout mXtargetTableDis, mCategoriesTargetTable;
    private TableLayout mXtargetTable;
    private LinearLayout mTotalTargetLinearLayout,
            mCategoriesLinearLayout,
            mTotalTargetLinearLayoutDis;
    private TextView totTarget, totAcheivement;
    private LinearLayout mParentGraphTandA;
    private LinearLayout mChildGraph;

    private LinearLayout mParentGraphTandACollection;
    private LinearLayout mChildGraphCollection;

    private LinearLayout mParentGraphTandADis;
    private LinearLayout mChildGraphDis;

    private TableLayout mOrdersTableLayout;
    private LinearLayout mOrdersLinearLayout;

    private TableLayout mSaleTableLayout;
    private LinearLayout mSalesTableLinearLayout;

    private TableLayout mReturnTableLayout;
    private LinearLayout mReturnsTableLinearLayout;
    private LinearLayout mGenericFormLinearLayout;
    private TableLayout mGenericFormTableLayout;

    private TableLayout mLoadoutTable;

    private LinearLayout mAttendanceTimeLayout;
    private TextView mAttendanceTimeTextView;

    private LinearLayout mAttendanceLayout;
    private TextView mAttendanceTextView;

    private LinearLayout mBalanceLayout;
    private TextView mBalanceTextView;

    private LinearLayout mEnrollmentBalanceLayout;
    private TextView mEnrollmentTextView;

    private LinearLayout mCustomDataLayout;

    private TextView mCustomDataTextView;

    private LinearLayout mClaimsLayout;
    private LinearLayout mLeaveTypesLayout;

    private Button mMarkAttendance;

    private Button mProfileUpdateButton;

    private LinearLayout mPendingCollectionLayout;
    private TextView mPendingCollection;

    private AdapterEnum mMyInfoType;

    private String mUiAliasOutletName, mUseSizeForCalculation, qtyincases;

    private Button mEndOfDayButton;
    private LinearLayout mPerformance;
    private TableLayout mEndOfDayTableLayout;

    private MTarget gTarget;

    private String todaysDate;

    private LinearLayout mTransactions;

    private View.OnClickListener mUpdateProfileCLickListnener;
    private View.OnClickListener mMarkAttendanceClickListener;

    private void setUserProfileData() {

        String userName = applicationModel.getMyInfoModel().getUserName();
        String userAddress = applicationModel.getMyInfoModel().getUserAddress();
        String userEmail = applicationModel.getMyInfoModel().getUserEmail();
        String userPhone = applicationModel.getMyInfoModel().getuserPhone();
        String userHQ = applicationModel.getMyInfoModel().getuserHQ();

        String designation = applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getDesignation();

        // Only the name is trimmed before the empty check, so a whitespace-only name shows "NA";
        // the other fields are shown as long as they are non-empty, even if only whitespace.
        if (userName != null && !userName.trim().equalsIgnoreCase("")) {
            mProfileName.setText(userName);
        } else {
            mProfileName.setText("NA");
        }
        // The name is always visible, unlike the fields below, which are hidden when empty.
        mProfileName.setVisibility(View.VISIBLE);

        // The HQ is shown only when it has a value and the company setting allows it; either
        // condition alone hides it.
        if ((userHQ != null && !userHQ.equalsIgnoreCase(""))
                && applicationModel.getGetCompanyInfoModel().isShowHq()) {
            mProfileHQ.setText(userHQ);
            mProfileHQ.setVisibility(View.VISIBLE);
        } else {
            mProfileHQ.setVisibility(View.GONE);
        }

        if (userAddress != null && !userAddress.equalsIgnoreCase("")) {
            mProfileAddress.setText(userAddress);
            mProfileAddress.setVisibility(View.VISIBLE);
        } else {
            mProfileAddress.setVisibility(View.GONE);
        }

        if (userEmail != null && !userEmail.equalsIgnoreCase("")) {
            mProfileEmail.setText(userEmail);
            mProfileEmail.setVisibility(View.VISIBLE);
        } else {
            mProfileEmail.setVisibility(View.GONE);
        }

        if (userPhone != null && !userPhone.equalsIgnoreCase("")) {
            mProfilePhone.setText(userPhone);
            mProfilePhone.setVisibility(View.VISIBLE);
        } else {
            mProfilePhone.setVisibility(View.GONE);
        }

        // The designation chain throws if the user info, user or designation holder is null; only
        // a null or empty designation string is handled.
        if (designation != null && designation.length() > 0) {
            mProfileDesignation.setText("Designation: " + designation);
            mProfileDesignation.setVisibility(View.VISIBLE);
        } else {
            mProfileDesignation.setVisibility(View.GONE);
        }

        byte[] bytes = applicationModel.getImageDownloadModel()
                .getPicFromTable("TelvanoUsersProfilePic");
        Bitmap bmp = applicationModel.getImageDownloadModel()
                .getBitmapThumbnailFromByteArray(bytes, 120, 120);
        // A missing or undecodable picture leaves the image view as it was rather than clearing
        // it.
        if (bmp != null) {
            mProfilePicImageView.setImageBitmap(bmp);
        }

    }

    private void showLeaveTypesIfAvailable() {
        //setting leaves balance

        LinkedHashMap<Integer, Integer> leaveTypesAvailableHashMap = applicationModel.getAttendanceModel().getLeaveTypesAvailableHashMap();
        // An empty map triggers a load through getLeaveTypes(), after which the map is fetched
        // again; if it is still empty nothing is drawn and the layout keeps its current
        // visibility.
        if (leaveTypesAvailableHashMap.isEmpty()) {
            applicationModel.getAttendanceModel().getLeaveTypes();
            leaveTypesAvailableHashMap = applicationModel.getAttendanceModel().getLeaveTypesAvailableHashMap();
        }

        if (!leaveTypesAvailableHashMap.isEmpty()) {
            // Both removals run before adding rows so repeated calls rebuild the list instead of
            // appending duplicates.
            mLeaveTypesLayout.removeAllViewsInLayout();

            //get leaveTypes from attendance model with leaveName and leave id
            mLeaveTypesLayout.removeAllViews();
            mLeaveTypesLayout.refreshDrawableState();
            HashMap<String, String> leaveIdNameHashMap = applicationModel.getAttendanceModel().getLeaveIdNameHAshMap();
            // Keys are copied into a list in the LinkedHashMap's insertion order, so balances
            // appear in the order the attendance model stored them.
            List<Integer> leaveIdList = new ArrayList<Integer>(leaveTypesAvailableHashMap.keySet());
            for (int i = 0; i < leaveIdList.size(); i++) {

                TextView leavesHeaderTextView;
                // The header is added only once, before the first balance row, so it appears only
                // when at least one leave type exists.
                if (i == 0) {
                    leavesHeaderTextView = new TextView(getActivity());
                    leavesHeaderTextView.setText("Annual Leave Available");
                    leavesHeaderTextView.setTypeface(null, Typeface.BOLD);
                    mLeaveTypesLayout.addView(leavesHeaderTextView);
                }

                int leaveId = leaveIdList.get(i);
                // Unboxing to int throws if the map holds a null value for this id.
                int availableLeave = leaveTypesAvailableHashMap.get(leaveId);


                // The name map is keyed by the id as a string, so the integer id is converted with
                // "" + leaveId; an id with no name entry prints as "null balance :N".
                String leaveName = leaveIdNameHashMap.get("" + leaveId);
                leavesHeaderTextView = new TextView(getActivity());
                leavesHeaderTextView.setText(leaveName + " balance :" + availableLeave);
                mLeaveTypesLayout.addView(leavesHeaderTextView);

            }
            TextView leavesHeaderTextView;

            leavesHeaderTextView = new TextView(getActivity());
            // This summary line is added only when at least one leave type exists, after all
            // balance rows.
            leavesHeaderTextView.setText("Leaves availed this month: " + applicationModel.getAttendanceModel().getMonthlyLeaveAvailable());
            mLeaveTypesLayout.addView(leavesHeaderTextView);

            mLeaveTypesLayout.setVisibility(View.VISIBLE);

        }
    }

    private void init() {
        // Without an application model no views are looked up and the section type is not set, so
        // every field stays null and later use of the views would throw.
        if (applicationModel != null) {

            mMyProfileViewLayout = (LinearLayout) mView
                    .findViewById(R.id.my_profile_page);
            mTargetAndAchievementLayout = (LinearLayout) mView
                    .findViewById(R.id.tanda_layout);

            mLoadoutLayout = (LinearLayout) mView
                    .findViewById(R.id.loadout_linearLayout);

            mTransactions = (LinearLayout) mView
                    .findViewById(R.id.transactions);

            transactionTodayOrder = (TextView) mView.findViewById(R.id.order_header);
            String todaysordersString = "";
            // The orders heading falls back to an empty string when resources are unavailable;
            // with activity enabled the fixed text "Todays Activity" replaces it.
            if (ApplicationModel.getContext().getResources() != null) {
                todaysordersString += ApplicationModel.getContext().getResources().getString(R.string.todaySoRders);
            }

            if (applicationModel.isActivityEnabled()) {
                transactionTodayOrder.setText("Todays Activity");
            } else {
                transactionTodayOrder.setText(todaysordersString);
            }


            mPerformance = (LinearLayout) mView
                    .findViewById(R.id.get_eod_ll);

            mTransactionsHistoryLayout = (LinearLayout) mView
                    .findViewById(R.id.transactionsHistoryLayout);

            mProfilePicImageView = (ImageView) mView
                    .findViewById(R.id.profile_pic);
            mProfileName = (TextView) mView.findViewById(R.id.profile_name);
            mProfileHQ = (TextView) mView.findViewById(R.id.profile_hq);
            mProfileAddress = (TextView) mView.findViewById(R.id.profile_address);
            mProfilePhone = (TextView) mView.findViewById(R.id.profile_phone);
            mProfileEmail = (TextView) mView.findViewById(R.id.profile_email);
            mProfileDesignation = (TextView) mView
                    .findViewById(R.id.profile_designation);

            mTodaysBeatLayout = (LinearLayout) mView
                    .findViewById(R.id.todaysbeatLayout);
            mTodaysBeatTextView = (TextView) mView
                    .findViewById(R.id.todaysbeat_textview);
            mTomorrowsBeatLayout = (LinearLayout) mView
                    .findViewById(R.id.tomorrowbeatLayout);
            mTomorrowBeatTextView = (TextView) mView
                    .findViewById(R.id.tomorrow_beat_textview);

            mAttendanceLayout = (LinearLayout) mView
                    .findViewById(R.id.attendance_layout);
            mAttendanceTextView = (TextView) mView
                    .findViewById(R.id.attendance_status_textview);
            mAttendanceTimeLayout = (LinearLayout) mView
                    .findViewById(R.id.attendancetime_layout);
            mAttendanceTimeTextView = (TextView) mView
                    .findViewById(R.id.attendance_time_textview);

            mBalanceLayout = (LinearLayout) mView.findViewById(R.id.balance_ll);
            mBalanceTextView = (TextView) mView
                    .findViewById(R.id.creditlimit2_textView);

            mPendingCollectionLayout = (LinearLayout) mView
                    .findViewById(R.id.pendingcollection_layout);
            mPendingCollection = (TextView) mView
                    .findViewById(R.id.pending_collection_textview);

            mClaimsLayout = (LinearLayout) mView
                    .findViewById(R.id.claims_ll);

            mEnrollmentBalanceLayout = (LinearLayout) mView.findViewById(R.id.enrol_ll);
            mEnrollmentTextView = (TextView) mView.findViewById(R.id.enrol_tv);

            mLeaveTypesLayout = (LinearLayout) mView.findViewById(R.id.leaves_types_balance);

            mCustomDataLayout = (LinearLayout) mView
                    .findViewById(R.id.custom_data_ll);
            mCustomDataTextView = (TextView) mView
                    .findViewById(R.id.custom_data_tv);

            mProfileUpdateButton = (Button) mView
                    .findViewById(R.id.edit_newinfo);
            // The listeners are read at this point, so they must be assigned before init runs or
            // the buttons get a null listener.
            mProfileUpdateButton
                    .setOnClickListener(mUpdateProfileCLickListnener);

            mMarkAttendance = (Button) mView.findViewById(R.id.markAttendance);
            mMarkAttendance
                    .setOnClickListener(mMarkAttendanceClickListener);

            mXtargetLayoutDis = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_dis);
            mXtargetTableDis = (TableLayout) mView
                    .findViewById(R.id.nTableLayout_dis);

            mXtargetLayout = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1);
            mCategoriesTargetTable = (TableLayout) mView
                    .findViewById(R.id.tableLayout_category);
            mXtargetTable = (TableLayout) mView
                    .findViewById(R.id.nTableLayout);

            mTotalTargetLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.total_targets_ll);


            // A convertedcases setting of exactly "1", ignoring case, hides the total targets
            // block; any other value, including "0", shows it. A null setting throws here.
            if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getConvertedcases()
                    .equalsIgnoreCase("1")) {
                mTotalTargetLinearLayout.setVisibility(View.GONE);
            } else {
                mTotalTargetLinearLayout.setVisibility(View.VISIBLE);
            }

            mCategoriesLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.categories_layout);
            mTotalTargetLinearLayoutDis = (LinearLayout) mView
                    .findViewById(R.id.total_targets_ll_dis);
            totTarget = (TextView) mView.findViewById(R.id.targetAmount);
            totAcheivement = (TextView) mView
                    .findViewById(R.id.targetAchievment);
            mParentGraphTandA = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_GRAPH_PARENT_LAYOUT);
            mChildGraph = (LinearLayout) mView
                    .findViewById(R.id.graph_tandA);

            mParentGraphTandACollection = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_GRAPH_PARENT_LAYOUT_collection);
            mChildGraphCollection = (LinearLayout) mView
                    .findViewById(R.id.graph_tandA_collection);

            mParentGraphTandADis = (LinearLayout) mView
                    .findViewById(R.id.LinearLayoutTarget1_GRAPH_PARENT_LAYOUT_DIS);
            mChildGraphDis = (LinearLayout) mView
                    .findViewById(R.id.graph_tandA_dis);

            mLoadoutTable = (TableLayout) mView
                    .findViewById(R.id.loadout_table_layout);

            mOrdersTableLayout = (TableLayout) mView
                    .findViewById(R.id.orders_table_layout);
            mOrdersLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.ordertable_linearlayout);

            mSaleTableLayout = (TableLayout) mView
                    .findViewById(R.id.sales_table_layout);
            mSalesTableLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.sales_linearlayout);

            mReturnTableLayout = (TableLayout) mView
                    .findViewById(R.id.returns_table_layout);
            mReturnsTableLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.returns_linearlayout);

            mGenericFormLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.genericform_linearlayout);
            mGenericFormTableLayout = (TableLayout) mView
                    .findViewById(R.id.genericform_tableLayout);

            mUiAliasOutletName = applicationModel.getGetCompanyInfoModel()
                    .getUiAliasesValue("OUTLET");
            mUseSizeForCalculation = applicationModel
                    .getGetCompanyInfoModel()
                    .getJsonCompanyInfo()
                    .getSetting()
                    .getUsesizeforcalculation();
            qtyincases = applicationModel
                    .getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
                    .getQtyincases();

            mEndOfDayButton = (Button) mView.findViewById(R.id.get_eod_button);
            // The end-of-day button is hidden when the lms workflow count is positive or activity
            // mode is on; otherwise its visibility from the layout is left unchanged.
            if ((applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) || applicationModel.isActivityEnabled()) {
                mEndOfDayButton.setVisibility(View.GONE);
            }
            mEndOfDayTableLayout = (TableLayout) mView.findViewById(R.id.get_eod_tl);

            // Today's date is kept in yyyy-MM-dd form, for example 2-digit month and day with a
            // 4-digit year.
            todaysDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");

            mTransactionsHistory = (WebView) mView
                    .findViewById(R.id.transactionsHistory);

            // The section type is resolved last, after all views are bound.
            setMyInfoType();

        }

    }

    private void setMyInfoType() {
        // Reads the section name from the fragment arguments; getArguments() must be non-null
        // here, so the fragment has to be created with an arguments bundle or this throws.
        String arguments = getArguments().getString("args");
        // Reset first so that a missing "args" value never keeps the type from an earlier call.
        mMyInfoType = null;
        if (arguments != null) {
            try {
                // valueOf matches the exact, case-sensitive constant name, so "userprofile" or "
                // UserProfile" falls into the catch and leaves the type null.
                mMyInfoType = AdapterEnum.valueOf(arguments);
            } catch (Exception e) {
                // Unknown value: leave the type unset
                mMyInfoType = null;
            }
        }

    }

    protected void showProgress(String progressMessage) {
        String pleaseWait = getResources().getString(R.string.pleaseWait);

        // A blank or whitespace-only message is replaced by the generic "please wait" text; a null
        // message throws on trim.
        String message = progressMessage.trim().equalsIgnoreCase("") ? pleaseWait : progressMessage;

        mProgressDialog = ProgressDialog.show(getActivity(), pleaseWait,
                message, true);
        // The dialog can be cancelled by the user, so mProgressDialog may point to an already
        // closed dialog until dismissProgress clears it.
        mProgressDialog.setCancelable(true);

    }

    protected void dismissProgress() {
        if (mProgressDialog != null) {
            try {
                // Dismiss can throw if the hosting window is already gone; the error is only
                // logged and the reference is still cleared.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    private void startGetLatestTargetUpdate(boolean onButtonClick) {
        // The target section is hidden first and made visible again only after a successful parse,
        // so every early return or failure leaves it hidden.
        mXtargetLayout.setVisibility(View.GONE);

        boolean showTarget = false;

        // Targets are shown only for users with a positive order or sale workflow count.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo()
                .getUser().getWorkflow().getOrder() > 0) {
            showTarget = true;
        }

        else if (applicationModel.getGetUserInfoModel()
                .getJsonUserInfo().getUser().getWorkflow().getSale() > 0) {
            showTarget = true;
        }
        if (!showTarget) {
            return;
        }
        String response = applicationModel
                .getTargetsAndAcheivements().getresponse(false);

        try {
            Gson gsonParser = new Gson();
            gTarget = gsonParser.fromJson(
                    response, MTarget.class);

            // A null parse result, as from an empty response, ends quietly with the section hidden
            // and no toast.
            if (gTarget != null) {
                if (gTarget.getResult()) {
                    // Success and failure toasts appear only for a button press; background
                    // refreshes stay silent except on parse errors.
                    if (onButtonClick) {
                        showToast(
                                "Downloaded Targets And Achievements successfully",
                                Toast.LENGTH_SHORT);
                    }
                    // The category block is hidden before the tables are built and shown again
                    // only by setTargetCategoryTable when SKUs are allowed in targets.
                    mCategoriesLinearLayout.setVisibility(View.GONE);

                    setTargetTable();
                    String enableTarget = applicationModel.getGetCompanyInfoModel()
                            .getJsonCompanyInfo()
                            .getSetting().getDonotshowskuintargets();
                    // A donotshowskuintargets value of "0" shows the category table; a null
                    // setting throws here.
                    if (enableTarget.equalsIgnoreCase("0")) {
                        setTargetCategoryTable();
                    }
                    mXtargetLayout.setVisibility(View.VISIBLE);
                } else {
                    if (onButtonClick) {
                        showToast(gTarget.getReason(),
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            showToast("JsonSyntaxException " + e.getMessage(),
                    Toast.LENGTH_SHORT);
        } catch (JsonParseException e) {
            showToast("JsonParseException " + e.getMessage(),
                    Toast.LENGTH_SHORT);
        }
    }

    private TextView transactionTodayOrder;

}
