/*
 * Builds an end-of-day screen from local database tables: call and outlet counts, productivity and
 * lines-per-call figures, a per-skunit order table, a per-category sales table and a colored
 * status banner. onCreate binds views and picks which sections show from company settings and the
 * user's workflow flags. onResume recomputes the figures through setDisplay, setTableSync,
 * updateEodStatus and setDisplayTable_CategoriesTotal, and onPause empties the order table so the
 * next resume does not stack rows. The send button passes each pending date to
 * updateIfOrderNotPresent, which blocks while offline records remain and otherwise stores the
 * comment and calls downladData. A second button starts an offline upload whose spinning sync
 * image is stopped by MANUAL_SYNC results in onRecieveMajorUpdate.
 */
package telvano.ikya.android.main_tab;

import static telvano.ikya.android.util.NumberUtils.parseDouble;
import static telvano.ikya.android.util.NumberUtils.parseInt;
import static telvano.ikya.android.util.NumberUtils.roundOff;
import static telvano.ikya.android.util.NumberUtils.roundOffDouble;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.EndOfDayStatus;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.EndOfDayModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Fields and helpers used here without being declared in this class, such as applicationModel,
 * application, showProgress, dismissProgress, showToast and isInternetOn, are inherited from
 * BaseActivity; onRecieveMajorUpdate and onRecieveMinorUpdate override its callbacks.
 */
public class EndOfDayActivity extends BaseActivity {
  SharedPreferences mInfoSettings;
  /**
   * Taken from applicationModel in onCreate; every count query, the offline-data checks and the
   * unit-mode string go through this model.
   */
  EndOfDayModel mEndOfDayModel;
  CategorizedProducts mCategorizedProducts;
  private TextView xPjpCallsMade, xNonPjpCallsMade;
  private TextView xPjpProductiveCalls, xNonPjpProductiveCalls;
  private TextView xUniqueCalls;
  private TextView xLinesAddedToday;
  private TextView xAverageLinesPerCall;
  private TextView xProductivity;
  private TextView prodLine;
  private TextView xDropSize;
  TextView tableTitle;
  private TextView xPjpTotalOutlets;
  private TextView xOutletsAddedToday;
  private LinearLayout OrderDetailLayout;
  private TableLayout xTotalOrdersTable;
  private TextView Line, mNotVisitedOutlets, mOffLocationCalls, mOffLocationCallsLine;
  private TextView outletsTitle, mOnLocationCalls;
  Button mSendReportButton;
  private ProgressDialog findingLocationProgress;
  private EditText mAddComment;
  private ProgressDialog sendingDataProgress;
  private String sLocationProgress;
  private String sProgressMessage;
  private String sDataProgress;
  /**
   * The table name already carries its where clause, so any text appended after it, as
   * QUERY_NUMBER_OF_LINES does, follows the purchased-status filter.
   */
  private final String TABLE_NEW_ORDERS_DETAIL =
      "TelvanoNewOrdersDetail where status ='purchased' ";
  /**
   * Query prefix handed whole to getPjpUniqueCallsCount, which returns the figure shown on the
   * Unique Calls line; it counts distinct outlet_id values in TelvanoNewOrdersBasic filtered by
   * beat_id.
   */
  private final String QUERY_UNIQUE_CALL =
      "select count( distinct outlet_id) from TelvanoNewOrdersBasic where beat_id = '";
  private final String TABLE_CALLS_TRACKER = "TelvanoCallsTracker";
  private final String TABLE_ADDED_OUTLETS = "TelvanoAddOutlet";
  private final String TABLE_BEATWISE_OUTLETS = "TelvanoBeatWiseOutlets";

  /**
   * These four calls-tracker queries split rows by outlet_type: 1 feeds the PJP lines and 0 the
   * non-PJP lines; each visit sum becomes a calls-made count and each money sum becomes a
   * productive-calls count in setDisplay.
   */
  private final String QUERY_NUMBER_OF_PJP_VISITS =
      "select sum(visit) from "
          + TABLE_CALLS_TRACKER
          + " where outlet_type=1;";
  private final String QUERY_NUMBER_OF_PJP_MONEY =
      "select sum(money) from "
          + TABLE_CALLS_TRACKER
          + " where outlet_type=1;";
  private final String QUERY_NUMBER_OF_NONPJP_VISITS =
      "select sum(visit) from "
          + TABLE_CALLS_TRACKER
          + " where outlet_type=0;";
  private final String QUERY_NUMBER_OF_NONPJP_MONEY =
      "select sum(money) from "
          + TABLE_CALLS_TRACKER
          + " where outlet_type=0;";
  /**
   * Counts added-outlet rows whose edit flag is 0, shown as the outlets-added-today figure.
   */
  private final String QUERY_OUTLETS_ADDED_TODAY =
      "select count ("
          + TABLE_ADDED_OUTLETS
          + "._id) from "
          + TABLE_ADDED_OUTLETS
          + " where edit=0;";

  /**
   * Counts prod_id over purchased order-detail rows; the result is the TLSD figure and the
   * numerator of the LPSC average.
   */
  private final String QUERY_NUMBER_OF_LINES =
      "select count(prod_id) from " + TABLE_NEW_ORDERS_DETAIL + ";";
  /**
   * Yields one row per skunit_id with summed units and summed price; setTableSync reads these by
   * position (0 units, 1 price, 2 id), so the select order must not change.
   */
  private final String QUERY_SUM_UNITS_CASES =
      "select sum(units), sum(price), skunit_id from TelvanoTotalOrders"
          + " group by skunit_id order by skunit_id asc;";

  /**
   * setDisplayTable_CategoriesTotal reads these columns by name, so the aliases quantity and price
   * and the other column names must stay as written.
   */
  private final String QUERY_CATEGORY_TOTAL =
      "select sum(quantity) as quantity, sum(price) as price, category_id, category_name, unit"
          + " from TelvanoCategoryOrderSale group by category_id order by category_id asc;";

  /**
   * The date is concatenated when the instance fields initialize, so the query keeps the date of
   * the moment the activity object was created.
   */
  private final String QUERY_OUTLETS_NOTVISITED_TODAY =
      "select count (distinct outlet_id) from TelvanoNotvisiteddetails where fordate='"
          + DateTimeUtil.getTodayFordate()
          + "';";

  /**
   * Sums only negative unitsprice values, so the result is zero or below, or null when no row
   * qualifies.
   */
  private final String QUERY_TOTAL_DISCOUNT =
      "select sum(unitsprice) from TelvanoNewOrdersDetailDisplay where unitsprice<0";

  /**
   * Resolved at run time from the concrete class, so log lines carry the simple class name.
   */
  private final String TAG = getClass().getSimpleName();

  /**
   * Shared row holders; setTableSync and addTotalDiscountRow both overwrite row before adding it
   * to the orders table.
   */
  TableRow row = null;
  TableRow row1 = null;
  /**
   * Label prefixes joined with the numeric values in setDisplay; the outlet-related ones have the
   * outlet alias substituted in onCreate.
   */
  String sTotalOutlets = "Total Outlets: ";
  String sCallsMade = "Total Calls Made: ";
  String sProductiveCalls = "Total Productive Calls: ";
  String sOutletsAddedToday = "Total Outlets added today: ";
  String sTotalLinesSold = "TLSD: ";
  String sAverageLinesPerCall = "LPSC: ";
  String sProductivity = "Productivity(%): ";
  String sDropsize = "Dropsize: ";
  String sSkunitName = "SKU Name";
  String sQuantity = "Quantity (Units)";
  String sAmount = "Amount";
  int totalUniqueCalls = 0;
  /**
   * Converted-case total divided by productive calls; computed in setTableSync and shown on the
   * Dropsize line.
   */
  double numDropSize = 0;
  /**
   * Company setting read in onCreate; when true, quantities in the order table are shown through
   * roundOff with two places instead of being truncated to int.
   */
  private boolean mQuantityInDecimal;
  /**
   * Filled by setDisplay on every resume; setTableSync reuses the two productive-call counts for
   * drop size, so setDisplay has to run before it, as onResume does.
   */
  int numPjpOutlets,
      numPjpCallsMade,
      numPjpProductiveCalls,
      numNonPjpCallsMade,
      numNonPjpProductiveCalls,
      numTotalAddedToday,
      numTotalLinesSold,
      numAverageLinesPerCall;
  double numProductivity;
  int iIndex = 0, index1 = 0, jIndex = 0, kIndex = 0;
  SharedPreferences mPwd;
  String username, password;
  /**
   * Built once in onCreate and shared by every category-table view; the weights split a row 40 to
   * 20 to 20 between name, quantity and amount.
   */
  TableLayout.LayoutParams setTableLayout;
  TableRow.LayoutParams setTableRowFullWidth, setTableRowHalfWidth, setTableRowHalfWidth1;
  /**
   * Both set in onResume: salesenabled from the sale workflow flag; IsActivityEnabled hides the
   * productive-call lines in setDisplay and changes the offline-order message in
   * updateIfOrderNotPresent.
   */
  boolean salesenabled, IsActivityEnabled;
  TextView varSkUnitName, varQuantity, varAmount;
  TextView varUnits, varShort, varConverted, varCases;
  private LinearLayout mCategoriesTotalLayout;
  private TableLayout mCategoriesTotalTableLayout;
  /**
   * Company UI aliases for the words outlet and order, substituted into labels and titles in
   * onCreate.
   */
  private String UiAliasOutletName = "", UiAliasOrder = "";

  /**
   * Replaced in onCreate by mEndOfDayModel.IsUnitsAvaialable(); setTableSync compares it with "1"
   * and "2" to decide which quantity header cells get text.
   */
  private String qtyincases = "zero";

  /**
   * Written by AsyncEndofDayReport.doInBackground and read by its onPostExecute; it stays null
   * when the request or parsing fails before assignment.
   */
  private PostBasicResponse jsonResp;
  private String mNotVisitedOutletStr = "Not Visited Outlets : ";
  private int mNotVisitedToday;
  private ImageView mSyncNow;

  /**
   * Binds views, reads aliases and settings, chooses which sections are visible and wires both
   * buttons; figures are not computed here but in onResume.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logg.d(TAG, "onCreate(BUNDLE)");
    super.onCreate(savedInstanceState);
    ((TelvanoApp) getApplication()).getApplicationModel().setContext(this);
    setContentView(R.layout.mt_end_of_day_activity);
    // Keeps the screen awake while this screen is in front, for example during a long report send.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    mInfoSettings = getSharedPreferences("InfoPrefs", MODE_PRIVATE);
    mPwd = getSharedPreferences("Password", MODE_PRIVATE);
    UiAliasOutletName = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
    UiAliasOrder = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("ORDER");

    // Substitutes the outlet alias into the labels; with alias Store, "Total Outlets added today:
    // " becomes "Total Store added today: ".
    sOutletsAddedToday = sOutletsAddedToday.replace("Outlets", UiAliasOutletName);
    sTotalOutlets = sTotalOutlets.replace("Outlets", UiAliasOutletName);
    mNotVisitedOutletStr = mNotVisitedOutletStr.replace("Outlet", UiAliasOutletName);

    mEndOfDayModel = applicationModel.getEndOfDayModel();
    mQuantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
    mSendReportButton = (Button) findViewById(R.id.send_endofdayrep_button);
    xPjpTotalOutlets = (TextView) findViewById(R.id.pjp_total_outlets);
    xPjpCallsMade = (TextView) findViewById(R.id.pjp_calls_made);
    xPjpProductiveCalls = (TextView) findViewById(R.id.pjp_productive_calls);
    xUniqueCalls = (TextView) findViewById(R.id.unique_calls);
    xNonPjpCallsMade = (TextView) findViewById(R.id.nonPjp_calls_made);
    xNonPjpProductiveCalls = (TextView) findViewById(R.id.nonPJp_productive_calls);
    xOutletsAddedToday = (TextView) findViewById(R.id.outlets_added_today);
    prodLine = (TextView) findViewById(R.id.productivityline_tv);
    productivityLayout = (LinearLayout) findViewById(R.id.productivity_Layout);
    xLinesAddedToday = (TextView) findViewById(R.id.lines_added_today);
    xAverageLinesPerCall = (TextView) findViewById(R.id.average_linespercall_today);
    xProductivity = (TextView) findViewById(R.id.productivity_pc);
    xDropSize = (TextView) findViewById(R.id.dropsize_today);

    mOnLocationCalls = (TextView) findViewById(R.id.onLocationCalls);
    mOffLocationCalls = (TextView) findViewById(R.id.offLocationCalls);
    mOffLocationCallsLine = (TextView) findViewById(R.id.onOffLocationCallsLine);

    // The on-location and off-location call lines and their divider appear only when the company
    // onLocationOption setting is "1", compared ignoring case.
    if (applicationModel
        .getGetCompanyInfoModel()
        .getJsonCompanyInfo()
        .getSetting()
        .getOnLocationOption()
        .equalsIgnoreCase("1")) {
      mOnLocationCalls.setVisibility(View.VISIBLE);
      mOffLocationCalls.setVisibility(View.VISIBLE);
      mOffLocationCallsLine.setVisibility(View.VISIBLE);
    } else {
      mOnLocationCalls.setVisibility(View.GONE);
      mOffLocationCalls.setVisibility(View.GONE);
      mOffLocationCallsLine.setVisibility(View.GONE);
    }

    // Productive-call lines and the productivity block are hidden only when both the order and
    // sale workflow values are zero or below; setDisplay later sets the productive-call lines
    // again from IsActivityEnabled.
    if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder()
        <= 0
        && applicationModel
                .getGetUserInfoModel()
                .getJsonUserInfo()
                .getUser()
                .getWorkflow()
                .getSale()
            <= 0) {
      xPjpProductiveCalls.setVisibility(View.GONE);
      xNonPjpProductiveCalls.setVisibility(View.GONE);
      prodLine.setVisibility(View.GONE);
      productivityLayout.setVisibility(View.GONE);
    } else {
      xPjpProductiveCalls.setVisibility(View.VISIBLE);
      xNonPjpProductiveCalls.setVisibility(View.VISIBLE);
      prodLine.setVisibility(View.VISIBLE);
      productivityLayout.setVisibility(View.VISIBLE);
    }

    mNotVisitedOutlets = (TextView) findViewById(R.id.notVisitedOutlets);
    mSendOfflineData = (Button) findViewById(R.id.uploadofflinedata);

    // Red text marks that offline data is still waiting; onResume repeats this check and a
    // successful MANUAL_SYNC changes the color.
    if (applicationModel.isOfflineDataPresent()) {
      mSendOfflineData.setTextColor(Color.RED);
    } else {
      mSendOfflineData.setTextColor(Color.BLACK);
    }

    mSyncNow = (ImageView) findViewById(R.id.sync_offline_image);

    mSendOfflineData.setOnClickListener(mSendOfflineDataClickListener);
    PUser user =
        ((TelvanoApp) getApplication())
            .getApplicationModel()
            .getGetUserInfoModel()
            .getJsonUserInfo()
            .getUser();
    // The upload button and sync image are hidden only when the user exists and all eight listed
    // workflow flags are zero; a null user leaves them visible.
    if (user != null
        && user.getWorkflow().getActivity() == 0
        && user.getWorkflow().getOrder() == 0
        && user.getWorkflow().getSale() == 0
        && user.getWorkflow().getSalereturn() == 0
        && user.getWorkflow().getEmailtoretailer() == 0
        && user.getWorkflow().getGenericform() == 0
        && user.getWorkflow().getStockatoutlet() == 0
        && user.getWorkflow().getOutletenrollment() == 0) {
      mSendOfflineData.setVisibility(View.GONE);
      mSyncNow.setVisibility(View.GONE);
    } else {
      mSendOfflineData.setVisibility(View.VISIBLE);
      mSyncNow.setVisibility(View.VISIBLE);
    }
    String outletTitleString =
        getApplicationContext().getResources().getString(R.string.outlets);
    // Both capitalizations are replaced, so an outlets string containing "Outlet" and "outlet"
    // gets the alias at each occurrence.
    outletTitleString = outletTitleString.replace("Outlet", UiAliasOutletName);
    outletTitleString = outletTitleString.replace("outlet", UiAliasOutletName);
    outletsTitle = (TextView) findViewById(R.id.outletsTitle);
    outletsTitle.setText(outletTitleString);
    xTotalOrdersTable = (TableLayout) findViewById(R.id.totalOrders_table);
    OrderDetailLayout =
        (LinearLayout) findViewById(R.id.todayOrder_Layout);
    Line = (TextView) findViewById(R.id.last_line);
    tableTitle = (TextView) findViewById(R.id.tableTitle);
    String tableTitleString =
        getApplicationContext().getResources().getString(R.string.orderDetails);

    tableTitleString = tableTitleString.replace("Order", UiAliasOrder);
    tableTitle.setText(tableTitleString);
    // Read once per creation; onResume does not refresh it.
    qtyincases = mEndOfDayModel.IsUnitsAvaialable();

    // Two indeterminate progress dialogs are prepared with resource strings so later code only
    // needs to show or dismiss them.
    findingLocationProgress = new ProgressDialog(this);
    sLocationProgress = getResources().getString(R.string.pleaseWait);
    sProgressMessage = getResources().getString(R.string.progress);
    sDataProgress = getResources().getString(R.string.sendingData);
    findingLocationProgress.setTitle(sLocationProgress);
    findingLocationProgress.setMessage(sProgressMessage);
    findingLocationProgress.setIndeterminate(true);

    mAddComment = (EditText) findViewById(R.id.addComments);
    sendingDataProgress = new ProgressDialog(this);
    sendingDataProgress.setTitle(sDataProgress);
    sendingDataProgress.setMessage(sProgressMessage);
    sendingDataProgress.setIndeterminate(true);
    mEndOfDayStatus = (TextView) findViewById(R.id.endofday_status);
    // When this setting equals "1", ignoring case, setTableSync leaves the quantity header cells
    // without text.
    mUseSizeForCalculation =
        applicationModel
            .getGetCompanyInfoModel()
            .getJsonCompanyInfo()
            .getSetting()
            .getUsesizeforcalculation();
    // Weight 100 on the full row and 40 and 20 on cells give the category name twice the share of
    // quantity or amount.
    setTableLayout = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

    setTableRowFullWidth = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 100.0f);

    setTableRowHalfWidth = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 40.0f);

    setTableRowHalfWidth1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 20.0f);

    mCategoriesTotalLayout = (LinearLayout) findViewById(R.id.categoriesTotalLayout);
    mCategoriesTotalTableLayout = (TableLayout) findViewById(R.id.categoriesTotalTableLayout);

    // Without connectivity only an alert appears, whose OK path asks CheckInternet to enable
    // mobile data because showAlert receives 0.
    mSendReportButton.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (isInternetOn()) {
              // Each distinct pending date is processed in turn; after a report is requested for a
              // date other than today, that date's offline data is cleared, while today's stays.
              List<String> dates = mEndOfDayModel.getDistinctDates(true);
              String todayDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
              if (dates.size() > 0) {
                for (int i = 0; i < dates.size(); i++) {
                  if (updateIfOrderNotPresent(i, dates.get(i))) {
                    if (!dates.get(i).equals(todayDate)) {
                      applicationModel.clearOfflineData(dates.get(i));
                    }
                  }
                }
              } else {
                // With no pending dates the check runs once with a null date and index 0, so the
                // progress dialog can still appear.
                updateIfOrderNotPresent(0, null);
              }
            } else {
              String internetcheck = getResources().getString(R.string.internetcheck);
              showAlert(internetcheck, 0);
            }
          }
        });
  }

  /**
   * Returns true only when a report request was issued for the date; any kind of pending offline
   * data (sales, outlets, sale returns, stock, orders) stops the send and shows an alert instead,
   * checked in that order so only the first match is reported.
   */
  protected boolean updateIfOrderNotPresent(int i, String date) {
    boolean reportRequested = false;
    // Offline sales block the report only for users whose sale workflow value is above zero; for
    // others this check is skipped.
    if (applicationModel
            .getGetUserInfoModel()
            .getJsonUserInfo()
            .getUser()
            .getWorkflow()
            .getSale()
        > 0) {
      int countUnsentSale = mEndOfDayModel.isOfflineSaleAvailable(date);
      if (countUnsentSale > 0) {
        String message =
            "You are having some offline "
                + UiAliasConstantValues.SALE
                + "(s). This process can take sometime. Please wait and try sending end of day report after few minutes.";
        showAlert(message, 1);

        return reportRequested;
      }
    }
    // Outlets are checked before sale returns and stock, so with both pending the user sees only
    // the outlet message.
    int count = applicationModel.getOfflineAddOutletModel().getUnsentOutletCount(date);
    if(count > 0){

      String message =
              "You are having some offline "
                      + UiAliasConstantValues.OUTLET
                      + "(s).\n This process can take sometime. Please wait and try sending end of day report after few minutes.";
      showAlert(message, 1);
    } else if(mEndOfDayModel.isOfflineSaleReturnAvailable(date) > 0){
      String message =
              "You are having some offline "
                      + UiAliasConstantValues.SALE_RETURN
                      + "(s).\n This process can take sometime. Please wait and try sending end of day report after few minutes.";
      showAlert(message, 1);
    } else if(mEndOfDayModel.isOfflineStockAvailable(date) > 0){
      String message =
              "You are having some offline "
                      + UiAliasConstantValues.STOCK
                      + "(s).\n This process can take sometime. Please wait and try sending end of day report after few minutes.";
      showAlert(message, 1);
    } else {

      // No other offline data is pending, so try sending the report
      mSendReportButton.setEnabled(false);
      // Check if order offline data is present
      if (mEndOfDayModel.IsOfflineOrderAvailable(date) > 0) {
        // The message names the order alias unless activity mode is on, in which case it speaks of
        // offline data in general.
        String message = "";
        if (!IsActivityEnabled) {
          message =
                  "You are having some offline "
                          + UiAliasOrder
                          + "(s).\n This process can take sometime. Please wait and try sending end of day report after few minutes.";
        } else {
          message =
                  "You are having some offline data.\n This process can take sometime. Please wait and try sending end of day report after few minutes.";
        }


        showAlert(message, 1);
        // The button was disabled just before the order check, so it is enabled again when the
        // send is refused.
        mSendReportButton.setEnabled(true);
      } else {
        // The comment must be stored on the model before downladData runs; the button stays
        // disabled until onResume or AsyncEndofDayReport enables it.
        mEndOfDayModel.setAddComment(mAddComment.getText().toString());
        applicationModel.getEndOfDayModel().downladData(date);
        // Only the first date shows the progress dialog, so a multi-date send opens a single
        // dialog.
        if (i == 0) {
          showProgress();
        }
        reportRequested = true;
      }
    }

    return reportRequested;
  }

  /**
   * Spins the image around its own center from 0 to 360 degrees at a constant speed, 700 ms per
   * turn, repeating until clearAnimation stops it; a null view is ignored.
   */
  private void CallAnimation(ImageView imageSync) {
    if (imageSync != null) {

      RotateAnimation rAnim =
          new RotateAnimation(
              0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      rAnim.setRepeatCount(Animation.INFINITE);
      rAnim.setInterpolator(new LinearInterpolator());
      rAnim.setDuration(700);
      imageSync.startAnimation(rAnim);
    }
  }

  /**
   * Recomputes the whole screen on each return to the tab, after onPause has emptied the orders
   * table.
   */
  @Override
  protected void onResume() {

    super.onResume();

    // Restores the spinning sync image if an upload is still running, since onPause cleared the
    // animation.
    if (application.isSyncInProgress()) {
      if (mSyncNow != null) {
        CallAnimation(mSyncNow);
      }
    } else {
      clearAnimation();
    }

    // Flags AddOutletsActivity for a fresh start and asks the parent tab activity to hide its
    // outlet settings; the cast requires the parent to be a MainTabbedActivity.
    AddOutletsActivity.mFirstTime = true;
    ((MainTabbedActivity) getParent()).hideOutletSettings();
    try {
      // Setting IsActivityEnabled before setDisplay matters because setDisplay uses it to show or
      // hide the productive-call lines.
      IsActivityEnabled = applicationModel.isActivityEnabled();
      PUser user =
          ((TelvanoApp) getApplication())
              .getApplicationModel()
              .getGetUserInfoModel()
              .getJsonUserInfo()
              .getUser();
      salesenabled = false;

      if (user.getWorkflow().getSale() > 0) {
        salesenabled = true;
      }

      // Must precede setTableSync, which needs the productive-call counts that setDisplay fills.
      setDisplay();

      if (user.getWorkflow().getOrder() > 0) {
        OrderDetailLayout.setVisibility(View.VISIBLE);
        Line.setVisibility(View.VISIBLE);
        setTableSync();

      } else {
        OrderDetailLayout.setVisibility(View.GONE);
        Line.setVisibility(View.GONE);
      }
      // The button is looked up again and enabled, which releases the disabled state left by a
      // previous send.
      mSendReportButton = (Button) findViewById(R.id.send_endofdayrep_button);
      mSendReportButton.setEnabled(true);
      mSendOfflineData = (Button) findViewById(R.id.uploadofflinedata);
      if (applicationModel.isOfflineDataPresent()) {
        mSendOfflineData.setTextColor(Color.RED);
      } else {
        mSendOfflineData.setTextColor(Color.BLACK);
      }

    } catch (Exception e) {
      // An exception here, for example from a null user, skips the rest of this block, but the
      // status banner and category table below still update.
      e.printStackTrace();
    }
    // Refreshes the banner from the stored end-of-day status each time the screen resumes.
    updateEodStatus();

    // The category table is built only when category discount is on for the company; otherwise its
    // whole layout is hidden.
    if (applicationModel.getGetCompanyInfoModel().isCategoryDiscount()) {
      mCategoriesTotalLayout.setVisibility(View.VISIBLE);
      setDisplayTable_CategoriesTotal(mCategoriesTotalTableLayout, getApplicationContext());
    } else {
      mCategoriesTotalLayout.setVisibility(View.GONE);
    }
  }
  /** Clear the animation of the offline sync */
  public void clearAnimation() {
    // Acts only when an animation is attached, so calling it repeatedly is harmless.
    if (mSyncNow != null && mSyncNow.getAnimation() != null) {

      mSyncNow.clearAnimation();
    }
  }

  @Override
  protected void onPause() {

    super.onPause();
    // Removing all rows is what keeps the next onResume from appending a second header and
    // duplicate rows through setTableSync.
    xTotalOrdersTable.removeAllViews();
    clearAnimation();
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
  }

  /**
   * Runs the count queries, fills the summary labels and derives two ratios; any exception is
   * printed and leaves the labels set so far unchanged.
   */
  private void setDisplay() {

    try {

      // The outlet total on the PJP line comes from the model's own PJP count.
      numPjpOutlets = mEndOfDayModel.getPjpOutletsCount();
      Logg.d(TAG, "numPjpOutlets:" + numPjpOutlets);
      int totalOutlets =
          mEndOfDayModel.getIntValue("select count(*) from " + TABLE_BEATWISE_OUTLETS);
      Logg.d(TAG, "totalOutlets:" + totalOutlets);
      numPjpCallsMade = mEndOfDayModel.getIntValue(QUERY_NUMBER_OF_PJP_VISITS);
      Logg.d(TAG, "numPjpCallsMade:" + numPjpCallsMade);
      // The summed money column is what this screen reports as productive calls.
      numPjpProductiveCalls = mEndOfDayModel.getIntValue(QUERY_NUMBER_OF_PJP_MONEY);
      Logg.d(TAG, "numPjpProductiveCalls:" + numPjpProductiveCalls);
      numNonPjpCallsMade = mEndOfDayModel.getIntValue(QUERY_NUMBER_OF_NONPJP_VISITS);
      Logg.d(TAG, "numPjpProductiveCalls:" + numPjpProductiveCalls);
      numNonPjpProductiveCalls = mEndOfDayModel.getIntValue(QUERY_NUMBER_OF_NONPJP_MONEY);
      numTotalAddedToday = mEndOfDayModel.getIntValue(QUERY_OUTLETS_ADDED_TODAY);
      mNotVisitedToday = mEndOfDayModel.getIntValue(QUERY_OUTLETS_NOTVISITED_TODAY);
      numTotalLinesSold = mEndOfDayModel.getIntValue(QUERY_NUMBER_OF_LINES);
      // The unique-call query prefix is completed and run inside the model.
      totalUniqueCalls =
          mEndOfDayModel.getPjpUniqueCallsCount(QUERY_UNIQUE_CALL);
      xUniqueCalls.setText("Unique Calls: " + totalUniqueCalls);
      sTotalOutlets.replace("Outlets", UiAliasOutletName);
      xPjpTotalOutlets.setText(sTotalOutlets + numPjpOutlets);
      xPjpCallsMade.setText(sCallsMade + numPjpCallsMade);
      xPjpProductiveCalls.setText(sProductiveCalls + numPjpProductiveCalls);
      xNonPjpCallsMade.setText(sCallsMade + numNonPjpCallsMade);
      xNonPjpProductiveCalls.setText(sProductiveCalls + numNonPjpProductiveCalls);
      xOutletsAddedToday.setText(sOutletsAddedToday + numTotalAddedToday);
      mNotVisitedOutlets.setText(mNotVisitedOutletStr + mNotVisitedToday);
      xLinesAddedToday.setText(sTotalLinesSold + numTotalLinesSold);
      // LPSC is lines sold divided by productive calls; with 10 lines and 4 productive calls it
      // shows 2.50, and with no productive calls the line count itself is shown, such as 10.00.
      double averageLines = numTotalLinesSold;
      int totalCalls = numPjpProductiveCalls + numNonPjpProductiveCalls;
      if (totalCalls > 0) {
        averageLines /= (double) totalCalls;
      }
      // new BigDecimal(double) then scale 2 with HALF_UP gives two decimals, so 2.5 prints as
      // 2.50.
      BigDecimal averageLinesBig = new BigDecimal(averageLines).setScale(2, BigDecimal.ROUND_HALF_UP);
      xAverageLinesPerCall.setText(sAverageLinesPerCall + averageLinesBig);
      // Productivity is productive calls over calls made times 100; 3 productive out of 8 calls
      // gives 37.5, shown as 37.50, and zero calls made gives 0.00.
      double callsMade = parseDouble("" + numPjpCallsMade) + parseDouble("" + numNonPjpCallsMade);
      numProductivity = 0;
      if (callsMade > 0) {
        numProductivity =
            (parseDouble("" + numPjpProductiveCalls)
                    + parseDouble("" + numNonPjpProductiveCalls))
                / callsMade
                * 100;
      }

      BigDecimal productivityBig = new BigDecimal(numProductivity).setScale(2, BigDecimal.ROUND_HALF_UP);
      xProductivity.setText(sProductivity + productivityBig);

      // In activity mode the productive-call lines are hidden regardless of the visibility chosen
      // in onCreate.
      if (IsActivityEnabled) {
        xPjpProductiveCalls.setVisibility(View.GONE);
        xNonPjpProductiveCalls.setVisibility(View.GONE);
      } else {
        xPjpProductiveCalls.setVisibility(View.VISIBLE);
        xNonPjpProductiveCalls.setVisibility(View.VISIBLE);
      }

      String onLocationCalls = "On Location Calls : ";
      String offLocationCalls = "Off Location Calls : ";

      // The model returns the on-location and off-location values already as strings, appended to
      // the labels as they are.
      String onLocation = applicationModel.getEndOfDayModel().getOnLocationCalls();
      String offLocation = applicationModel.getEndOfDayModel().getOffLocationCalls();

      mOnLocationCalls.setText(onLocationCalls + onLocation);
      mOffLocationCalls.setText(offLocationCalls + offLocation);
    } catch (Exception e) {
      // Errors are only printed, so a failed query leaves the earlier label texts in place.
      e.printStackTrace();
    }
  }

  /**
   * Builds the per-skunit order table: a header at position 0, one row per skunit with units above
   * zero, an optional discount row, then a bold total row, and sets the drop-size line on the way.
   */
  private void setTableSync() {
    Logg.d(TAG, "inside setTable");

    // Running totals for the total row; grossUnitCase also feeds the drop-size figure.
    double grossUnits = 0.0, grossCases = 0.0, grossActualUnits = 0.0;
    double grossAmount = 0.0;
    double grossShortInvt = 0.0, grossUnitCase = 0.0;
    // Header row; the layout weights make the name column take nearly all spare width, 30000
    // against 300 for cases, a 100 to 1 ratio.
    row = new TableRow(this);
    row.setId(iIndex);
    row.setLayoutParams(
        new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

    TextView title0 = new TextView(this);
    title0.setLayoutParams(
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 30000));
    title0.setText("Skunit Name");

    TextView title5 = new TextView(this);
    title5.setLayoutParams(
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 300));
    TextView title6 = new TextView(this);
    title6.setLayoutParams(
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));

    // Header texts are chosen from the qtyincases field, while the columns actually added are
    // chosen from the company getqtyincases value below.
    if (mUseSizeForCalculation == null
        || !mUseSizeForCalculation.equalsIgnoreCase("1")) {
      if (this.qtyincases.equalsIgnoreCase("2")) {
        title6.setText("Units ");
      } else if (this.qtyincases.equalsIgnoreCase("1")) {
        String value = UiAliasConstantValues.CASE;
        if (value.equalsIgnoreCase("")) {
          title5.setText("Qty(Cases) ");
        } else {
          title5.setText(value + "(s)");
        }
      } else {
        title6.setText("Units ");
        String value = UiAliasConstantValues.CASE;
        if (value.equalsIgnoreCase("")) {
          title5.setText("Qty(Cases) ");
        } else {
          title5.setText(value + "(s)");
        }
      }
    }

    TextView title2 = new TextView(this);
    title2.setLayoutParams(
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
    title2.setText(" Amt");

    TextView title3 = new TextView(this);
    title3.setLayoutParams(
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
    title3.setText("Shortage");

    TextView title4 = new TextView(this);
    title4.setLayoutParams(
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
    title4.setText("Converted");

    row.addView(title0);

    // Quantity columns by mode: "0" adds cases and units, "1" cases only, "2" units only; any
    // other value adds neither.
    if (applicationModel.getGetCompanyInfoModel().getqtyincases().equalsIgnoreCase("0")) {
      row.addView(title5);
      row.addView(title6);
    } else if (applicationModel
        .getGetCompanyInfoModel()
        .getqtyincases()
        .equalsIgnoreCase("1")) {

      row.addView(title5);
    } else if (applicationModel
        .getGetCompanyInfoModel()
        .getqtyincases()
        .equalsIgnoreCase("2")) {

      row.addView(title6);
    }
    // Shortage and converted columns are optional and must be added in the same order in the
    // header, data, discount and total rows to keep cells aligned.
    if (applicationModel.getGetCompanyInfoModel().isShortageVisible()) {

      row.addView(title3);
    }
    if (applicationModel.getGetCompanyInfoModel().isConvertedCasesVisible()) {

      row.addView(title4);
    }
    // The amount column is added last in every row, so it is the rightmost cell.
    row.addView(title2);

    // The header is inserted at index 0 so it stays first above the data rows appended later.
    xTotalOrdersTable.addView(
        row,
        0,
        new TableLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

    int i = 0;
    // Without product info no data rows, discount row, total row or drop size are produced; only
    // the header remains.
    CategorizedProducts categorizedProducts =
        ((TelvanoApp) getApplication())
            .getApplicationModel()
            .getProductInfoApiModel()
            .getProductInfo();
    if (categorizedProducts != null) {
      // Iterates the per-skunit totals ordered by skunit_id.
      Cursor cursor2 = application.getRawQueryCursor(QUERY_SUM_UNITS_CASES);
      while (cursor2.moveToNext()) {
        double totalUnits = cursor2.getDouble(0);
        String skunitId = cursor2.getString(2);
        float price = cursor2.getFloat(1);
        double avgUnitCase = 0.0;
        // getSkunit must find every skunit_id present in the totals table, since its fields are
        // read without a null check.
        PPSkunit skunit = categorizedProducts.getSkunit(skunitId);
        String upc = skunit.getUnitspercase();
        // Total units are split by units per case: 25 units at 12 per case give 2 cases (25 / 12
        // truncated) and 1 remaining unit (25 % 12).
        double actualUnits = totalUnits % parseInt(upc);
        double actualCases = (int) (totalUnits / parseInt(upc));
        String name = skunit.getName();
        // Shortage is the amount sold beyond available inventory: 25 sold with 20 available gives
        // 5; when sales do not exceed inventory it is 0.
        double shortinvt = parseDouble(skunit.getAvailableinventory());
        String unitCase = skunit.getUnitcase();
        // Converted value is total units divided by the unit-case factor, so 25 units with factor
        // 0.5 give 50; a factor of zero or below leaves it 0.
        if (parseDouble(unitCase) > 0) {
          avgUnitCase = totalUnits / parseDouble(unitCase);
        }
        if (totalUnits > shortinvt) {
          shortinvt = totalUnits - shortinvt;
        } else {
          shortinvt = 0;
        }
        Logg.d(TAG, "name: " + name);
        Logg.d(TAG, "price: " + price);

        varSkUnitName = new TextView(this);

        varQuantity = new TextView(this);

        varAmount = new TextView(this);
        varShort = new TextView(this);
        varConverted = new TextView(this);

        varCases = new TextView(this);
        varUnits = new TextView(this);

        varSkUnitName.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 30000));

        varCases.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.3f));
        varUnits.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
        varAmount.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
        varShort.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
        varConverted.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));

        Logg.d(TAG, "totalUnits: " + totalUnits);
        String sNetUnits = totalUnits + "";
        // The summed price for the row is formatted through roundOff for the amount cell.
        String sNetAmount = roundOff(price);
        Logg.d(
            TAG,
            "---String netUnits" + sNetUnits + "---String amount " + sNetAmount);

        String quantityStr = "";
        // Rows with zero or negative units get no texts and are not added to the table or the
        // totals.
        if (totalUnits > 0) {

          quantityStr = "" + ((int) totalUnits);
          String casesStr = "" + ((int) actualCases);
          String unitsStr = "" + ((int) actualUnits);
          if (mQuantityInDecimal) {
            quantityStr = roundOff(totalUnits, 2);
            casesStr = roundOff(actualCases, 2);
            unitsStr = roundOff(actualUnits, 2);
          }

          varSkUnitName.setText(name);
          varQuantity.setText(quantityStr);

          varAmount.setText("" + sNetAmount);
          varShort.setText("" + shortinvt);
          varConverted.setText("" + roundOff(avgUnitCase));
          varCases.setText(casesStr);
          varUnits.setText(unitsStr);

          grossUnits = grossUnits + totalUnits;
          grossCases = grossCases + actualCases;
          grossActualUnits = grossActualUnits + actualUnits;
          // Each price is rounded to two places before adding, so the total is a sum of rounded
          // row amounts.
          grossAmount = grossAmount + roundOffDouble(price, 2);
          grossShortInvt = grossShortInvt + shortinvt;
          grossUnitCase = grossUnitCase + avgUnitCase;
        }

        // Row ids advance with i, which counts every cursor row including skipped ones, so ids can
        // have gaps.
        row = new TableRow(this);
        row.setId(i + 1);
        row.setLayoutParams(
            new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        row.addView(varSkUnitName);

        // Data cells follow the same mode rules as the header so each value lines up under its
        // title.
        if (applicationModel
            .getGetCompanyInfoModel()
            .getqtyincases()
            .equalsIgnoreCase("0")) {
          row.addView(varCases);
          row.addView(varUnits);
        } else if (applicationModel
            .getGetCompanyInfoModel()
            .getqtyincases()
            .equalsIgnoreCase("1")) {
          row.addView(varCases);
        } else if (applicationModel
            .getGetCompanyInfoModel()
            .getqtyincases()
            .equalsIgnoreCase("2")) {
          // In units-only mode the units cell shows the full quantity rather than the remainder
          // after whole cases.
          varUnits.setText(quantityStr);
          row.addView(varUnits);
        }
        if (applicationModel.getGetCompanyInfoModel().isShortageVisible()) {

          row.addView(varShort);
        }
        if (applicationModel.getGetCompanyInfoModel().isConvertedCasesVisible()) {

          row.addView(varConverted);
        }
        row.addView(varAmount);
        // The row is added only when it carries units, matching the guard that set its texts.
        if (totalUnits > 0) {

          xTotalOrdersTable.addView(
              row,
              new TableLayout.LayoutParams(
                  LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
        i = i + 1;
      }

      // The discount total is zero or negative, so adding it lowers the gross amount; a gross of
      // 500 with a discount of -20 shows 480.
      double totalDiscountVal = addTotalDiscountRow(i);
      grossAmount += totalDiscountVal;
      i = i + 1;

      // Drop size is converted total over productive calls: 30 over 4 calls gives 7.50; with no
      // productive calls the converted total itself is shown.
      numDropSize = grossUnitCase;
      int totalCalls = numPjpProductiveCalls + numNonPjpProductiveCalls;
      if (totalCalls > 0) {
        numDropSize /= (double) totalCalls;
      }

      BigDecimal DropSize = new BigDecimal(numDropSize);
      DropSize = DropSize.setScale(2, BigDecimal.ROUND_HALF_UP);
      xDropSize.setText(sDropsize + "" + DropSize);

      // Bold total row appended after the data and discount rows.
      row = new TableRow(this);
      row.setId(i);
      row.setLayoutParams(
          new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      TextView Total = new TextView(this);
      Total.setLayoutParams(
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 30000));
      Total.setText("Total");
      Total.setTypeface(Typeface.DEFAULT_BOLD);
      // Totals are truncated to int unless decimal quantities are on, when they pass through
      // roundOff with two places.
      String grossCasesStr = "" + ((int) grossCases);
      String grossUnitsStr = "" + ((int) grossActualUnits);
      String grossTotalUnitsStr = "" + ((int) grossUnits);
      if (mQuantityInDecimal) {
        grossCasesStr = roundOff(grossCases, 2);
        grossUnitsStr = roundOff(grossActualUnits, 2);
        grossTotalUnitsStr = roundOff(grossUnits, 2);
      }
      TextView grosscases = new TextView(this);
      grosscases.setLayoutParams(
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 300));
      grosscases.setText(grossCasesStr);
      grosscases.setTypeface(Typeface.DEFAULT_BOLD);
      TextView grossactualunits = new TextView(this);
      grossactualunits.setLayoutParams(
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
      grossactualunits.setText(grossUnitsStr);
      grossactualunits.setTypeface(Typeface.DEFAULT_BOLD);

      TextView grossamount = new TextView(this);
      grossamount.setLayoutParams(
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
      // The gross amount already includes the negative discount added above.
      String gAmt = roundOff(grossAmount);
      grossamount.setText("" + gAmt);
      grossamount.setTypeface(Typeface.DEFAULT_BOLD);
      TextView grossshort = new TextView(this);
      grossshort.setLayoutParams(
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
      grossshort.setText("" + grossShortInvt);
      grossshort.setTypeface(Typeface.DEFAULT_BOLD);

      // The converted total is shown with two decimals, HALF_UP, unlike the shortage total, which
      // prints the raw double.
      BigDecimal grossUnitCaseBig = new BigDecimal(grossUnitCase);
      grossUnitCaseBig = grossUnitCaseBig.setScale(2, BigDecimal.ROUND_HALF_UP);

      TextView grossconverted = new TextView(this);
      grossconverted.setLayoutParams(
          new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
      grossconverted.setText("" + grossUnitCaseBig);
      grossconverted.setTypeface(Typeface.DEFAULT_BOLD);
      row.addView(Total);

      // Total cells follow the same quantity-mode rules as the header and data rows; units-only
      // mode shows the full unit total.
      if (applicationModel.getGetCompanyInfoModel().getqtyincases().equalsIgnoreCase("0")) {

        row.addView(grosscases);
        row.addView(grossactualunits);
      } else if (applicationModel
          .getGetCompanyInfoModel()
          .getqtyincases()
          .equalsIgnoreCase("1")) {

        row.addView(grosscases);
      } else if (applicationModel
          .getGetCompanyInfoModel()
          .getqtyincases()
          .equalsIgnoreCase("2")) {
        grossactualunits.setText(grossTotalUnitsStr);
        row.addView(grossactualunits);
      }

      if (applicationModel.getGetCompanyInfoModel().isShortageVisible()) {

        row.addView(grossshort);
      }
      if (applicationModel.getGetCompanyInfoModel().isConvertedCasesVisible()) {

        row.addView(grossconverted);
      }

      row.addView(grossamount);
      xTotalOrdersTable.addView(
          row,
          new TableLayout.LayoutParams(
              LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      // The cursor is closed only on this path, after the total row is added.
      if (cursor2 != null && !cursor2.isClosed()) {
        cursor2.close();
      }
    }
  }

  /**
   * Shows a one-button alert; when i is 0 the OK button also asks CheckInternet to enable mobile
   * data, which is how the no-internet alert is raised.
   */
  public void showAlert(String msg, final int i) {
    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle("");
    alertDialog.setMessage(msg);

    String oky = getResources().getString(R.string.ok);
    alertDialog.setButton(
        oky,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface arg0, int arg1) {
            alertDialog.dismiss();
            if (i == 0) CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
          }
        });
    if (alertDialog != null) alertDialog.show();
  }

  /**
   * Handles SEND_EOD_REPORT and MANUAL_SYNC outcomes; all other APIs are ignored.
   */
  @Override
  public void onRecieveMajorUpdate(Api api, OpStates state, Object result) {
    switch (api) {
      case SEND_EOD_REPORT:
        switch (state) {
          case OPERATION_RESULT_TRUE:
            {
              dismissProgress();
              // On success the progress closes, the status is stored as sent, and a non-blank
              // server message is shown in place of the default text.
              applicationModel.getEndOfDayModel().setEodStatus(true);
              String result1 = (String) result;
              if (result1 != null && !result1.trim().equalsIgnoreCase("")) {
                showAlert(result1, 1);
              } else {
                showAlert("Sent Report Successfully", 1);
              }

              // The comment field is cleared only after a successful send, so a failed send keeps
              // it for retrying.
              mAddComment.setText("");

              break;
            }
          case OPERATION_RESULT_FALSE:
            {
              dismissProgress();
              // On failure the stored status becomes false; the send button is not enabled here
              // but in onResume.
              applicationModel.getEndOfDayModel().setEodStatus(false);
              String result1 = (String) result;
              if (result1 != null && !result1.trim().equalsIgnoreCase("")) {
                showAlert(result1, 1);
              } else {
                showAlert("Sending Report failed", 1);
              }

              break;
            }
        }
        break;
      // Results of the offline upload started by the upload button.
      case MANUAL_SYNC:
        {
          String msg;
          switch (state) {
            case OPERATION_RESULT_TRUE:
              {
                if (result instanceof String) {
                  msg = (String) result;
                  if (msg != null && msg.length() > 0) {
                    showToast(msg, Toast.LENGTH_SHORT);
                    // After a successful upload with a message, the button text takes the fixed
                    // RGB color instead of the red set when offline data exists.
                    mSendOfflineData.setTextColor(Color.rgb(62, 110, 10));
                  }
                }
                clearAnimation();

                break;
              }

            case OPERATION_RESULT_FALSE:
              if (result instanceof String) {
                msg = (String) result;
                if (msg != null && msg.length() > 0) {
                  showToast(msg, Toast.LENGTH_SHORT);
                }
              }

              clearAnimation();
              break;

            // In-progress updates start the spinner and show a toast, falling back to a default
            // message when the result is not a non-empty string.
            case OPERATION_RESULT_INPROGESS:
              {
                CallAnimation(mSyncNow);
                msg = "Offline data upload is in progress";
                if (result instanceof String) {
                  msg = (String) result;
                  if (msg == null || msg.length() == 0) {
                    msg = "Offline data upload is in progress";
                  }
                }
                showToast(msg, Toast.LENGTH_SHORT);
                break;
              }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Minor updates need no handling on this screen.
   */
  @Override
  public void onRecieveMinorUpdate(Api api, OpStates state) {
  }

  private Button mSendOfflineData;
  private TextView mEndOfDayStatus;

  /**
   * Shows the stored status message on green for success or red for failure, and hides the banner
   * when no status has been stored.
   */
  private void updateEodStatus() {
    EndOfDayStatus eodStatus = applicationModel.getEndOfDayModel().getEodStatus();
    if (eodStatus != null) {
      mEndOfDayStatus.setVisibility(View.VISIBLE);
      mEndOfDayStatus.setText(eodStatus.getMessage());
      if (eodStatus.isStatus()) {
        mEndOfDayStatus.setBackgroundColor(Color.GREEN);
      } else {
        mEndOfDayStatus.setBackgroundColor(Color.RED);
      }
    } else {
      mEndOfDayStatus.setVisibility(View.GONE);
    }
  }

  private LinearLayout productivityLayout;
  /**
   * Rebuilds the per-category table: a header at 0, one row per category, and a bold total row;
   * the whole section is hidden when product info has no categories or the query returns no rows.
   */
  private void setDisplayTable_CategoriesTotal(TableLayout tableLayout, Context context) {
    int iIndex = 0;
    double grossQuantity = 0;
    double grossAmount = 0.0;
    String quantity = null;
    String unit = null;
    // Clearing first makes the rebuild repeatable on each resume without duplicated rows.
    tableLayout.removeAllViews();
    tableLayout.refreshDrawableState();
    Cursor cursor = null;
    TableRow row = new TableRow(context);
    TextView categoryTitle = new TextView(context);
    TextView quantity1 = new TextView(context);
    TextView amount = new TextView(context);
    row.setLayoutParams(setTableRowFullWidth);
    categoryTitle.setLayoutParams(setTableRowHalfWidth);
    categoryTitle.setGravity(Gravity.LEFT);
    categoryTitle.setText("Category");
    categoryTitle.setTextColor(Color.BLACK);

    quantity1.setLayoutParams(setTableRowHalfWidth1);
    quantity1.setGravity(Gravity.LEFT);
    quantity1.setText("Quantity");
    quantity1.setTextColor(Color.BLACK);
    amount.setLayoutParams(setTableRowHalfWidth1);
    amount.setGravity(Gravity.LEFT);
    amount.setText("Amount");
    amount.setTextColor(Color.BLACK);
    row.addView(categoryTitle);
    row.addView(quantity1);
    row.addView(amount);
    tableLayout.addView(row, 0, setTableLayout);
    // With no product info only the header remains and the section visibility is left unchanged.
    if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
      if (applicationModel.getProductInfoApiModel().getProductInfo().getCategories() == null)
        mCategoriesTotalLayout.setVisibility(View.GONE);
      else {
        cursor =
            application.getRawQueryCursor(QUERY_CATEGORY_TOTAL);
        boolean visible = false;
        // Any returned row marks the section as visible.
        while (cursor != null && cursor.moveToNext()) {
          visible = true;
          cursor.getString(cursor.getColumnIndex("category_id"));
          String name =
              cursor.getString(
                  cursor.getColumnIndex("category_name"));
          String totalCategoryQuantityStr =
              cursor.getString(
                  cursor.getColumnIndex("quantity"));
          String categoryAmount =
              cursor.getString(
                  cursor.getColumnIndex("price"));

          unit =
              cursor.getString(
                  cursor.getColumnIndex("unit"));

          Logg.d(TAG, "Category, name=: " + name + ",quantity= " + totalCategoryQuantityStr);
          // The price string must be a valid decimal literal for BigDecimal; the row amount is
          // rounded to two places HALF_UP.
          BigDecimal categoryAmountVal = new BigDecimal(categoryAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
          // The quantity text joins the raw summed quantity and the row's unit, such as "4 kg";
          // the last row's unit is kept for the total.
          quantity = (totalCategoryQuantityStr) + " " + unit;
          addCategoryRow(
              tableLayout,
              iIndex,
              name,
              quantity,
              "" + categoryAmountVal);
          double damount = parseDouble(categoryAmount);
          double dquantity = parseDouble(totalCategoryQuantityStr);
          // The gross quantity keeps fractional category quantities. For example, 1.5 plus 1.5
          // totals 3.
          grossQuantity = grossQuantity + dquantity;
          grossAmount = grossAmount + damount;
          iIndex = iIndex + 1;
        }
        // A whole total prints without decimals, so 4.0 shows as "4", while 2.25 plus 1 gives
        // 3.25, which goes through roundOff with two places; the unit is the last row's unit.
        String QuantityWithUnit =
            (grossQuantity == (int) grossQuantity
                    ? "" + (int) grossQuantity
                    : roundOff(grossQuantity, 2))
                + " " + unit;
        TableRow row1 = new TableRow(context);
        row1.setLayoutParams(setTableRowFullWidth);

        TextView Total = new TextView(context);
        TextView TotalQuantity = new TextView(context);
        TextView TotalAmount = new TextView(context);
        Total.setLayoutParams(setTableRowHalfWidth);
        Total.setGravity(Gravity.LEFT);
        Total.setText("Total");
        Total.setTextColor(Color.BLACK);
        Total.setTypeface(Typeface.DEFAULT_BOLD);

        TotalQuantity.setLayoutParams(setTableRowHalfWidth1);
        TotalQuantity.setGravity(Gravity.LEFT);
        TotalQuantity.setText(QuantityWithUnit);
        TotalQuantity.setTextColor(Color.BLACK);
        TotalQuantity.setTypeface(Typeface.DEFAULT_BOLD);

        TotalAmount.setLayoutParams(setTableRowHalfWidth1);
        TotalAmount.setGravity(Gravity.LEFT);
        // The total amount prints the summed double as it is, without the two-place rounding used
        // on each row.
        TotalAmount.setText(" " + grossAmount);
        TotalAmount.setTextColor(Color.BLACK);
        TotalAmount.setTypeface(Typeface.DEFAULT_BOLD);

        row1.addView(Total);
        row1.addView(TotalQuantity);
        row1.addView(TotalAmount);
        tableLayout.addView(
            row1, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }

        // When the query returned no rows, the section is hidden even though a header and total
        // row were built.
        if (!visible) {
          mCategoriesTotalLayout.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Convenience form that adds a category row in the normal typeface.
   */
  private int addCategoryRow(TableLayout tableLayout, int index, String name, String quantity, String amount) {
    return addCategoryRow(tableLayout, index, name, quantity, amount, Typeface.NORMAL);
  }

  /**
   * Inserts at index + 1 because position 0 holds the header, and returns that position; the
   * caller advances its own counter instead of using the return value.
   */
  private int addCategoryRow(TableLayout tableLayout, int index, String name, String quantity, String amount, int style) {
    TableRow row = new TableRow(this);
    TextView categoryName = new TextView(this);
    TextView categoryQuantity = new TextView(this);
    TextView categoryAmount = new TextView(this);
    row.setLayoutParams(setTableRowFullWidth);
    categoryName.setLayoutParams(setTableRowHalfWidth);
    categoryName.setGravity(Gravity.LEFT);
    categoryName.setTextColor(Color.BLACK);
    categoryName.setTypeface(null, style);
    categoryQuantity.setLayoutParams(setTableRowHalfWidth1);
    categoryQuantity.setGravity(Gravity.LEFT);
    categoryQuantity.setTextColor(Color.BLACK);
    categoryQuantity.setTypeface(null, style);
    categoryAmount.setLayoutParams(setTableRowHalfWidth1);
    categoryAmount.setGravity(Gravity.LEFT);
    categoryAmount.setTextColor(Color.BLACK);
    categoryAmount.setTypeface(null, style);

    categoryName.setText(name);
    categoryQuantity.setText(quantity);
    categoryAmount.setText(amount);
    row.addView(categoryName);
    row.addView(categoryQuantity);
    row.addView(categoryAmount);
    // Index 0 becomes position 1, directly under the header.
    tableLayout.addView(row, index + 1, setTableLayout);
    return index + 1;
  }

  /**
   * While a warehouse stock edit or an add-outlet alert is pending, back is passed to the parent
   * tab activity so it can handle it; otherwise the default behavior finishes this activity.
   */
  @Override
  public void onBackPressed() {

    if (getParent() != null && (applicationModel.getGetStockAtWareHouseModel().isEdit()
        || applicationModel.getmAddOutletModel().getShowAlert())) {

      getParent().onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  /** Adds a "Total Discount" row when the orders carry a negative total and returns that total. */
  private double addTotalDiscountRow(int index) {
    // Returns 0 when there is no result row; a null sum is converted by parseDouble.
    double totalDiscountVal = 0.0;
    Cursor cursor = application.getRawQueryCursor(QUERY_TOTAL_DISCOUNT);
    // Reading column 0 of the first row gives the single summed value.
    if (cursor != null && cursor.moveToFirst()) {
      String totalDiscountStr = cursor.getString(0);
      totalDiscountVal = parseDouble(totalDiscountStr);

      // Only a negative total produces a row; zero means no discount and adds nothing.
      if (totalDiscountVal < 0) {
        totalDiscountStr = roundOff(totalDiscountVal, 2);
        varSkUnitName = new TextView(this);

        varQuantity = new TextView(this);

        varAmount = new TextView(this);
        varShort = new TextView(this);
        varConverted = new TextView(this);

        varCases = new TextView(this);
        varUnits = new TextView(this);

        varSkUnitName.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 30000));

        varCases.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.3f));
        varUnits.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
        varAmount.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
        varShort.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));
        varConverted.setLayoutParams(
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0003f));

        varSkUnitName.setText("Total Discount");

        varAmount.setText(totalDiscountStr);
        varQuantity.setText("");
        varShort.setText("");
        varConverted.setText("");
        varCases.setText("");
        varUnits.setText("");

        row = new TableRow(this);
        // The discount row id follows the last data row index passed in.
        row.setId(index + 1);
        row.setLayoutParams(
            new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        row.addView(varSkUnitName);
        varUnits.setText("");
        // Blank cells are added under the same quantity-mode rules so the discount amount lines up
        // in the amount column.
        if (this.applicationModel
            .getGetCompanyInfoModel()
            .getqtyincases()
            .equalsIgnoreCase("0")) {
          row.addView(varCases);
          row.addView(varUnits);
        } else if (this.applicationModel
            .getGetCompanyInfoModel()
            .getqtyincases()
            .equalsIgnoreCase("1")) {
          row.addView(varCases);
        } else if (this.applicationModel
            .getGetCompanyInfoModel()
            .getqtyincases()
            .equalsIgnoreCase("2")) {
          row.addView(varUnits);
        }
        if (this.applicationModel.getGetCompanyInfoModel().isShortageVisible()) {

          row.addView(varShort);
        }
        if (this.applicationModel.getGetCompanyInfoModel().isConvertedCasesVisible()) {

          row.addView(varConverted);
        }
        row.addView(varAmount);
        xTotalOrdersTable.addView(
            row,
            new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      }
      // Closed only when a first row existed; a cursor with no rows is not closed here.
      cursor.close();
    }
    // The caller adds this value to the gross amount, so a negative value lowers the total.
    return totalDiscountVal;
  }

  /**
   * Posts the end-of-day comment to the server off the UI thread and reports the parsed result;
   * the response travels through the jsonResp field, not the return value.
   */
  class AsyncEndofDayReport extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The progress dialog is shown before the request starts.
      showProgress();
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);

      try {

        // A missing response counts as not sent; an exception here shows a generic bad-response
        // alert.
        if (jsonResp != null) {

          if (jsonResp.getResult()) {

            String SendReportSuccessfully =
                EndOfDayActivity.this.getResources().getString(R.string.SendReportSuccessfully);

            EndOfDayActivity.this.dismissProgress();
            applicationModel.getEndOfDayModel().setEodStatus(true);
            showAlert(SendReportSuccessfully, 1);
            mAddComment.setText("");
          } else {

            String ReportNotsend =
                EndOfDayActivity.this.getResources().getString(R.string.ReportNotsend);
            EndOfDayActivity.this.dismissProgress();
            showAlert(ReportNotsend, 1);
            applicationModel.getEndOfDayModel().setEodStatus(false);
          }
        } else {

          // Null jsonResp means the request or JSON parse failed in doInBackground.
          String reportNotSent =
              EndOfDayActivity.this.getResources().getString(R.string.ReportNotSend);
          applicationModel.getEndOfDayModel().setEodStatus(false);
          EndOfDayActivity.this.dismissProgress();
          showAlert(reportNotSent, 1);
        }

      } catch (Exception e) {
        // Reached when reading the response or resources throws, for example when getResult fails
        // on a malformed response.
        e.printStackTrace();

        String badresponse = "We are getting a badresponse, please try again";
        EndOfDayActivity.this.dismissProgress();
        showAlert(badresponse, 1);
      }
      // After any outcome the banner is refreshed, the progress closed and the send button enabled
      // again.
      updateEodStatus();
      EndOfDayActivity.this.dismissProgress();
      mSendReportButton.setEnabled(true);
    }

    /**
     * Builds a form POST to the domain URL plus endofdayreports/endofday, with the session cookie
     * and a versioned User-Agent; every exception is caught and printed.
     */
    @Override
    protected String doInBackground(String... params) {

      HttpPost httppost;
      HttpResponse response;
      try {

        Logg.d(TAG, "send end of day report");
        String postURL =
            ((TelvanoApp) getApplication()).getDomainUrl()
                + "endofdayreports/endofday";
        Logg.d(TAG, "url used: " + postURL);
        HttpClient httpClient = new DefaultHttpClient();
        httppost = new HttpPost(postURL);
        // The cookie carries the app's domain session, and the User-Agent is "Telvano/" plus the
        // version name plus " Android".
        httppost.setHeader("Cookie", ((TelvanoApp) getApplication()).getDomainCookie());
        httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
        Logg.d(TAG, "User-Agent" + "Telvano/" + TelvanoApp.versionname + " Android");
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();

        // The comment field is sent only when it has non-whitespace text; otherwise the form is
        // posted empty.
        if (mAddComment.getText().toString() != null
            && mAddComment.getText().toString().trim().length() > 0) {
          params1.add(new BasicNameValuePair("data[Endofdayreport][comment]", mAddComment.getText().toString()));
        }

        // Parameters are URL-encoded as UTF-8 so non-ASCII comment text survives.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params1, "UTF-8");
        httppost.setEntity(entity);
        response = httpClient.execute(httppost);

        // Each response header name and value is logged before the body is read.
        Header[] headers = response.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
          Header h = headers[i];
          Logg.i("RESPONSE", "Header names: " + h.getName());
          Logg.i("RESPONSE", "Header Value: " + h.getValue());
        }
        HttpEntity resEntity = response.getEntity();
        // A response without an entity leaves jsonResp unchanged.
        if (resEntity != null) {

          String resp = EntityUtils.toString(resEntity);
          Logg.i("RESPONSE", resp);

          Gson gsonParser = new Gson();
          try {

            // A JsonParseException is caught here, so only a successful parse assigns jsonResp.
            jsonResp = gsonParser.fromJson(resp, PostBasicResponse.class);
            Logg.d(
                TAG,
                "jsonResp, Result: "
                    + jsonResp.getResult()
                    + ", Response: "
                    + jsonResp.getReason());

          } catch (JsonParseException e) {
            e.printStackTrace();
            Logg.d(TAG, "BAD RESPONSE");
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // The return value is the tag string and is not used by onPostExecute.
      return TAG;
    }
  }

  /**
   * Starts an upload of offline data when the network is available and shows a toast otherwise.
   */
  private OnClickListener mSendOfflineDataClickListener =
      new OnClickListener() {

        @Override
        public void onClick(View v) {

          // Any previous spin is stopped first so the animation restarts cleanly.
          clearAnimation();
          if (application.checkNetwork()) {

            CallAnimation(mSyncNow);
            // The spin started just before keeps running until a MANUAL_SYNC result calls
            // clearAnimation.
            applicationModel.getEndOfDayModel().sendOfflineData();

          } else {

            String internetCheck = getResources().getString(R.string.internetcheck);
            showToast(internetCheck, Toast.LENGTH_SHORT);
          }
        }
      };
}
