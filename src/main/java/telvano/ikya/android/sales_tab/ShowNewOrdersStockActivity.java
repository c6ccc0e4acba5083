/*
 * Drives the order-entry screen for the outlet of the active visit, or the sale-entry screen when
 * the launching intent marks it as a sale. If the visit is not yet approved, it shows an approval
 * screen and waits for the approval result in onRecieveMajorUpdate before building the order
 * screen. Building the order screen wires up the keyboard, search, QR scan and discount controls.
 * setSpinner then collects the listable categories, and populateOrders or populateSaleFromLoadout
 * puts a product adapter for the chosen category into the list. In sale mode only products present
 * in the loadout map are listed, and in the flat listing only those with available stock. Model
 * updates refresh the category subtotal, the price labels and the gross total shown by the parent
 * SalesTabbedActivity.
 */
package telvano.ikya.android.sales_tab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.adapter.CollateralsSkuListAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSchemes;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.main_tab.LoadoutActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.productinfo.variants.view.ProductListNewAdapter;
import telvano.ikya.android.productinfo.variants.view.ProductsStockOrdersAdapter;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.HorizontalListViewProducts;

import com.google.zxing.client.android.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as a View.OnClickListener for scheme buttons, whose tag is read as a sku id, and as a
 * DialogInterface.OnClickListener whose callback does nothing.
 */
public class ShowNewOrdersStockActivity extends BaseActivity implements
        View.OnClickListener, DialogInterface.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Text size in dip for the header cells built in setProductHeaderInternal.
     */
    private final float EDIT_TEXT_SIZE = 15;
    /**
     * Adapter used when the selected category has variants; it stays assigned after the list
     * switches to a flat product adapter, so the search watcher checks which one the list holds.
     */
    private ProductListNewAdapter mAdapter;
    /**
     * Flat product adapter, rebuilt by every populate call for categories without variants or when
     * no categories exist; the QR handler, search and discount selection act on it.
     */
    private ProductsStockOrdersAdapter mAdapterCasesUnits;
    TextView Tcases, Tunits, Tproducts;
    TextView UNITS_TV;
    TextView title0, title1, title2;
    TableLayout tableLayout;
    EditText searchText;
    private KeyboardView mKeyboardView;
    private ImageButton mQrcode;
    /**
     * Request code for the scan activity; onActivityResult ignores any other code.
     */
    private final int CAPTURE_QRCODE = 1000;
    String selected_item = null;
    private String schemeSku;
    TableRow row = null;
    TextView label = null;
    EditText size = null;
    TextView units = null;
    boolean gotData = false;
    /**
     * Number of loadout entries captured when the sale screen is set up; populateData compares it
     * with a fresh count to decide whether to rebuild the lists.
     */
    private int mLoadoutCount;
    /**
     * Cleared when the user's keyboard setting is positive; only then are the custom key listeners
     * left unattached.
     */
    private boolean mUseCustomKeyboard = true;
    /**
     * Set each time the order screen is built and after approval, and cleared at the end of
     * populateData, so the lists are rebuilt once per setup.
     */
    private boolean mFirstTime;
    private CustomKeyListener mKeyListener;
    /**
     * Loadout entries keyed by skunit id, assigned only in sale mode; every read of it sits on a
     * sale-only path.
     */
    private HashMap<String, LoadoutData> mLoadoutProducts;
    private boolean mVariableDiscount = false;
    private boolean mVariableDiscountSkuwise = false;
    private boolean mApplyCashScheme = false;
    private boolean mSale;
    /**
     * Visit flag deciding whether the scheme column and scheme display in the adapter are shown.
     */
    private boolean mSchemesVisible;
    private boolean mShowSuggestedOrder;
    private EditText mSubTotal;

    public static final int DIALOG_SELECT_SCEME = 100;
    /**
     * Category names in display order; a position here is what mSelectedItemIndex and the saved
     * spinner position refer to.
     */
    private ArrayList<String> mCategoryList;
    /**
     * mDisplayedCategoriesIndex maps a position in mCategoryList to the category's index in
     * productInfo.getCategories(); mDisplayedProductsIndex maps a list row to the product's index
     * in the source list it was filtered from.
     */
    private SparseIntArray mDisplayedCategoriesIndex, mDisplayedProductsIndex;
    private Spinner mSubCategory;
    private Button mCategoriesButton;
    private ArrayAdapter<String> mSpinnerArrayAdapterForCategory;
    private EditText mSearchCategory;
    private ListView mProductListView;
    private ImageButton mSortList;

    private TextView textViewtitle;
    private LinearLayout mDiscountTypeLayout;
    private Spinner mDiscountType;
    /**
     * Background resource and text colour passed to ProductListNewAdapter; they are switched to
     * the filled background with white text when the company id matches a specific constant.
     */
    private int resId;
    private int color;
    /**
     * Position in mCategoryList, not the raw category index; it is translated through
     * mDisplayedCategoriesIndex before use.
     */
    private int mSelectedItemIndex;
    private LinearLayout mSummaryLayout;
    /**
     * Outlet of the active visit, used to look up schemes applicable to a sku.
     */
    private String mOutletId;
    private TextView mMrp;
    private TextView mDp;
    /**
     * Product catalogue captured when the order screen is built; setSpinner and both populate
     * methods index its categories.
     */
    CategorizedProducts productInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The approval state decides which layout is inflated here; onResume runs the same check
        // again and may inflate the layout a second time.
        showApprovalData();
        mOutletId = applicationModel.getVisitsModel().getActiveVisitData()
                .getOutletId();
        mShowSuggestedOrder = applicationModel.getGetCompanyInfoModel()
                .isSuggestedOrder();
    }

    private void showApprovalData() {

        // Only the value "0" (any case) shows the approval screen; any other value shows the order
        // screen, although onResume and onPause act only when the value is "1".
        if (applicationModel.getVisitsModel().getActiveVisitData()
                .getApproved().equalsIgnoreCase("0")) {
            showApprovalScreen();
        } else {
            showPreOrderScreen();
        }
    }

    private void showApprovalScreen() {
        setContentView(R.layout.show_new_orders_activity_unapprove);
        Button approve = (Button) findViewById(R.id.approve);
        // Pressing approve sends an approval request for the outlet when a network is available;
        // the answer arrives as OUTLET_APPROVED in onRecieveMajorUpdate, which dismisses the
        // progress shown here.
        approve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String outletId = applicationModel.getVisitsModel()
                        .getActiveVisitData().getOutletId();
                if (application.checkNetwork()) {
                    applicationModel.getTelvanoOutletApproveModel()
                            .downladData(outletId);
                    showProgress();
                } else {
                    CheckInternet
                            .setMobileDataEnabled(ApplicationModel.getContext());
                    showToast(getResources().getString(R.string.internetcheck),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showPreOrderScreen() {
        // Replacing the content view discards the old view tree, which is why every view field
        // below is looked up again; this method runs on each resume of an unapproved-to-approved
        // visit and after approval.
        setContentView(R.layout.st_show_new_orders_activity);
        Logg.d(TAG, "onCreate(Bundle)");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((TelvanoApp) getApplication()).getApplicationModel().setContext(this);
        // Any positive keyboard setting turns the custom keyboard off for this screen.
        if (applicationModel.getGetUserInfoModel().getKeyBoardView() > 0)
            mUseCustomKeyboard = false;

        mKeyboardView = (KeyboardView) findViewById(R.id.keyboardView);
        Keyboard keyboard = new Keyboard(this, R.layout.qwerty);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(true);

        mKeyListener = new CustomKeyListener();

        // Key listeners are attached only when the custom keyboard is in use; otherwise the view
        // is hidden and receives no listeners.
        if (mUseCustomKeyboard) {
            setCustomKeyboardVisible(View.VISIBLE);
            mKeyboardView.setOnKeyListener(mKeyListener);
            mKeyboardView.setOnKeyboardActionListener(mKeyListener);
        } else {
            setCustomKeyboardVisible(View.GONE);
        }

        // The extra must be present, because its value is dereferenced directly; "sale" in any
        // case selects sale mode and every other value selects order mode.
        String intentextra = getIntent().getExtras().getString(
                "outletdetailtab");

        mSale = false;
        if (intentextra.equalsIgnoreCase("sale")) {
            mSale = true;
        }


        // Resetting this flag makes the next populateData rebuild the categories and the list even
        // when it ran before.
        mFirstTime = true;

        // The loadout map and its size are captured only for sales; order mode never reads them.
        if (mSale) {
            mLoadoutProducts = applicationModel
                    .getLoadoutModel().getLoadoutHashMap();
            mLoadoutCount = mLoadoutProducts.size();
        }
        ((TelvanoApp) getApplication()).getApplicationModel()
                .getShowNewOrdersModel().setSale(mSale);

        mDisplayedCategoriesIndex = new SparseIntArray();

        mDisplayedProductsIndex = new SparseIntArray();
        mProductListView = (ListView) findViewById(R.id.product_list);
        mProductListView.setDescendantFocusability(262144);
        mCategoriesButton = (Button) findViewById(R.id.button_categories);
        mCategoriesButton.setOnClickListener(mCategoriesButtonClickListener);

        searchText = (EditText) findViewById(R.id.search_editText_forSku_new);
        mQrcode = (ImageButton) findViewById(R.id.qrcode);
        mSortList = (ImageButton) findViewById(R.id.sortby);
        mSubCategory = (Spinner) findViewById(R.id.subCategory);
        mSubCategory.setVisibility(View.GONE);
        mQrcode.setOnClickListener(mQrcodeOnClickListener);
        // The QR button shows only when the company setting equals "1"; its listener is attached
        // either way.
        if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
                .getSetting().getShowqrcode().equalsIgnoreCase("1")) {

            mQrcode.setVisibility(View.VISIBLE);

        } else {

            mQrcode.setVisibility(View.GONE);
        }
        mSortList.setOnClickListener(mSortClickListener);
        // The sort button starts hidden, and both populate methods keep it hidden, so the sort
        // dialog opens only if something else makes the button visible.
        mSortList.setVisibility(View.GONE);
        textViewtitle = (TextView) findViewById(R.id.textViewtitle);

        if (mSale) {
            textViewtitle.setText(UiAliasConstantValues.SALE + "(s)");
        } else {
            String order = applicationModel.getGetCompanyInfoModel()
                    .getUiAliasesValue("ORDER");
            textViewtitle.setText(order + "(s)");
        }

        productInfo = ((TelvanoApp) getApplication()).getApplicationModel()
                .getProductInfoApiModel().getProductInfo();
        searchText.setHint("Search Products");
        searchText.setHintTextColor(Color.LTGRAY);
        searchText.setVisibility(View.VISIBLE);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus and losing focus both go through setCustomKeyboardVisible; on
                // losing focus the system keyboard is first dismissed using the field's window
                // token.
                if (hasFocus) {

                    setCustomKeyboardVisible(View.GONE);

                } else {
                    hideDefaultKeyboard(searchText.getWindowToken());
                    setCustomKeyboardVisible(View.VISIBLE);
                }

            }
        });
        Logg.d(TAG,
                "ApplicationModel"
                        + ((TelvanoApp) getApplication()).getApplicationModel());
        resId = R.drawable.editbox_background;
        color = Color.BLACK;

        mSummaryLayout = (LinearLayout) findViewById(R.id.summaryLayout);
        mMrp = (TextView) findViewById(R.id.mrp);
        mDp = (TextView) findViewById(R.id.dp);
        mSubTotal = (EditText) findViewById(R.id.subTotal);
        mDiscountTypeLayout = (LinearLayout) findViewById(R.id.discountTypeLayout);

        mDiscountType = (Spinner) findViewById(R.id.discountType);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.discountTypeArray, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mDiscountType.setAdapter(adapter);
        mDiscountType.setOnItemSelectedListener(mDiscountTypeSelectedListener);
        // For the matching company id, the variant list uses the filled edit background with white
        // text instead of the default background with black text.
        if (applicationModel.getGetCompanyInfoModel().getCompanyId()
                .equalsIgnoreCase(Constant.ENAMORE_COMPANY_ID)) {
            resId = R.drawable.editbox_background_filled;
            color = Color.WHITE;
        }
        // The search filters whichever adapter the list currently holds.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Surrounding spaces are trimmed before the text reaches the adapter filter.
                String text = s.toString().trim();
                // mAdapter is filtered only while it is the list's adapter, since it is kept after
                // the list moves to a flat adapter; otherwise the flat adapter, if any, gets the
                // text.
                if (mAdapter != null && mProductListView.getAdapter() == mAdapter) {
                    mAdapter.filter(text);
                } else if (mAdapterCasesUnits != null) {
                    mAdapterCasesUnits.filter(text);
                }
            }
        });


        searchText.setGravity(Gravity.LEFT);

        String areaId = applicationModel.getVisitsModel().getActiveVisitData()
                .getArea_id();

        // Checks if scheme visible on ordersale screen
        mSchemesVisible = applicationModel.getVisitsModel()
                .getActiveVisitData().isSchemesVisibleInOrderSaleScreen();
        Logg.i(TAG, "Schemes visible: " + mSchemesVisible);


        // The same flag controls the discount type row here, the discount column in the header and
        // the adapter's discount display through setVariableDiscount.
        mVariableDiscountSkuwise = applicationModel.getVisitsModel()
                .getActiveVisitData().isVariableDiscountCategoryOrSkuWise();
        if (mVariableDiscountSkuwise) {
            mDiscountTypeLayout.setVisibility(View.VISIBLE);
        } else {
            mDiscountTypeLayout.setVisibility(View.GONE);
        }

    }

    public void setCustomKeyboardVisible(int visibility) {
        // Visibility follows the user's keyboard setting; the argument is not used
        if (applicationModel.getGetUserInfoModel().getKeyBoardView() > 0) {

            mKeyboardView.setVisibility(View.GONE);
        } else {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    private void hideDefaultKeyboard(IBinder windowToken) {
        // Flags 0 hides the system keyboard with no restrictions on how it was shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    private void onSpinnerChange(final ShowNewOrdersStockActivity activity) {
        mCategoriesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logg.d(TAG, "onItemselected: ");

                setProductHeader();
                if (mSale) {
                    populateSaleFromLoadout(applicationModel.getSortedSku());
                } else {
                    populateOrders(applicationModel.getSortedSku());
                }
                searchText.setText("");
                updateSubTotal();
                applicationModel.getShowNewOrdersModel().updatePriceDisplay(
                        null);
                updatePrice();

            }
        });

    }

    /**
     * The header is looked up again on every call because setContentView may have replaced the
     * view tree since the previous call.
     */
    private void setProductHeader() {
        mProductHeader = (LinearLayout) findViewById(R.id.header_values);
        // Posting defers the build until after the current handler pass; since callers run
        // populateOrders or populateSaleFromLoadout right after this, the runnable reads the
        // category those calls just selected.
        mProductHeader.post(new Runnable() {
            public void run() {
                setProductHeaderInternal();
            }
        });
    }

    private void setProductHeaderInternal() {
        Category categoriesProduct = ((TelvanoApp) getApplication())
                .getApplicationModel().getShowNewOrdersModel()
                .getSelectedCategory();
        // A selected category with at least one variant gets a size-grid header; any other case,
        // including no selected category, gets the flat product header.
        if (categoriesProduct != null
                && categoriesProduct.getVariants().size() > 0) {
            List<String> productSizes = categoriesProduct.getSizes();
            mProductHeader.removeAllViews();
            // Ids count up from 1 across the row; with sizes S and M the cells get ids 1 for the
            // variant name, 2 for S, 3 for M and 4 for Total.
            int id = 1;
            Float weight = 0.45f;
            TextView textView = new TextView(getApplicationContext());
            textView.setId(id);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);

            // Width 0 with a weight lets the LinearLayout share the row by weight, so the name
            // column takes 0.45 and each later column 0.23 of the weight sum.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, weight);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.LEFT);
            textView.setText(R.string.hdr_variant_name);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setMaxLines(2);

            textView.setEllipsize(TextUtils.TruncateAt.END);
            mProductHeader.addView(textView);
            id++;
            weight = 0.23f;
            for (int i = 0; i < productSizes.size(); i++) {
                textView = new TextView(getApplicationContext());
                textView.setId(id);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);

                layoutParams = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, weight);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setText(productSizes.get(i));
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(null, Typeface.BOLD);

                mProductHeader.addView(textView);
                id++;
            }
            // The Total column reuses the 0.23 weight set for the size columns.
            textView = new TextView(getApplicationContext());
            textView.setId(id);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);

            layoutParams = new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, weight);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setText("Total");
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(null, Typeface.BOLD);
            mProductHeader.addView(textView);

        } else {
            // The flat header is rebuilt from scratch, so columns from a previous category never
            // remain.
            mProductHeader.removeAllViews();

            int id = 1;
            float weight = 0.45f;
            TextView textView = createTextView(
                    id++, getString(R.string.hdr_products), weight);
            textView.setGravity(Gravity.LEFT);
            mProductHeader.addView(textView);
            String stock = "Stock";
            String orders = "Order";
            // Only the value "1" labels stock and orders in cases; every other value, including
            // "2", labels them in units.
            if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("1")) {
                stock = stock + " (in " + UiAliasConstantValues.CASE + "(s))";
                orders = orders + " (in " + UiAliasConstantValues.CASE + "(s))";
            } else {
                stock = stock + " (in units)";
                orders = orders + " (in units)";
            }
            String scheme = "Scheme";
            String discount = "Discount";
            String priceUnit = "Price\n(per unit)";
            String mrpUnit = "MRP\n(per unit)";

            // Per-unit price columns are considered only when this value is positive; the two
            // flags below then pick MRP, price or both.
            int pricePerUnit = applicationModel.getGetCompanyInfoModel()
                    .getPricePerUnitVisible();
            weight = 0.23f;
            // All candidate cells are created first with consecutive ids, and only those passing
            // their checks are added; the add order fixes the column order as suggested order,
            // MRP, price, stock, orders, scheme, discount.
            TextView suggestedOrder = createTextView(
                    id++, "Suggested\n" + orders, weight);
            TextView Tprice = createTextView(id++, priceUnit, weight);
            TextView Tmrp = createTextView(id++, mrpUnit, weight);
            TextView Tstock = createTextView(id++, stock, weight);
            TextView Torders = createTextView(id++, orders, weight);
            TextView Tscheme = createTextView(id++, scheme, weight);
            TextView Tdiscount = createTextView(id++, discount, weight);
            String areaId = applicationModel.getVisitsModel()
                    .getActiveVisitData().getArea_id();

            if (applicationModel.getGetCompanyInfoModel().isSuggestedOrder())
                mProductHeader.addView(suggestedOrder);
            if (pricePerUnit > 0) {
                if (applicationModel.getGetCompanyInfoModel()
                        .isMrpPerUnitVisible()) {
                    mProductHeader.addView(Tmrp);
                }
                if (applicationModel.getGetCompanyInfoModel()
                        .isPricePerUnitVisible()) {
                    mProductHeader.addView(Tprice);
                }
            }
            // Each of "0", "1" and "2" adds the same stock and order pair; any other value leaves
            // both columns out.
            if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("0")) {
                mProductHeader.addView(Tstock);
                mProductHeader.addView(Torders);
            } else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("1")) {
                mProductHeader.addView(Tstock);
                mProductHeader.addView(Torders);
            } else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("2")) {
                mProductHeader.addView(Tstock);
                mProductHeader.addView(Torders);
            }

            if (mSchemesVisible) {
                mProductHeader.addView(Tscheme);
            }
            // The discount column follows the same visit flag that shows the discount type row.
            if (mVariableDiscountSkuwise) {
                mProductHeader.addView(Tdiscount);
            }
        }
    }

    protected void Add_new_layout() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Logg.d(TAG, "onPostCreate");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logg.d(TAG, "onPostResume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logg.d(TAG, "onResume");
        // The layout is inflated again on every resume; because building the order screen sets
        // mFirstTime, populateData rebuilds the lists on every resume of an approved visit.
        showApprovalData();

        // Only an approved value of "1" fills the lists; the approval screen needs no data.
        if (applicationModel.getVisitsModel().getActiveVisitData()
                .getApproved().equalsIgnoreCase("1")) {

            populateData();

        }
    }

    @Override
    protected void onPause() {

        Logg.d(TAG, "ON PAUSE");
        // The gross amount is recomputed and pushed to the parent before the screen pauses, but
        // only for approved visits.
        if (applicationModel.getVisitsModel().getActiveVisitData()
                .getApproved().equalsIgnoreCase("1")) {
            updateTotalPrice();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logg.d(TAG, "on destroy");

        super.onDestroy();
    }

    /**
     * Returns column 0 of the last row read, or 0 when the cursor has no rows; the cursor is
     * closed even if a read throws.
     */
    public int readCursorInt(Cursor cursor) {
        int returnValue = 0;
        try {
            while (cursor.moveToNext()) {
                returnValue = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        return returnValue;
    }

    /**
     * Same as readCursorInt for text: the last row's column 0, or an empty string when there are
     * no rows, with the cursor always closed.
     */
    public String readCursorString(Cursor cursor) {
        String returnValue = new String();
        try {
            while (cursor.moveToNext()) {
                returnValue = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }

        return returnValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logg.d(TAG, "On Activity result");
        switch (requestCode) {
            case CAPTURE_QRCODE:
                // The result stays empty when the scan is cancelled or returns no extras, and only
                // the log line runs.
                String result = "";
                if (resultCode == RESULT_OK && data != null
                        && data.getExtras() != null) {
                    // handle scan result
                    result = data.getExtras().getString("SCAN_RESULT");
                    if (mProductListView != null
                            && mProductListView.getAdapter() != null) {
                        final ListAdapter listAdapter = mProductListView.getAdapter();
                        // The scan is linear and stops at the first match, so if rows 0 and 3 both
                        // carry the scanned id, row 0 is selected.
                        int position = -1;
                        for (int i = 0; i < listAdapter.getCount(); i++) {
                            // A list item is a SkunitId, or a Product in the stock/orders adapter.
                            Object item = listAdapter.getItem(i);
                            if (item instanceof Product ? ((Product) item).getSkunit().getId().equals(result)
                                    : item instanceof SkunitId && ((SkunitId) item).getSkunit_id().equals(result)) {
                                position = i;
                                break;
                            }
                        }

                        if (position >= 0) {
                            final int pos = position;
                            // The selection is delayed by 500 ms; listAdapter is captured before
                            // the delay, so the cast matches the adapter the match was found in.
                            mProductListView.postDelayed(new Runnable() {
                                                             public void run() {
                                                                 // The adapter cast depends on the adapter the list
                                                                 // actually holds.
                                                                 if (listAdapter instanceof ProductListNewAdapter) {
                                                                     ((ProductListNewAdapter) listAdapter)
                                                                             .setSelected(pos);
                                                                 } else if (listAdapter instanceof ProductsStockOrdersAdapter) {
                                                                     ((ProductsStockOrdersAdapter) listAdapter)
                                                                             .setSelected(pos);
                                                                 }
                                                                 // Scrolling, selecting and focusing happen in that
                                                                 // order after the adapter marks the row as selected.
                                                                 mProductListView.smoothScrollToPosition(pos);
                                                                 mProductListView.setSelection(pos);
                                                                 mProductListView.requestFocus();

                                                             }
                                                         }
                                    , 500);
                        } else {
                            // A scan that matches no row only shows a toast; the list is not
                            // changed.
                            showToast(getResources().getString(
                                    R.string.noproduct_for_scancode),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
                Logg.d(TAG, "Result received: " + result);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a bold, centred, black header cell with width 0 and the given weight, limited to
     * three lines; callers pick the ids.
     */
    private TextView createTextView(int id, String text, float weight) {
        TextView textView = new TextView(getApplicationContext());
        textView.setId(id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, weight);

        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setMaxLines(3);
        textView.setSelected(true);

        return textView;
    }

    void showSchemeDialog() {
    }

    private void populateData() {
        if (mSale) {
            // The current loadout count is read fresh so a loadout approved while the screen was
            // away can be detected.
            int currentLoadoutCount = applicationModel.getLoadoutModel()
                    .checkLoadoutForSale();
            // An empty loadout shows an alert, but the lists are still built below, so an empty
            // category list results.
            if (currentLoadoutCount <= 0) {
                if (applicationModel.getPdaLoginModel().getRoleId()
                        .equalsIgnoreCase("6")) {
                    // Role "6" gets a plain notice whose button only dismisses; every other role
                    // gets alert type 1, whose button opens LoadoutActivity.
                    showLoadoutAlert("There are no inventory available.", 2);
                }
                else {

                    showLoadoutAlert("There are no approved loadouts.\n"
                            + "You can not proceed with sales.", 1);
                }
            }
            // Sales are rebuilt when the screen was just set up or when the loadout count differs
            // from the count captured at setup.
            if (mFirstTime || (mLoadoutCount != currentLoadoutCount)) {
                setSpinner();
                setProductHeader();
                populateSaleFromLoadout(applicationModel.getSortedSku());
            }
        } else {
            // Order lists depend on no changing count, so they are rebuilt only after a fresh
            // setup.
            if (mFirstTime) {
                setSpinner();
                setProductHeader();
                populateOrders(applicationModel.getSortedSku());
            }
        }
        // Cleared on every path so a later call without a new setup skips the rebuild.
        mFirstTime = false;
    }

    @Override
    public void onRecieveMajorUpdate(Api mAPIName, OpStates mStatus,
                                     Object mData) {

        switch (mAPIName) {

            case OUTLET_APPROVED:
                switch (mStatus) {
                    // On approval the order screen is built and filled right away, then the visit
                    // is marked "1" so later resumes and pauses treat it as approved.
                    case OPERATION_RESULT_TRUE: {
                        Logg.d(TAG, "Outlet Approved True");
                        dismissProgress();
                        mFirstTime = true;
                        showPreOrderScreen();
                        populateData();
                        applicationModel.getVisitsModel().getActiveVisitData()
                                .setApproved("1");
                    }
                    break;
                    case OPERATION_RESULT_FALSE: {
                        // A negative answer leaves the approval screen in place and only hides the
                        // progress.
                        Logg.d(TAG, "Outlet Not Approved");
                        showToast("Outlet Yet Not Approved", Toast.LENGTH_SHORT);
                        dismissProgress();
                    }
                    break;

                    default:
                        break;
                }
                break;


            case PRODUCT_DISPLAY:
                // DATA_MODIFIED refreshes the category subtotal and the gross total; UPDATE_PRICE
                // refreshes only the MRP and DP labels.
                if (mStatus == OpStates.DATA_MODIFIED) {
                    updateSubTotal();
                } else if (mStatus == OpStates.UPDATE_PRICE) {
                    updatePrice();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api mAPIName, OpStates mStatus) {

    }

    public void onSchemeSelected(String schemeId) {
    }

    void showCashSchemeDialog() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    private void setSpinner() {
        Logg.d(TAG, "setspinner");
        // The name list is replaced, but mDisplayedCategoriesIndex is not cleared; append
        // overwrites the same display positions 0, 1, 2 on each rebuild.
        mCategoryList = new ArrayList<String>();

        int categoryIndex = 0;
        int displayedIndex = 0;

        // Categories are assumed present; the flag is set false only when the catalogue has no
        // categories, and both populate methods branch on it.
        getApplicationModel().getShowNewOrdersModel().setCategoryPresent(true);

        // With no catalogue nothing below runs, so the category button keeps whatever state the
        // layout gave it.
        if (productInfo != null) {
            String areaId = getApplicationModel().getVisitsModel()
                    .getActiveVisitData().getArea_id();
            String warehouseId = getApplicationModel().getVisitsModel()
                    .getActiveVisitData().getWarehouseId();
            HashMap<String, Product> warehouseProductHashMap = getApplicationModel()
                    .getProductInfoApiModel().getProductInfo()
                    .getWarehouseProductHashMap(warehouseId);
            List<WareHouse> warehouses = productInfo.getWarehouses();

            if (productInfo.getCategories() != null
                    && productInfo.getCategories().size() > 0) {
                for (Category category : productInfo.getCategories()) {
                    List<SkunitId> skunitIds = category.getProducts();

                    // The category with id "0" gets its product list replaced with the skunit ids
                    // of the visit's warehouse.
                    if (category.getCategory().getId().equals("0")) {
                        List<SkunitId> products = applicationModel
                                .getProductInfoApiModel()
                                .getProductInfo()
                                .getSkunitIds(warehouseId);
                        category.setProducts(products);
                    }

                    // When warehouses exist, the category's relevant products for the warehouse
                    // are computed and used instead of its full list; populateOrders later reads
                    // the same relevant list.
                    if (warehouses != null && warehouses.size() > 0) {
                        category.setRelevantProducts(warehouseId, warehouseProductHashMap);
                        skunitIds = category.getRelevantProducts();
                    }
                    // If category has products
                    if (skunitIds != null && skunitIds.size() > 0) {
                        // In sale mode a category is listed once if any of its products is in the
                        // loadout; the break stops after the first match so the name is not added
                        // twice.
                        if (mSale) {
                            for (SkunitId product : skunitIds) {
                                if (mLoadoutProducts.containsKey(product
                                        .getSkunit_id())) {
                                    mCategoryList.add(category.getCategory()
                                            .getName());
                                    mDisplayedCategoriesIndex.append(
                                            displayedIndex, categoryIndex);
                                    displayedIndex++;
                                    break;
                                }
                            }
                        } else {
                            mCategoryList.add(category.getCategory().getName());
                            mDisplayedCategoriesIndex.append(displayedIndex,
                                    categoryIndex);
                            displayedIndex++;
                        }
                    }
                    categoryIndex++;
                }

                if (mCategoryList.size() > 0) {

                    // A saved position beyond the number of listed categories, which can shrink
                    // when the loadout changes, falls back to the first category.
                    int savedPosition = applicationModel.getVisitsModel()
                            .getActiveVisitData().getSpinnerSelectedPosition();
                    if (savedPosition >= mCategoryList.size()) {
                        savedPosition = 0;
                    }
                    // The selected name and index come from the saved position, so a rebuild keeps
                    // the user's last category.
                    selected_item = mCategoryList.get(savedPosition);
                    mSelectedItemIndex = savedPosition;
                    // The button shows the selected name; tapping it opens the category dialog.
                    mCategoriesButton.setText(selected_item);
                    mCategoriesButton.setVisibility(View.VISIBLE);

                } else {
                    mCategoriesButton.setVisibility(View.GONE);
                }
            } else {
                mCategoriesButton.setVisibility(View.GONE);
                getApplicationModel().getShowNewOrdersModel()
                        .setCategoryPresent(false);
            }
        }
    }

    /**
     * Alert type 1 opens LoadoutActivity when the button is pressed; any other type only closes
     * the alert.
     */
    protected void showLoadoutAlert(String msg, final int alertType) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (alertType == 1) {
                    Intent loadoutActivity = new Intent();
                    loadoutActivity.setClass(ShowNewOrdersStockActivity.this,
                            LoadoutActivity.class);
                    startActivity(loadoutActivity);
                }
            }
        });
        alertDialog.show();
    }

    private void populateOrders(String sortedBy) {

        // The flag set by setSpinner decides between the flat product list and the per-category
        // list.
        boolean categoryPresent = getApplicationModel()
                .getShowNewOrdersModel().isCategoryPresent();

        populateOrders(categoryPresent, sortedBy);
    }

    private void populateOrders(boolean categoryPresent, String sortedBy) {

        // Without categories every product of the visit's area is listed in one flat adapter.
        if (!categoryPresent) {
            String areaId = getApplicationModel().getVisitsModel()
                    .getActiveVisitData().getArea_id();
            List<Product> products = getApplicationModel()
                    .getProductInfoApiModel().getProductInfo()
                    .getProducts(areaId);

            mAdapterCasesUnits = new ProductsStockOrdersAdapter(products,
                    ((TelvanoApp) getApplication()).getApplicationModel());
            mAdapterCasesUnits.setContext(this);

            // The quantity setting maps "1" to 1 and "2" to 2; any other value, including an
            // unknown one, maps to 0.
            if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("1")) {
                mAdapterCasesUnits.setCaseAvailable(1);
            } else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("2")) {
                mAdapterCasesUnits.setCaseAvailable(2);
            } else {
                mAdapterCasesUnits.setCaseAvailable(0);
            }
            mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
            setVariableDiscount(mAdapterCasesUnits);
            mProductListView.setAdapter(mAdapterCasesUnits);
            // With no category to read a discount type from, the spinner is set to its first
            // position.
            if (mVariableDiscountSkuwise) {
                mDiscountType.setSelection(0);
            }
        } else {
            // When no category is listed, the list keeps whatever adapter it had before.
            if (mCategoryList == null || mCategoryList.size() == 0)
                // nothing to show
                return;
            // The display position is translated to the real category index; SparseIntArray.get
            // returns 0 for a missing key, so an unknown position reads the first category.
            int categoryIndex = mDisplayedCategoriesIndex.get(mSelectedItemIndex);
            String warehouseId = getApplicationModel().getVisitsModel()
                    .getActiveVisitData().getWarehouseId();
            HashMap<String, Product> warehouseProductHashMap = getApplicationModel()
                    .getProductInfoApiModel().getProductInfo()
                    .getWarehouseProductHashMap(warehouseId);
            Category category = productInfo.getCategories().get(categoryIndex);

            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getShowNewOrdersModel().setSelectedCategory(category);
            List<WareHouse> warehouses = productInfo.getWarehouses();
            // Categories with variants use the variant adapter and show the MRP and DP summary;
            // all others use the flat stock and orders adapter.
            if (category.getVariants() != null
                    && category.getVariants().size() > 0) {
                mSortList.setVisibility(View.GONE);
                mAdapter = new ProductListNewAdapter(category.getVariants(),
                        ((TelvanoApp) getApplication()).getApplicationModel(),
                        resId, color, 0, false);
                mAdapter.setOnVariantClickListener(onVariantClickListener);
                mProductListView.setAdapter(mAdapter);
                mSummaryLayout.setVisibility(View.VISIBLE);
            } else {
                mSortList.setVisibility(View.GONE);

                int pricePerUnit = applicationModel.getGetCompanyInfoModel()
                        .getPricePerUnitVisible();
                // The warehouse's relevant products replace the full list when warehouses exist,
                // matching what setSpinner computed.
                List<SkunitId> skunitIds = category.getProducts();
                if (warehouses != null && warehouses.size() > 0) {
                    skunitIds = category.getRelevantProducts();
                }

                // Sorting by skunit id reorders ids before they are resolved to products; the
                // other four sort names reorder the resolved products, and any other value keeps
                // catalogue order.
                if (sortedBy != null && sortedBy.equalsIgnoreCase("Skunit Id"))
                    skunitIds = applicationModel.getProductInfoApiModel()
                            .getProductInfo().arrangeBySku(skunitIds);
                List<Product> products = getProducts(skunitIds);
                if (sortedBy != null && sortedBy.equalsIgnoreCase("Name"))
                    products = applicationModel.getShowNewOrdersModel()
                            .arrangeByName(products);

                else if (sortedBy != null && sortedBy.equalsIgnoreCase("Focus"))
                    products = applicationModel.getShowNewOrdersModel()
                            .arrangeByFocus(products);

                else if (sortedBy != null
                        && sortedBy.equalsIgnoreCase("Last Order"))
                    products = applicationModel.getShowNewOrdersModel()
                            .arrangeByLastOrderOrSale(products, false);
                else if (sortedBy != null
                        && sortedBy.equalsIgnoreCase("Last Sale"))
                    products = applicationModel.getShowNewOrdersModel()
                            .arrangeByLastOrderOrSale(products, true);

                // Same quantity mapping as the no-category branch, here passed through the
                // constructor together with the per-unit price setting.
                if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                        .equalsIgnoreCase("1")) {
                    mAdapterCasesUnits = new ProductsStockOrdersAdapter(
                            products,
                            ((TelvanoApp) getApplication())
                                    .getApplicationModel(), this, 1,
                            pricePerUnit);
                } else if (applicationModel.getGetCompanyInfoModel()
                        .getqtyincases().equalsIgnoreCase("2")) {
                    mAdapterCasesUnits = new ProductsStockOrdersAdapter(
                            products,
                            ((TelvanoApp) getApplication())
                                    .getApplicationModel(), this, 2, pricePerUnit);
                } else {
                    mAdapterCasesUnits = new ProductsStockOrdersAdapter(
                            products,
                            ((TelvanoApp) getApplication())
                                    .getApplicationModel(), this, 0, pricePerUnit);
                }
                mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
                setVariableDiscount(mAdapterCasesUnits);
                mProductListView.setAdapter(mAdapterCasesUnits);
                // A category discount type of 1 selects position 0 and any other value position 1,
                // matching the listener that maps position 0 to type 1 and position 1 to type 2.
                if (mVariableDiscountSkuwise) {
                    int discountType = category.getDiscountType();
                    if (discountType == 1) {
                        mDiscountType.setSelection(0);
                    } else {
                        mDiscountType.setSelection(1);
                    }
                }
            }
        }
    }

    private void populateSaleFromLoadout(String sortedBy) {
        boolean categoryPresent = getApplicationModel()
                .getShowNewOrdersModel().isCategoryPresent();
        // Same dispatch as populateOrders, using the flag set by setSpinner.
        populateSaleFromLoadout(categoryPresent, sortedBy);
    }

    private void populateSaleFromLoadout(boolean categoryPresent, String sortedBy) {

        if (!categoryPresent) {
            // productIndex counts every product in the source list while displayedProductIndex
            // counts only those listed, so the pair maps list rows back to source positions.
            int productIndex = 0, displayedProductIndex = 0;
            String areaId = getApplicationModel().getVisitsModel()
                    .getActiveVisitData().getArea_id();
            List<Product> products = getApplicationModel()
                    .getProductInfoApiModel().getProductInfo()
                    .getProducts(areaId);
            // A missing product list is treated as empty, giving an empty adapter rather than
            // skipping the adapter update.
            if (products == null) products = new ArrayList<Product>();
            List<Product> displayableProducts = new ArrayList<Product>();

            // The map is cleared because the rows of a new listing may map to different source
            // positions.
            mDisplayedProductsIndex.clear();
            for (Product p : products) {
                if (mLoadoutProducts.containsKey(p.getSkunit().getId())) {
                    Logg.d(TAG,
                            "Skunit in hashmap: " + p.getSkunit().getId());
                    LoadoutData loadoutData = mLoadoutProducts.get(p
                            .getSkunit().getId());
                    // Only loadout products with positive available stock are listed; the
                    // return-as-replacement setting is passed to the stock calculation.
                    if (loadoutData
                            .getAvailableStock(
                                    applicationModel
                                            .getGetCompanyInfoModel()
                                            .isReturnAsReplacement()) > 0) {
                        displayableProducts.add(p);
                        // With products P0, P1 and P2 where P1 is not in the loadout, the rows map
                        // 0 to 0 and 1 to 2.
                        mDisplayedProductsIndex.append(displayedProductIndex,
                                productIndex);
                        displayedProductIndex++;
                    }
                }
                productIndex++;
            }

            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getShowNewOrdersModel()
                    .setDisplayProductsIndex(mDisplayedProductsIndex);
            mAdapterCasesUnits = new ProductsStockOrdersAdapter(
                    displayableProducts,
                    ((TelvanoApp) getApplication()).getApplicationModel());
            mAdapterCasesUnits.setContext(this);
            if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("1")) {
                mAdapterCasesUnits.setCaseAvailable(1);
            } else if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                    .equalsIgnoreCase("2")) {
                mAdapterCasesUnits.setCaseAvailable(2);
            } else {
                mAdapterCasesUnits.setCaseAvailable(0);
            }
            mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
            setVariableDiscount(mAdapterCasesUnits);
            mProductListView.setAdapter(mAdapterCasesUnits);
            if (mVariableDiscountSkuwise) {
                mDiscountType.setSelection(0);
            }
        } else {
            // With no listed categories, the list keeps its previous adapter.
            if (mCategoryList == null || mCategoryList.size() == 0) {
                return;
            }
            int categoryIndex = mDisplayedCategoriesIndex.get(mSelectedItemIndex);

            Category category = productInfo.getCategories().get(categoryIndex);

            ((TelvanoApp) getApplication()).getApplicationModel()
                    .getShowNewOrdersModel().setSelectedCategory(category);
            if (category.getVariants() != null
                    && category.getVariants().size() > 0) {
                mSortList.setVisibility(View.GONE);
                mAdapter = new ProductListNewAdapter(category.getVariants(),
                        ((TelvanoApp) getApplication()).getApplicationModel(),
                        resId, color, 0, false);
                mAdapter.setOnVariantClickListener(onVariantClickListener);
                mProductListView.setAdapter(mAdapter);
                mSummaryLayout.setVisibility(View.VISIBLE);
            } else {
                mSortList.setVisibility(View.GONE);

                // The sale branch walks the category's full product list, keeping only skunits
                // present in the loadout; no stock check is applied here.
                List<SkunitId> skunitIds = new ArrayList<SkunitId>();

                int productIndex = 0, displayedProductIndex = 0;

                mDisplayedProductsIndex.clear();
                List<Product> products = new ArrayList<Product>();
                CategorizedProducts catPdtInfo = applicationModel
                        .getProductInfoApiModel().getProductInfo();
                HashMap<String, Product> warehouseWiseHashMap = applicationModel
                        .getProductInfoApiModel().getProductInfo()
                        .getWarehouseProductHashMap(applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId());
                for (SkunitId id : category.getProducts()) {
                    if (mLoadoutProducts.containsKey(id.getSkunit_id())) {

                        Logg.d(TAG,
                                "Skunit in hashmap: " + id.getSkunit_id());

                        // A fresh SkunitId carrying only the id is kept so the skunit-id sort can
                        // reorder the listed ids.
                        skunitIds.add(new SkunitId(id.getSkunit_id()));

                        // The mapped position is the index in category.getProducts(), so with
                        // products at indexes 0, 1 and 2 and only 0 and 2 in the loadout, rows map
                        // 0 to 0 and 1 to 2.
                        mDisplayedProductsIndex.append(displayedProductIndex,
                                productIndex);
                        displayedProductIndex++;

                        Product productFromCat = catPdtInfo.getProduct(id.getSkunit_id());
                        Product productFromWH = null;
                        if (warehouseWiseHashMap != null) {
                            productFromWH = warehouseWiseHashMap.get(id.getSkunit_id());
                        }
                        // The warehouse's product is preferred over the catalogue product for the
                        // same id; a skunit found in neither is not listed, although its index was
                        // already mapped.
                        Product p = (productFromWH != null) ? productFromWH : productFromCat;
                        if (p != null) {
                            products.add(p);
                        }
                    }
                    productIndex++;
                }

                ((TelvanoApp) getApplication()).getApplicationModel()
                        .getShowNewOrdersModel()
                        .setDisplayProductsIndex(mDisplayedProductsIndex);

                // Sorting by skunit id rebuilds the product list from the sorted ids through
                // getProducts; the other sorts reorder the products already collected.
                if (sortedBy != null && sortedBy.equalsIgnoreCase("Skunit Id")) {
                    skunitIds = applicationModel.getProductInfoApiModel()
                            .getProductInfo().arrangeBySku(skunitIds);
                    products = getProducts(skunitIds);

                } else if (sortedBy != null && sortedBy.equalsIgnoreCase("Name")) {
                    products = applicationModel.getShowNewOrdersModel().arrangeByName(products);
                } else if (sortedBy != null && sortedBy.equalsIgnoreCase("Focus"))
                    products = applicationModel.getShowNewOrdersModel()
                            .arrangeByFocus(products);
                else if (sortedBy != null
                        && sortedBy.equalsIgnoreCase("Last Order"))
                    products = applicationModel.getShowNewOrdersModel()
                            .arrangeByLastOrderOrSale(products, false);
                else if (sortedBy != null
                        && sortedBy.equalsIgnoreCase("Last Sale"))
                    products = applicationModel.getShowNewOrdersModel()
                            .arrangeByLastOrderOrSale(products, true);

                // The per-unit price setting and quantity mapping are used as in populateOrders.
                int pricePerUnit = applicationModel.getGetCompanyInfoModel()
                        .getPricePerUnitVisible();

                if (applicationModel.getGetCompanyInfoModel().getqtyincases()
                        .equalsIgnoreCase("1")) {
                    mAdapterCasesUnits = new ProductsStockOrdersAdapter(
                            products,
                            ((TelvanoApp) getApplication())
                                    .getApplicationModel(), this, 1,
                            pricePerUnit);
                } else if (applicationModel.getGetCompanyInfoModel()
                        .getqtyincases().equalsIgnoreCase("2")) {
                    mAdapterCasesUnits = new ProductsStockOrdersAdapter(
                            products,
                            ((TelvanoApp) getApplication())
                                    .getApplicationModel(), this, 2,
                            pricePerUnit);
                } else {
                    mAdapterCasesUnits = new ProductsStockOrdersAdapter(
                            products,
                            ((TelvanoApp) getApplication())
                                    .getApplicationModel(), this, 0,
                            pricePerUnit);
                }

                mAdapterCasesUnits.setSchemesVisible(mSchemesVisible);
                setVariableDiscount(mAdapterCasesUnits);
                mProductListView.setAdapter(mAdapterCasesUnits);
                // The discount spinner follows the category's stored discount type, as in
                // populateOrders.
                if (mVariableDiscountSkuwise) {
                    int discountType = category.getDiscountType();
                    if (discountType == 1) {
                        mDiscountType.setSelection(0);
                    } else {
                        mDiscountType.setSelection(1);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the hosting parent activity instead of closing this screen.
        getParent().onBackPressed();
    }

    private void updateSubTotal() {
        // The subtotal is read from the visit data for the selected category id; with no selected
        // category the field keeps its last text.
        Category category = ((TelvanoApp) getApplication()).getApplicationModel()
                .getShowNewOrdersModel().getSelectedCategory();
        if (category != null) {
            String total = applicationModel.getVisitsModel()
                    .getActiveVisitData()
                    .getTotal(category.getCategory().getId());
            mSubTotal.setText(total);
        }

        // The gross total is refreshed in every case, even when no category is selected.
        updateTotalPrice();
    }

    private void updateTotalPrice() {
        updateTotalPrice(false);
    }

    /**
     * The parent activity is cast to SalesTabbedActivity, so this screen must run inside one.
     */
    private void updateTotalPrice(boolean justClear) {
        if (justClear) {
            ((SalesTabbedActivity) getParent()).setTotalPrice("");
        } else {
            // The gross amount is recomputed before it is read, so the value reflects the latest
            // entries.
            applicationModel.getVisitsModel().calculateGrossAmount();
            Double totalAmt = applicationModel.getVisitsModel()
                    .getActiveVisitData().getGrossAmount();
            // A zero total hides the total only when the form setting is "0"; otherwise even a
            // zero total is shown.
            if (totalAmt.doubleValue() == 0
                    && applicationModel.getGetCompanyInfoModel()
                    .getJsonCompanyInfo().getSetting().getFbvarszform()
                    .equalsIgnoreCase("0")) {
                ((SalesTabbedActivity) getParent())
                        .setTotalPriceVisibility(View.GONE);
            } else {
                // The amount is rounded half-up to two decimals, so 7.125 shows as "Total Price:
                // 7.13" and 12.5 as "Total Price: 12.50".
                BigDecimal bigDecimal = new BigDecimal(totalAmt.doubleValue())
                        .setScale(2, BigDecimal.ROUND_HALF_UP);
                ((SalesTabbedActivity) getParent())
                        .setTotalPrice("Total Price: " + bigDecimal);
                ((SalesTabbedActivity) getParent())
                        .setTotalPriceVisibility(View.VISIBLE);
            }
        }
    }

    private void updatePrice() {
        PPSkunit selectedSku = applicationModel.getShowNewOrdersModel()
                .getSelectedSkunit();
        // With no selected skunit the MRP and DP labels keep their previous text.
        if (selectedSku != null) {
            mMrp.setText("MRP: Rs. " + selectedSku.getMrp());
            mDp.setText("DP: Rs. " + selectedSku.getPrice());
        }
    }

    protected void showCustomImages(LinkedHashMap<String, Bitmap> map) {

        // Keys and bitmaps are copied into lists in insertion order, so the image at each position
        // matches its name.
        final List<String> mkeys = new ArrayList<String>(map.keySet());
        final List<Bitmap> mBitmaps = new ArrayList<Bitmap>(map.values());
        final CollateralsSkuListAdapter listAdapter = new CollateralsSkuListAdapter(
                application.getApplicationContext(), this, mkeys, mBitmaps);

        // The caller's map is emptied after copying; the lists built above keep their entries.
        map.clear();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sku_collateral_custom_view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final HorizontalListViewProducts mListView = (HorizontalListViewProducts) dialog
                .findViewById(R.id.custom_list_view_collateral);
        // The adapter is set in a posted runnable so it runs after the dialog's list has been
        // created by show.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setAdapter(listAdapter);
            }
        });
        dialog.show();

    }

    private void setVariableDiscount(
            ProductsStockOrdersAdapter adapterCasesUnits) {
        // The adapter shows the discount column only when sku-wise variable discount is on for the
        // visit.
        adapterCasesUnits.setShowVariableDiscount(mVariableDiscountSkuwise);

    }

    /**
     * Resolves each skunit id to a product, preferring the warehouse's product over the catalogue
     * one; ids found in neither are dropped, so the result can be shorter than the input but keeps
     * its order.
     */
    private List<Product> getProducts(List<SkunitId> mTotalListSK) {
        String warehouseId = applicationModel.getVisitsModel()
                .getActiveVisitData().getWarehouseId();
        List<Product> mTotalList = new ArrayList<Product>();

        CategorizedProducts catPdtInfo = applicationModel
                .getProductInfoApiModel().getProductInfo();
        HashMap<String, Product> warehouseWiseHashMap = applicationModel
                .getProductInfoApiModel().getProductInfo()
                .getWarehouseProductHashMap(warehouseId);

        for (SkunitId id : mTotalListSK) {
            Product productFromCat = catPdtInfo.getProduct(id.getSkunit_id());
            Product productFromWH = null;
            if (warehouseWiseHashMap != null) {
                productFromWH = warehouseWiseHashMap.get(id.getSkunit_id());
            }
            Product p = (productFromWH != null) ? productFromWH
                    : productFromCat;
            if (p != null) {
                mTotalList.add(p);
            }
        }
        return mTotalList;
    }

    private void showAlertList() {
        // Offers five sort names; the chosen name is stored in the model, so every later rebuild
        // from the category dialog or populateData uses it.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setIcon(R.drawable.ic_launcher);
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Skunit Id");
        arrayAdapter.add("Name");
        arrayAdapter.add("Focus");
        arrayAdapter.add("Last Order");
        arrayAdapter.add("Last Sale");
        builderSingle.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The refresh steps match those of the category dialog: header, list,
                        // cleared search, subtotal, cleared price display, price labels.
                        String strSortedBy = arrayAdapter.getItem(which);
                        applicationModel.setSortedSku(strSortedBy);
                        setProductHeader();
                        if (mSale) {
                            populateSaleFromLoadout(applicationModel
                                    .getSortedSku());
                        } else {
                            populateOrders(applicationModel.getSortedSku());
                        }
                        // Clearing the search text runs the search watcher, which clears the
                        // filter on the new adapter.
                        searchText.setText("");
                        updateSubTotal();
                        applicationModel.getShowNewOrdersModel()
                                .updatePriceDisplay(null);
                        updatePrice();
                    }
                });
        builderSingle.show();
    }

    protected void showCustomCategoriesListView() {
        // With no categories the dialog is never shown.
        if (mCategoryList == null || mCategoryList.size() == 0) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.categories_list);

        mSearchCategory = (EditText) dialog.findViewById(R.id.category_search);
        ListView categoryList = (ListView) dialog
                .findViewById(R.id.category_listview);

        // The adapter wraps mCategoryList and filters a copy of it, so mCategoryList keeps every
        // name while the dialog list shows only matches.
        mSpinnerArrayAdapterForCategory = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, mCategoryList);
        mSearchCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                mSpinnerArrayAdapterForCategory.getFilter().filter(
                        s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        categoryList.setAdapter(mSpinnerArrayAdapterForCategory);
        mSpinnerArrayAdapterForCategory.notifyDataSetChanged();
        categoryList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        Logg.d(TAG, "arg0 " + arg0 + ",arg1 "
                                + arg1.toString() + ",arg2 " + arg2 + ",arg3 "
                                + arg3
                                + "mSpinnerArrayAdapterForCategory.getItem(arg2)"
                                + mSpinnerArrayAdapterForCategory.getItem(arg2));
                        // With search text present, arg2 is a position in the filtered list, so
                        // the name is looked up in mCategoryList to recover the full-list index;
                        // searching "Ju" in [Tea, Juice] gives arg2 0 for Juice and index 1.
                        if (!mSearchCategory.getText().toString()
                                .equalsIgnoreCase("")) {
                            selected_item = mSpinnerArrayAdapterForCategory
                                    .getItem(arg2);
                            // The first case-insensitive match wins, so two categories with the
                            // same name always resolve to the first.
                            for (int i = 0; i < mCategoryList.size(); i++) {
                                if (mCategoryList.get(i)
                                        .equalsIgnoreCase(selected_item)) {
                                    mSelectedItemIndex = i;
                                    break;
                                }
                            }
                        } else {
                            selected_item = mCategoryList.get(arg2);
                            mSelectedItemIndex = arg2;
                        }
                        // The position is saved in the visit so setSpinner restores the same
                        // category on the next rebuild.
                        applicationModel.getVisitsModel().getActiveVisitData()
                                .setSpinnerSelectedPosition(mSelectedItemIndex);
                        mCategoriesButton.setText(selected_item);

                        Logg.d(TAG, "onItemselected: " + selected_item
                                + ", selectedIndex : " + mSelectedItemIndex);

                        setProductHeader();
                        if (mSale) {
                            populateSaleFromLoadout(applicationModel
                                    .getSortedSku());
                        } else {
                            populateOrders(applicationModel.getSortedSku());
                        }
                        searchText.setText("");
                        updateSubTotal();
                        applicationModel.getShowNewOrdersModel()
                                .updatePriceDisplay(null);
                        updatePrice();
                        dialog.dismiss();
                    }
                });

        dialog.show();
        // The soft input is kept hidden when the dialog opens so the list is not covered by the
        // keyboard.
        dialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public boolean isCustomKeyboardEnabled() {
        return mUseCustomKeyboard;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag is cast to a String and used as the sku id; a tag of another type
        // throws here.
        schemeSku = (String) v.getTag();
        showApplicableSchemes(schemeSku);
    }

    private void showApplicableSchemes(String skuId) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.schemes_applicable_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Schemes are looked up for this visit's outlet and the clicked sku.
        List<PSchemes> applicableSchemes = applicationModel
                .getGetSchemesApiModel().getApplicableSchemes(mOutletId, skuId);
        addSchemes(dialog, skuId, applicableSchemes);
        dialog.show();
    }

    private void addSchemes(Dialog dialog, String skunitId,
                            List<PSchemes> schemesApplicable) {
        TextView title = (TextView) dialog.findViewById(R.id.title);
        LinearLayout schemeLayout = (LinearLayout) dialog
                .findViewById(R.id.schemesApplicable);
        // A null scheme list leaves the dialog's title and scheme area as the layout defines them.
        if (schemesApplicable != null) {
            title.setText("Schemes Applicable on "
                    + applicationModel.getProductInfoApiModel()
                    .getProductInfo().getProductName(skunitId));
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // One inflated row per scheme, in list order, each showing the scheme's text built
            // with the application model.
            for (PSchemes scheme : schemesApplicable) {
                View view = inflater.inflate(
                        R.layout.schemes_applicable_dialog_item, null);
                TextView schemeDescription = (TextView) view
                        .findViewById(R.id.schemeDescription);
                schemeDescription.setText(scheme.toString(applicationModel));
                schemeLayout.addView(view);
            }
        }
    }

    /**
     * Feeds key presses from the custom keyboard into whichever ExtendedEditText has focus; the
     * swipe, text, press and release callbacks only log.
     */
    private class CustomKeyListener implements View.OnKeyListener,
            KeyboardView.OnKeyboardActionListener {

        /**
         * OnKeyListener
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logg.d(TAG, "onKey? keyCode=" + keyCode);

            boolean handled = false;
            // Only a focused ExtendedEditText is edited; for any other focus the method returns
            // false so the key goes on to normal handling.
            View view = getCurrentFocus();

            if (view instanceof ExtendedEditText) {
                ExtendedEditText edit = (ExtendedEditText) view;

                // Code 8 removes the last character and any other code is appended as the
                // character with that value; editing always happens at the end of the text, not at
                // the cursor.
                if (keyCode == 8) {
                    edit.getText().delete(edit.getText().length() - 1,
                            edit.getText().length());
                } else {
                    edit.getText().append((char) keyCode);
                }
                handled = true;
            }
            return handled;
        }

        /**
         * KeyboardActionListener
         */
        @Override
        public void swipeUp() {
            Logg.d(TAG, "swipeUp");
        }

        @Override
        public void swipeRight() {
            Logg.d(TAG, "swipeRight");
        }

        @Override
        public void swipeLeft() {
            Logg.d(TAG, "swipeLeft");
        }

        @Override
        public void swipeDown() {
            Logg.d(TAG, "swipeDown");
        }

        @Override
        public void onText(CharSequence text) {
            Logg.d(TAG, "onText? \"" + text + "\"");
        }

        @Override
        public void onRelease(int primaryCode) {
            Logg.d(TAG, "onRelease? primaryCode=" + primaryCode);
        }

        @Override
        public void onPress(int primaryCode) {
            Logg.d(TAG, "onPress? primaryCode=" + primaryCode);
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Logg.d(TAG, "onKey? primaryCode=" + primaryCode);

            // primaryCode is the code the keyboard layout gives the pressed key.
            View focusCurrent = ShowNewOrdersStockActivity.this.getCurrentFocus();

            if (focusCurrent != null && focusCurrent instanceof ExtendedEditText) {
                ExtendedEditText edittext = (ExtendedEditText) focusCurrent;
                // Code 8 deletes the last character only when the text is non-empty; other codes
                // are appended at the end as characters.
                if (primaryCode == 8) {
                    int cursorPosition = edittext.getText().length();
                    if (cursorPosition > 0) {
                        edittext.getText().delete(cursorPosition - 1,
                                cursorPosition);
                    }
                } else {
                    edittext.getText().append((char) primaryCode);
                }
            }

        }
    }

    /**
     * Records the quantity typed into a scheme quantity field under that field's view id.
     */
    private class changedSchemeQuantity implements TextWatcher {
        EditText item;

        changedSchemeQuantity(EditText q) {
            item = q;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                // Text that fails to parse leaves the previous entry for the id unchanged.
                changedschemequantities.put(item.getId(), NumberUtils.parseInt(item.getText().toString()));
            }catch(NumberFormatException e){
                //ignore
            }
        }
    }

    /**
     * Scheme quantities keyed by the view id of their edit field.
     */
    SparseIntArray changedschemequantities;
    HashMap<String, String> mSchemeArr;
    /**
     * Maps spinner position 0 to discount type 1 and position 1 to type 2; any other position
     * gives 0.
     */
    private AdapterView.OnItemSelectedListener mDiscountTypeSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            int discountType = 0;
            if (pos == 0) {
                discountType = 1;
            } else if (pos == 1) {
                discountType = 2;
            }
            // The setSelection calls in the populate methods can also reach this listener when
            // they change the position, so the chosen category's type is applied again.
            onDiscountTypeSelect(discountType);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void onDiscountTypeSelect(int discountType) {

        Category category = ((TelvanoApp) getApplication()).getApplicationModel()
                .getShowNewOrdersModel().getSelectedCategory();
        // The type is stored on the selected category and in the visit data; with no selected
        // category only the adapter and the model discounts are updated.
        if (category != null) {
            category.setDiscountType(discountType);
            applicationModel.getVisitsModel().getActiveVisitData().setDiscountType(category.getCategory(), discountType);
        }
        // The flat adapter is redrawn so its discount cells use the new type.
        if(mAdapterCasesUnits != null){
            mAdapterCasesUnits.setDiscountType(discountType);
            mAdapterCasesUnits.notifyDataSetChanged();
        }

        // All sku discounts are recomputed after the type changes, whichever category is shown.
        applicationModel.getShowNewOrdersModel().updateAllSkuDiscounts();
    }

    /**
     * Assigned by setProductHeader; it is null until the first header build.
     */
    private LinearLayout mProductHeader;

    private View.OnClickListener mQrcodeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The search field takes focus before the scanner starts; the scan result comes back
            // in onActivityResult under CAPTURE_QRCODE.
            searchText.requestFocus();
            Intent qrcodeActivity = new Intent(ShowNewOrdersStockActivity.this,
                    CaptureActivity.class);
            qrcodeActivity
                    .setAction("com.google.zxing.client.android.SCAN");
            startActivityForResult(qrcodeActivity, CAPTURE_QRCODE);
        }
    };
    private View.OnClickListener onVariantClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The clicked view is expected to be a TextView whose text is the variant name used to
            // find its skunits.
            TextView Lv = (TextView) v;

            String variantName = Lv.getText().toString();
            Category selectedCategory = applicationModel
                    .getShowNewOrdersModel().getSelectedCategory();
            List<PPSkunit> skunits = null;

            if (selectedCategory != null) {
                skunits = selectedCategory.getSkunits(variantName);
            }

            // When the variant has no skunits, or no category is selected, no dialog is shown.
            if (skunits != null) {
                LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
                for (int i = 0; i < skunits.size(); i++) {
                    Bitmap bitmap = applicationModel
                            .getCollateralModel().getCollatoralForSku(
                                    skunits.get(i).getId());

                    Logg.d(TAG, "bitmap:" + bitmap);
                    if (bitmap != null) {
                        // The collateral image name is found through the index stored for the
                        // skunit id.
                        String index = applicationModel
                                .getCollateralModel().getIndexSkuHashMap()
                                .get(skunits.get(i).getId());
                        Logg.d(TAG, "index: " + index);

                        String name = applicationModel
                                .getCollateralModel().getCollatoralImageName(
                                        NumberUtils.parseInt(index));
                        Logg.d(TAG, "name: " + name);
                        // Two skunits whose images share a name keep one entry, with the later
                        // bitmap at the first entry's position.
                        map.put(name, bitmap);

                        Logg.d(TAG, "bitmap not null");
                    }
                }
                // The image dialog opens only when at least one skunit has a bitmap.
                if (!map.isEmpty()) {
                    showCustomImages(map);
                }
            }
        }
    };

    private View.OnClickListener mCategoriesButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The categories button always opens the searchable category dialog.
            showCustomCategoriesListView();

        }
    };
    private View.OnClickListener mSortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Opens the sort dialog; the sort button is hidden by the populate methods.
            showAlertList();
        }
    };

}
