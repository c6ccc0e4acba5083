/*
 * Shows a warehouse's stock, grouped by category, in an expandable list, and lets a user with
 * closing-stock rights enter and submit closing stock counts. Once product info is loaded,
 * callOnceOnly fills a one-item spinner with the visit's own warehouse. A spinner selection makes
 * refreshData join the local category-to-skunit rows with that warehouse's inventory into parallel
 * category and skunit lists for a new adapter. The search box either rebuilds that list or filters
 * it through the adapter's RecordFilter, which swaps in a fresh adapter. In edit mode the row
 * EditTexts take digits from an on-screen KeyboardView and write each change into the
 * stock-at-warehouse model's closing stock maps; the parent's button then submits those maps, and
 * the SEND_CLOSING_STOCK result ends edit mode.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.BaseTabActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs inside a BaseTabActivity when it has one. That parent owns the edit/submit button, which
 * this activity wires to mEditClickListener, hides on pause and turns into a submit button while
 * editing.
 */
public class StockAtWarehouseCategory extends BaseActivity {

    private static final String TAG = "StockAtWarehouseCategory";
    String          selected_item               = null;
    private Spinner mSpinner;
    private KeyboardView mKeyboardView;
    private ExpandableListView mListView;
    private EditText           mSearch;
    private EditText mSearchCategory;
    private ArrayList<String>       categoryProductList;
    private int                     mSelectedItemIndex;
    private MyExpandableListAdapter mAdapter;
    /**
     * True while closing stock is being entered. It decides whether rows show editable fields,
     * whether the custom keyboard may appear, and whether the edit button enters edit mode or
     * submits. It is cleared in init and after a successful submit.
     */
    private boolean                 mEdit;
    private LinearLayout            mProductHeader;
    private Button      mReject;
    private Button      mApprove;
    /**
     * When true, the next callOnceOnly reloads productInfo and rewires the spinner.
     * setproductHashMap clears it once product info exists and sets it again while product info is
     * missing, so a later call retries.
     */
    private boolean     mFirstTime                  = true;
    private String      mRoleId;
    private TextView    mTitle;
    /**
     * Created anew each time switchKeyboard runs in edit mode, and attached to the KeyboardView
     * for both raw key events and keyboard-action callbacks.
     */
    private CustomKeyListener mKeyListener = null;
    CategorizedProducts mCategoriesProducts;
    /**
     * Used by the list rows to turn skunit ids into names. It is set in callOnceOnly from the
     * product info model and stays null until that model has data.
     */
    private CategorizedProducts productInfo;
    /**
     * Scratch values that the read-only rows write when they split inventory into cases and units;
     * each row overwrites them before showing them.
     */
    int                 cases;
    int                 units;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stockatwarehouse_with_category);
        // init must come after setContentView, because it looks up the keyboard, list, spinner and
        // search views in this layout.
        init();
    }

    @Override
    protected void onPause() {
        // Hides the parent's closing-stock edit button while this tab is not in front. On resume,
        // showEditButton adds it back through callOnceOnly.
        if (getParent() != null && getParent() instanceof BaseTabActivity) {
            ((BaseTabActivity) getParent()).hideEditClosingStock();
        }
        applicationModel.getGetStockAtWareHouseModel().setEdit(mEdit);
        super.onPause();
    }


    private void init() {
        // The on-screen keyboard is built from the qwerty keyboard layout resource. Key callbacks
        // are attached later by switchKeyboard, and only when edit mode starts.
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboardView_st);
        Keyboard keyboard = new Keyboard(this, R.layout.qwerty);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(true);
        mListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Lets the quantity EditTexts inside the list rows take focus, so the custom keyboard can
        // type into whichever quantity field is focused.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mSpinner = (Spinner) findViewById(R.id.spinner_warehouse);
        mTitle = (TextView) findViewById(R.id.stock_cat_title);
        mSearch = ((EditText) findViewById(R.id.stock_cat_search));
        mSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Only in edit mode: focusing the search box hides the custom keyboard, so
                // searching uses the system keyboard. Leaving the search box hides the system
                // keyboard and brings the custom one back for the quantity fields.
                if (mEdit) {
                    if (hasFocus) {
                        setCustomKeyboardVisible(View.GONE);
                    } else {
                        hideDefaultKeyboard(mSearch.getWindowToken());
                        setCustomKeyboardVisible(View.VISIBLE);
                    }
                }
            }
        });
        // Search text drives the list: empty text rebuilds it and any other text filters it, as
        // handled in mSearchTextChangeListener.
        mSearch.addTextChangedListener(mSearchTextChangeListener);
        mEdit = false;
        // Hidden at start; with mEdit false, setCustomKeyboardVisible forces GONE whatever
        // visibility it is asked for.
        setCustomKeyboardVisible(View.GONE);

    }


    /**
     * set Spinner and product list
     */
    private void setSpinnerProduct() {
        // Collects into categoryProductList the names of categories, for the warehouse shown in
        // the spinner, whose ppskunit id is non-empty, in the order the map holds them. It applies
        // the same category test as refreshData but keeps only names. It needs a selected spinner
        // item.
        String warehouseName;
        List<Category> categoryPdt;
        categoryProductList = new ArrayList<String>();
        warehouseName = mSpinner.getSelectedItem().toString();
        categoryPdt =
                applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseCategoryProductHashMap()
                    .get(warehouseName);

        if (categoryPdt != null && !categoryPdt.isEmpty()) {
            for (Category item : categoryPdt) {

                if (item.getCategory().getPpskunitId() != null && !item.getCategory().getPpskunitId().isEmpty()) {

                    categoryProductList.add(item.getCategory().getName());
                    Logg.d(TAG, "categoryName: " + item.getCategory().getName());
                }
            }
        }
    }

    /**
     * Set Data for Spinner
     */
    private void setSpinnerAdapter() {
        applicationModel.getVisitsModel().getActiveVisitData().isPrimaryOrder();
        // The spinner lists a single warehouse: the active visit's own warehouse id, turned into a
        // name through the product info's id-to-name map. That name is also the key used later to
        // look up categories and to match inventory warehouses by name.
        String warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getSelfWarehouseId();
        String warehouseName =
                applicationModel.getProductInfoApiModel().getProductInfo().getWareHouseIdNameHashMap()
                    .get(warehouseId);
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(warehouseName);
        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Create text view for various column headers of list view.
     *
     * @param id Id for text view.
     * @param text Text to be shown inside text view.
     * @param weight Weight of the text view.
     * @return Returns the instance of the created text view.
     */
    private TextView createTextView(int id, String text, float weight) {
        // Builds a one-line, bold, black header cell. Its share of the header's width is set by
        // weight, and text that does not fit scrolls as a marquee.
        TextView tv = new TextView(getApplicationContext());
        tv.setId(id);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 keeps the marquee running without end, and the view must be
        // selected for the marquee to scroll at all.
        tv.setMarqueeRepeatLimit(-1);
        tv.setMaxLines(1);
        tv.setSelected(true);
        tv.setSingleLine(true);
        tv.setHorizontallyScrolling(true);
        return tv;
    }

    /**
     * Sets the header for the product.
     */
    private void setProductHeader() {
        // Building is posted to the header view's message queue rather than done at once, so it
        // runs on the UI thread after the current callback (here onResume) returns.
        mProductHeader = (LinearLayout) findViewById(R.id.header_val);
        mProductHeader.post(new Runnable() {
            @Override public void run() {
                setProductHeaderInternal();
            }
        });
    }

    private void setProductHeaderInternal() {
        // Cleared first because onResume calls this on every resume; without the clear, the header
        // cells would be added again each time.
        mProductHeader.removeAllViews();
        // Ids count up from 1, so the product, case and unit cells get 1, 2 and 3. The product
        // cell takes weight 0.4 and the other two 0.2 each.
        int id = 1;
        TextView header = createTextView(id++, getString(R.string.hdr_products), 0.4f);
        header.setGravity(Gravity.LEFT);
        mProductHeader.addView(header);

        String cases_str = UiAliasConstantValues.CASE + "(s)";
        TextView cases = createTextView(id++, cases_str, 0.2f);
        cases.setGravity(Gravity.CENTER);
        TextView units = createTextView(id++, "Units", 0.2f);
        units.setGravity(Gravity.RIGHT);

        // The company's qtyincases setting picks the quantity columns: "0" shows cases and units,
        // "1" shows cases only, "2" shows units only. Any other value leaves only the product
        // header. The list rows use the same three modes.
        if (applicationModel.getGetCompanyInfoModel().getqtyincases().equalsIgnoreCase("0")) {
            mProductHeader.addView(cases);
            mProductHeader.addView(units);
        } else if (applicationModel.getGetCompanyInfoModel().getqtyincases().equalsIgnoreCase("1")) {
            mProductHeader.addView(cases);
        } else if (applicationModel.getGetCompanyInfoModel().getqtyincases().equalsIgnoreCase("2")) {
            mProductHeader.addView(units);
        }
    }

    /**
     * Rebuilds the category list for the selected warehouse.
     */
    protected void refreshData() {
        // Builds two parallel lists: category names and, for each, the skunits stocked in that
        // warehouse, so index i of one belongs with index i of the other. A category with no
        // stocked skunits still gets an empty child list. It does nothing without a spinner or a
        // selected item, and otherwise always replaces the adapter, which drops any search filter.
        if (mSpinner != null) {
            List<String> categoryList = new ArrayList<String>();
            List<List<PPSkunit>> product = new ArrayList<List<PPSkunit>>();
            if (mSpinner != null && mSpinner.getSelectedItem() != null) {
                String warehouseName = mSpinner.getSelectedItem().toString();
                // Categories are keyed by warehouse name, the same string the spinner shows.
                List<Category> categoryPdt =
                        applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseCategoryProductHashMap()
                            .get(warehouseName);

                if (categoryPdt != null && !categoryPdt.isEmpty()) {
                    for (Category item : categoryPdt) {

                        // Categories with a null or empty ppskunit id are left out of both lists,
                        // so they never appear as groups.
                        if (item.getCategory().getPpskunitId() != null
                                 && !item.getCategory().getPpskunitId().isEmpty()) {
                            List<PPSkunit> skunits = new ArrayList<PPSkunit>();
                            categoryList.add(item.getCategory().getName());

                            // The category id is quoted with sqlEscapeString before it is joined
                            // into the SQL, so an id of 12 is sent as '12'.
                            Cursor categorySkunitCursor =
                                applicationModel
                                    .getApplication()
                                    .getRawQueryCursor(
                                        "select * from TelvanoCategorySkunits where category_id = "
                                            + DatabaseUtils.sqlEscapeString(String.valueOf(item.getCategory().getId())));

                            if (categorySkunitCursor != null) {
                                while (categorySkunitCursor.moveToNext()) {
                                    String skunitId = categorySkunitCursor.getString(categorySkunitCursor.getColumnIndex("skunit_id"));

                                    // For each skunit id of the category, every warehouse whose
                                    // name matches (ignoring case) is scanned for products with
                                    // the same skunit id, again ignoring case. The contains check
                                    // skips a skunit already in the list. With no inventories
                                    // loaded, every category ends up empty.
                                    if (applicationModel.getGetStockAtWareHouseModel().getmWarehouseInventories() != null) {
                                        for (WareHouse wareHouse : applicationModel.getGetStockAtWareHouseModel().getmWarehouseInventories()
                                                .getWarehouses()) {

                                            if (wareHouse.getWarehouse_name().equalsIgnoreCase(warehouseName)) {
                                                for (Product product1 : wareHouse.getProducts()) {

                                                    if (product1.getSkunit().getId().equalsIgnoreCase(skunitId)
                                                            && !skunits.contains(product1.getSkunit()))
                                                        skunits.add(product1.getSkunit());
                                                }
                                            }
                                        }
                                    }

                                }
                                categorySkunitCursor.close();
                            }

                            Logg.d(TAG, "categoryName: " + item.getCategory().getName());
                            product.add(skunits);
                        }
                    }
                }
                // A new adapter is set instead of the old one being updated, because the adapter
                // keeps no data-set observers and so cannot tell the list that its data changed.
                mAdapter = new MyExpandableListAdapter(categoryList, product);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Holds the resource links
     */
    static class CategoryHolder {
        public TextView mName;
    }

    /**
     * Holds the resource links
     */
    static class ProductHolder {
        public TextView mName;
        public TextView mQuantity;
        public TextView mQuantityCasesTv;
        public EditText mQuantityEt;
        public EditText mQuantityCases;
        /**
         * The row views are cached in the row's tag, so recycled rows skip findViewById. The two
         * watchers are kept so that getChildView can remove the old ones before it rebinds a
         * recycled row.
         */
        public TextWatcher mQuantityWatcher;
        public TextWatcher mCasesWatcher;
    }

    /**
     * Adapter over parallel lists of category names (groups) and skunit lists (children).
     * mCategories and mProducts are what is shown; mCategoriesFilter and mProductsFilter keep the
     * full lists that every search starts from.
     */
    private class MyExpandableListAdapter implements ExpandableListAdapter {

        private List<String>       mCategories;
        private List<List<PPSkunit>> mProducts;
        private List<String>       mCategoriesFilter;
        private List<List<PPSkunit>> mProductsFilter;
        /**
         * The category names matched by the last filter run. performFiltering sets them, and
         * publishResults hands them to the next adapter.
         */
        private List<String>       mFilteredCategories;
        /** Filter for the list */
        private Filter             mFRecords;
        /**
         * Read once, when the adapter is built: 0 means cases and units, 1 cases only, 2 units
         * only, as in the header.
         */
        int                        qtyInCases = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());

        /**
         * Accepts an insertion only if every character in it is a digit. Returning null keeps the
         * input as typed, and returning "" drops the whole insertion, so appending "5" is kept
         * while "5a" is dropped entirely.
         */
        InputFilter                inputFilter = new InputFilter() {
                                                   public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                                                              int dstart, int dend) {
                                                       for (int i = start; i < end; i++) {
                                                           if (!Character.isDigit(source.charAt(i))) {
                                                               return "";
                                                           }
                                                       }
                                                       return null;
                                                   }
                                               };
        /**
         * Maps a skunit id to its units-per-case text from the TelvanoSkunits table. Every
         * getChildView call reloads it, and put overwrites by id, so repeated loads do not grow
         * the map.
         */
        private LinkedHashMap<String, String> mSkuidUnitspercase = new LinkedHashMap<String, String>();

        public MyExpandableListAdapter(List<String> categories, List<List<PPSkunit>> products) {
            mCategories = categories;
            mProducts = products;

            // The same list objects are kept as the unfiltered source that searches start from.
            mProductsFilter = products;
            mCategoriesFilter = categories;
        }

        /**
         * Returns the filter which filters the list
         */
        public Filter getFilter() {
            // Created on first use and reused by this adapter; each new adapter gets its own
            // filter.
            if (mFRecords == null) {
                mFRecords = new RecordFilter();
            }
            return mFRecords;
        }

        /**
         * Filters the list view as per user input.
         */
        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Matching is a case-insensitive substring test on each skunit's name. A category
                // is kept only if at least one of its skunits matches, and then only with the
                // matching skunits. Example: categories A [Cola, Tea] and B [Milk] with the
                // constraint "co" give A [Cola] and drop B.
                if (constraint != null && constraint.length() != 0) {
                    List<List<PPSkunit>> fRecords = new ArrayList<List<PPSkunit>>();
                    List<PPSkunit> matchingSkus;

                    List<String> valuesRecords = new ArrayList<String>();

                    // i walks mCategoriesFilter in step with mProductsFilter, which relies on the
                    // two lists being parallel.
                    int i = 0;
                    for (List<PPSkunit> ppSKunits : mProductsFilter) {
                        matchingSkus = new ArrayList<PPSkunit>();
                        for (PPSkunit item : ppSKunits) {
                            String name = item.getName().toString().toLowerCase();
                            String cons = constraint.toString().toLowerCase();
                            if (name.contains(cons)) {
                                matchingSkus.add(item);
                            }
                        }
                        if (!matchingSkus.isEmpty()) {
                            valuesRecords.add(mCategoriesFilter.get(i));
                            fRecords.add(matchingSkus);
                        }
                        i++;
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                    // The filtered category names are kept apart from the adapter's own source
                    // list, and publishResults builds the next adapter from them.
                    mFilteredCategories = valuesRecords;
                } else {
                    // An empty or null constraint returns the full lists unchanged.
                    results.values = mProductsFilter;
                    results.count = mProductsFilter.size();
                    mFilteredCategories = mCategoriesFilter;
                }
                return results;
            }

            /**
             * Shows list view according to user input.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A search with no matches shows its empty list, so no rows stay on screen.
                if (results.values != null) {

                    mProducts = (List<List<PPSkunit>>) results.values;
                    // The new adapter shows the filtered lists but gets this adapter's full lists
                    // as its source, so the next search filters from everything rather than from
                    // this result.
                    mAdapter = new MyExpandableListAdapter(mFilteredCategories, mProducts);
                    mAdapter.mCategoriesFilter = mCategoriesFilter;
                    mAdapter.mProductsFilter = mProductsFilter;
                    mListView.setAdapter(mAdapter);
                }
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return mProducts.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are plain positions and hasStableIds returns false, so an id does not
            // follow a skunit across a filter or a rebuild.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            ProductHolder holder;

            // Each call first reloads the id-to-units-per-case map from the whole TelvanoSkunits
            // table, ordered by id; the edit and mode-0 displays below read from it.
            Cursor cursor =
                applicationModel.getDbHelper().query("TelvanoSkunits", null, null, null, null, null, "id ASC ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String skuid = cursor.getString(cursor.getColumnIndex("id"));
                    String unitpercase = cursor.getString(cursor.getColumnIndex("unitspercase"));
                    mSkuidUnitspercase.put(skuid, unitpercase);

                }
                cursor.close();
            }

            // A row view is inflated only when the list has none to recycle; the holder in its tag
            // then carries its views to later calls.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.stock_product_list_item, null);

                holder = new ProductHolder();
                holder.mName = (TextView) convertView.findViewById(R.id.product_name);
                holder.mQuantity = (TextView) convertView.findViewById(R.id.product_quantity);
                holder.mQuantityCasesTv = (TextView) convertView.findViewById(R.id.product_quantity_cases);
                holder.mQuantityEt = (EditText) convertView.findViewById(R.id.product_quantity_et);
                // TYPE_NULL keeps the system keyboard from opening for these fields. Digits arrive
                // through the custom KeyboardView and are limited by inputFilter.
                holder.mQuantityEt.setInputType(InputType.TYPE_NULL);

                holder.mQuantityEt.setFilters(new InputFilter[] { inputFilter });

                holder.mQuantityCases = (EditText) convertView.findViewById(R.id.product_quantity_cases_et);
                holder.mQuantityCases.setInputType(InputType.TYPE_NULL);
                holder.mQuantityCases.setFilters(new InputFilter[] { inputFilter });
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            // The shown name comes from productInfo's id-to-name map, and is set only when the map
            // has an entry for the id.
            String id = mProducts.get(groupPosition).get(childPosition).getId();
            String prductName = productInfo.getmSKunitIdNameHashmap(id);

            if (prductName != null) {
                holder.mName.setText(prductName);
            }

            // Row and column are stored on the skunit, and the skunit is put in both fields' tags.
            // The watchers below then find the skunit and its category from the field itself, even
            // after the view is recycled for another row.
            PPSkunit ppSkunit = mProducts.get(groupPosition).get(childPosition);
            ppSkunit.setRow(groupPosition);
            ppSkunit.setCol(childPosition);
            holder.mQuantityEt.setTag(ppSkunit);
            holder.mQuantityCases.setTag(ppSkunit);

            if (mEdit) {
                EditText qunatityEt = holder.mQuantityEt;
                EditText quantityCases = holder.mQuantityCases;
                // The old watchers are removed before the fields get new text. Otherwise filling
                // in the stored or computed values here would run them and write those values into
                // the closing stock maps as if the user had typed them.
                qunatityEt.removeTextChangedListener(holder.mQuantityWatcher);
                quantityCases.removeTextChangedListener(holder.mCasesWatcher);
                // Edit mode takes units per case from the map just loaded, keyed by the skunit id.
                int unitPerCase = NumberUtils.parseInt(getSkuidUnitspercase().get(id));

                // A skunit that already has a closing-stock entry shows the units and cases
                // entered earlier; otherwise its current inventory is split into cases and units.
                if (applicationModel.getGetStockAtWareHouseModel().getClosingStockEnteries().containsKey(ppSkunit.getId())) {
                    int units =
                            NumberUtils.parseInt(applicationModel.getGetStockAtWareHouseModel().getClosingStockEnteries()
                                .get(ppSkunit.getId()));
                    int cases =
                            NumberUtils.parseInt(applicationModel.getGetStockAtWareHouseModel().getClosingStockCaseEntries()
                                .get(ppSkunit.getId()));
                    // qtyInCases 0 shows both fields, 1 only the cases field and 2 only the units
                    // field. In mode 2 the units field shows the whole stored unit count.
                    if (qtyInCases == 0 || qtyInCases == 1) {
                        if (qtyInCases == 0) {
                            holder.mQuantityEt.setText(units + "");
                            holder.mQuantityEt.setVisibility(View.VISIBLE);
                        } else
                            holder.mQuantityEt.setVisibility(View.GONE);
                        holder.mQuantityCases.setText(cases + "");
                        holder.mQuantityCases.setVisibility(View.VISIBLE);
                    } else {
                        holder.mQuantityCases.setVisibility(View.GONE);
                        holder.mQuantityEt.setVisibility(View.VISIBLE);
                        holder.mQuantityEt.setText(units + "");
                    }
                } else {
                    // Example with inventory 27 and 12 units per case: cases 27/12 = 2 and units
                    // 27%12 = 3, so mode 0 shows 2 and 3, mode 1 shows 2 cases, and mode 2 shows
                    // all 27 as units.
                    int totUnits = NumberUtils.parseInt(ppSkunit.getAvailableinventory());
                    int units = totUnits % unitPerCase;
                    int cases = totUnits / unitPerCase;
                    if (qtyInCases == 0 || qtyInCases == 1) {
                        if (qtyInCases == 0) {
                            holder.mQuantityEt.setText(units + "");
                            holder.mQuantityEt.setVisibility(View.VISIBLE);
                        } else
                            holder.mQuantityEt.setVisibility(View.GONE);
                        holder.mQuantityCases.setText(cases + "");
                        holder.mQuantityCases.setVisibility(View.VISIBLE);
                    } else {
                        holder.mQuantityEt.setVisibility(View.VISIBLE);
                        holder.mQuantityCases.setVisibility(View.GONE);
                        holder.mQuantityEt.setText(totUnits + "");
                    }
                }

                // Each non-blank change to the units field stores that text together with the
                // current cases text for the skunit, so the model holds both values together, and
                // adds the row's category name to the closing-stock category list once. Clearing
                // the field to blank records nothing.
                qunatityEt.addTextChangedListener(holder.mQuantityWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString() != null && !s.toString().trim().equalsIgnoreCase("")) {
                            PPSkunit ppSkunit = (PPSkunit) qunatityEt.getTag();
                            applicationModel.getGetStockAtWareHouseModel().getClosingStockEnteries()
                                .put(ppSkunit.getId(), s.toString());
                            applicationModel.getGetStockAtWareHouseModel().getClosingStockCaseEntries()
                                .put(ppSkunit.getId(), quantityCases.getText().toString());
                            int grpPosition = ppSkunit.getRow();
                            int childPos = ppSkunit.getCol();

                            Logg.d(TAG, "grpPos:" + grpPosition + ",childPos:" + childPos + ",Name:" + ppSkunit.getName() + ",inventory"
                                    + ppSkunit.getAvailableinventory());

                            // The category is found by the group position saved on the skunit, in
                            // this adapter's category list.
                            if (!applicationModel.getGetStockAtWareHouseModel().getClosingStockCatSkuHashMap()
                                .contains(mCategories.get(grpPosition))) {
                                    applicationModel.getGetStockAtWareHouseModel().getClosingStockCatSkuHashMap()
                                    .add(mCategories.get(grpPosition));
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Mirrors the units watcher: it stores the cases text with the current units text
                // and records the category.
                holder.mQuantityCases.addTextChangedListener(holder.mCasesWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString() != null && !s.toString().trim().equalsIgnoreCase("")) {
                            PPSkunit ppSkunit = (PPSkunit) quantityCases.getTag();
                            applicationModel.getGetStockAtWareHouseModel().getClosingStockCaseEntries()
                                .put(ppSkunit.getId(), s.toString());
                            applicationModel.getGetStockAtWareHouseModel().getClosingStockEnteries()
                                .put(ppSkunit.getId(), qunatityEt.getText().toString());
                            int grpPosition = ppSkunit.getRow();

                            Logg.d(TAG, "grpPos:" + grpPosition + ",childPos:" + "" + ",Name:" + ppSkunit.getName() + ",inventory"
                                    + ppSkunit.getAvailableinventory());
                            if (!applicationModel.getGetStockAtWareHouseModel().getClosingStockCatSkuHashMap()
                                .contains(mCategories.get(grpPosition))) {
                                applicationModel.getGetStockAtWareHouseModel().getClosingStockCatSkuHashMap()
                                    .add(mCategories.get(grpPosition));
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // In edit mode only the EditTexts show; the read-only TextViews are hidden.
                holder.mQuantity.setVisibility(View.GONE);
                holder.mQuantityCasesTv.setVisibility(View.GONE);
            } else {

                // Read-only display. Mode 2 shows the raw inventory as units.
                if (qtyInCases == 2) {
                    holder.mQuantity.setText(ppSkunit.getAvailableinventory() + "");
                    holder.mQuantityCasesTv.setVisibility(View.GONE);
                    holder.mQuantity.setVisibility(View.VISIBLE);

                } else if (qtyInCases == 1) {
                    // Mode 1 uses the skunit's own units per case and integer division, so 27
                    // units at 12 per case show as 2 cases and the remaining 3 are not shown.
                    int unitPercase = NumberUtils.parseInt(ppSkunit.getUnitspercase());
                    int cases = NumberUtils.parseInt(ppSkunit.getAvailableinventory()) / unitPercase;
                    holder.mQuantityCasesTv.setText(cases + "");
                    holder.mQuantityCasesTv.setVisibility(View.VISIBLE);
                    holder.mQuantity.setVisibility(View.GONE);
                } else {

                    // Mode 0 splits inventory using units per case from the map. At 1 per case,
                    // everything shows as units and cases is 0 (27 gives 27 units and 0 cases); at
                    // 12 per case, 27 gives 2 cases and 3 units. The results go through the
                    // activity's cases and units fields.
                    int unitPercase = NumberUtils.parseInt(getSkuidUnitspercase().get(id));
                    if (unitPercase == 1) {
                        units = NumberUtils.parseInt(ppSkunit.getAvailableinventory()) / unitPercase;
                        cases = NumberUtils.parseInt(ppSkunit.getAvailableinventory()) % unitPercase;
                    } else {
                        cases = NumberUtils.parseInt(ppSkunit.getAvailableinventory()) / unitPercase;
                        units = NumberUtils.parseInt(ppSkunit.getAvailableinventory()) % unitPercase;
                    }
                    holder.mQuantityCasesTv.setText(cases + "");
                    holder.mQuantity.setText(units + "");
                    holder.mQuantityCasesTv.setVisibility(View.VISIBLE);
                    holder.mQuantity.setVisibility(View.VISIBLE);
                }
                // The edit fields are hidden outside edit mode.
                holder.mQuantityEt.setVisibility(View.GONE);
                holder.mQuantityCases.setVisibility(View.GONE);
            }

            return convertView;
        }

        public LinkedHashMap<String, String> getSkuidUnitspercase() {
            return mSkuidUnitspercase;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Returns 0 children for a group position past the end of the product list, instead of
            // failing.
            return groupPosition < mProducts.size() ? mProducts.get(groupPosition).size() : 0;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {

            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {

            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {

            // A null or empty category list gives no groups, and getGroup then returns null.
            return (mCategories != null && !mCategories.isEmpty()) ? mCategories.get(groupPosition) : null;
        }

        @Override
        public int getGroupCount() {

            return (mCategories != null && !mCategories.isEmpty()) ? mCategories.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CategoryHolder holder;

            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.stock_category_list_item, null);

                holder = new CategoryHolder();
                holder.mName = (TextView) convertView.findViewById(R.id.category_name);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }
            // A group row shows only the category name.
            holder.mName.setText(mCategories.get(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            // Rows are not selectable; input goes through the EditTexts inside them.
            return false;
        }

        @Override
        public boolean isEmpty() {

            // Always reports non-empty, even with no categories.
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        /**
         * Observers are dropped, so this adapter never notifies the list; changes in data are
         * shown by setting a new adapter.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

    }

    /**
     * Selecting a warehouse rebuilds the list and then clears all entered units, entered cases and
     * touched categories, so entries never carry over to another selection. The listener is
     * registered in callOnceOnly when product info is first loaded.
     */
    private AdapterView.OnItemSelectedListener mSpinnerClickListener = new AdapterView.OnItemSelectedListener() {
                                                   @Override
                                                   public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
                                                       StockAtWarehouseCategory.this.refreshData();
                                                       applicationModel.getGetStockAtWareHouseModel().getClosingStockEnteries().clear();
                                                       applicationModel.getGetStockAtWareHouseModel().getClosingStockCatSkuHashMap().clear();
                                                       applicationModel.getGetStockAtWareHouseModel().getClosingStockCaseEntries().clear();
                                                   }

                                                   @Override
                                                   public void onNothingSelected(AdapterView<?> parent) {
                                                   }
                                               };

    /**
     * TextWatcher while user input text
     */
    private TextWatcher          mSearchTextChangeListener  = new TextWatcher() {
                                                             @Override
                                                             public void onTextChanged(CharSequence s, int start, int before,
                                                                                       int count) {
                                                             }

                                                             @Override
                                                             public void beforeTextChanged(CharSequence s, int start, int count,
                                                                                           int after) {
                                                             }

                                                             @Override
                                                             public void afterTextChanged(Editable s) {
                                                                 // Blank or whitespace-only text rebuilds the full
                                                                 // list from the database, which also drops the
                                                                 // current filter. Any other text filters the current
                                                                 // adapter, whose filter always starts from the full
                                                                 // lists.
                                                                 if (mSearch != null) {
                                                                     if (mSearch.getText().toString()
                                                                         .trim()
                                                                         .equalsIgnoreCase("")) {
                                                                         if (mSpinner != null) {
                                                                             StockAtWarehouseCategory.this.refreshData();
                                                                         }
                                                                     } else {
                                                                         mAdapter.getFilter().filter(s.toString());
                                                                     }
                                                                 }
                                                             }
                                                         };
    /**
     * Handler for the parent tab's edit button. The first press enters edit mode only if the
     * spinner has a selected warehouse; callOnceOnly then turns the button into submit and shows
     * the custom keyboard. A later press submits.
     */
    private View.OnClickListener mEditClickListener            = new View.OnClickListener() {

                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       if (!mEdit) {
                                                                           if (mSpinner.getSelectedItem() != null
                                                                                   && mSpinner.getAdapter().getCount() != 0) {
                                                                               mEdit = true;
                                                                               StockAtWarehouseCategory.this.callOnceOnly();
                                                                           }
                                                                       } else {

                                                                           // Submitting needs at least one units or cases
                                                                           // entry. When both maps are empty, a toast is shown
                                                                           // and edit mode stays on.
                                                                           if (applicationModel.getGetStockAtWareHouseModel().getClosingStockEnteries().isEmpty() && applicationModel.getGetStockAtWareHouseModel().getClosingStockCaseEntries().isEmpty()) {
                                                                               StockAtWarehouseCategory.this.showToast("No data is entered", Toast.LENGTH_SHORT);
                                                                               return;
                                                                           }

                                                                           // With a network connection, the progress dialog
                                                                           // stays up until onRecieveMajorUpdate gets the
                                                                           // SEND_CLOSING_STOCK result. updateStock gets the
                                                                           // warehouse name, and sendEnteredClosingStock gets
                                                                           // its spinner position.
                                                                           if (application.checkNetwork()) {
                                                                               showProgress();
                                                                               applicationModel.getGetStockAtWareHouseModel()
                                                                                   .updateStock(
                                                                                       mSpinner.getSelectedItem().toString());
                                                                               applicationModel.getGetStockAtWareHouseModel()
                                                                                   .sendEnteredClosingStock(mSpinner.getSelectedItemPosition());
                                                                           } else {
                                                                               StockAtWarehouseCategory.this.showToast(
                                                                                   "Internet Connection not found",
                                                                                   Toast.LENGTH_SHORT);
                                                                           }
                                                                       }

                                                                   }
                                                               };

    /**
     * Sets the visibility of the custom keyboard view; it always stays hidden unless mEdit is set.
     */
    public void setCustomKeyboardVisible(int i) {
        mKeyboardView.setVisibility(i);
        if (!mEdit) {
            mKeyboardView.setVisibility(View.GONE);
        }
    }

    public void switchKeyboard() {
        // In edit mode a new CustomKeyListener is attached for both raw key events and keyboard
        // actions, replacing any earlier one. Outside edit mode the keyboard is only hidden, and
        // the earlier listener stays attached.
        if (mEdit) {
            mKeyListener = new CustomKeyListener();
            setCustomKeyboardVisible(View.VISIBLE);
            mKeyboardView.setOnKeyListener(mKeyListener);
            mKeyboardView.setOnKeyboardActionListener(mKeyListener);
        } else {
            setCustomKeyboardVisible(View.GONE);
        }
    }

    private void hideDefaultKeyboard(IBinder windowToken) {
        // Hides the system soft keyboard for the window that owns the given token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Types into whichever view has focus: each key code from the KeyboardView is treated as a
     * character and appended to the focused EditText, so the codes in the keyboard layout must be
     * the characters to insert. It does nothing when the focus is not an EditText.
     */
    private class CustomKeyListener implements View.OnKeyListener, KeyboardView.OnKeyboardActionListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes the event only when an EditText has focus; returning false otherwise lets
            // the key reach other handlers.
            Logg.d(TAG, "onKey? keyCode=" + keyCode);
            boolean handled = false;

            View focusView = getCurrentFocus();
            if (focusView instanceof EditText) {
                EditText editText = (EditText) focusView;
                // code 8 deletes the last character, code 46 is ignored, anything else is appended
                if (keyCode == 8) {
                    if (editText.getText().length() > 0) {
                        editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
                    }

                } else if (keyCode != 46) {
                    // The key code is cast straight to a char, so code 53 appends '5'. The append
                    // passes through the field's input filter, so in a quantity field a non-digit
                    // is dropped.
                    editText.getText().append((char) keyCode);
                }
                handled = true;
            }
            return handled;
        }

        @Override
        public void swipeUp() {
            // The swipe, press, release and text callbacks only log.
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
            // Does the same edit as the raw key handler, except that every code other than 8 is
            // appended, 46 included.
            View focusView = getCurrentFocus();
            if (focusView != null && focusView instanceof EditText) {
                EditText editText = (EditText) focusView;
                if (primaryCode == 8) {
                    Editable editable = editText.getText();
                    int editable_length = editable.length();
                    if (editable_length > 0) {
                        editText.getText().delete(editable_length - 1, editable_length);
                    }
                } else {
                    editText.getText().append((char) primaryCode);
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opState) {

    }

    /**
     * {@inheritDoc}
     */

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume. It sets keyboard and list visibility, loads product info if still
        // needed, restores the edit or submit button, and then rebuilds the column header.
        showHideView();
        callOnceOnly();
        setProductHeader();
    }

    private void showHideView(){
        // The list is shown in both cases. When not editing, setCustomKeyboardVisible overrides
        // the VISIBLE request, so the custom keyboard ends hidden either way; only the
        // system-keyboard hide differs.
        if (mEdit) {
            setCustomKeyboardVisible(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            hideDefaultKeyboard(mSearch.getWindowToken());
            setCustomKeyboardVisible(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    private void showEditButton(){
        // Acts only with a BaseTabActivity parent. The user's workflow captureclosingstock value
        // must be above 0 for any button: when not editing, the edit button is shown and wired to
        // mEditClickListener; when editing, it becomes submit. A value of 0 or less adds no
        // button, though switchKeyboard still runs.
        if (getParent() != null && getParent() instanceof BaseTabActivity) {
            ((BaseTabActivity) getParent()).hideOutletSettings();
            int allowEdit = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow()
                    .getCaptureclosingstock();
            if (allowEdit > 0 && !mEdit) {
                ((BaseTabActivity) getParent()).showEditClosingStock(mEditClickListener);
            }else if(allowEdit > 0 && mEdit){
                ((BaseTabActivity) getParent()).convertEditToSubmit();
            }

            // to display keyboard in edit mode
            switchKeyboard();
        }

    }

    private void callOnceOnly(){

        // A fulfilled-order flag in the product info model forces a reload even after the first
        // load, and the flag is cleared once the reload has run.
        if (applicationModel.getProductInfoApiModel().isOrderFulfilled()) {
            mFirstTime = true;
        }
        if (mFirstTime) {
            // productInfo is taken from the product info model. When that model has none yet,
            // setproductHashMap hides the spinner and list and keeps mFirstTime set for the next
            // call.
            productInfo = new CategorizedProducts();
            productInfo = applicationModel.getProductInfoApiModel().getProductInfo();
            setproductHashMap();
            mSpinner.setOnItemSelectedListener(mSpinnerClickListener);
            applicationModel.getProductInfoApiModel().setOrderFulfilled(false);
        }
        // The edit button and keyboard are refreshed on every call, not only on the first load.
        showEditButton();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opState, Object data) {
        // Handles results for two APIs. A successful SEND_CLOSING_STOCK ends edit mode before
        // calling callOnceOnly, so the parent shows the edit button again instead of submit. A
        // failure keeps edit mode and the entries for another try. A null or blank message gets a
        // default toast.
        switch (api) {
            case SEND_CLOSING_STOCK: {
                switch (opState) {
                    case OPERATION_RESULT_TRUE: {
                        mEdit = false;
                        dismissProgress();
                        String message = (String) data;
                        if (message != null && !message.trim().equalsIgnoreCase(""))
                        {
                            showToast(message, Toast.LENGTH_SHORT);
                        } else
                        {
                            showToast("Data Updated Successfully",Toast.LENGTH_SHORT);
                        }
                        callOnceOnly();
                        break;
                    }
                    case OPERATION_RESULT_FALSE: {
                        dismissProgress();
                        String failMessage = (String) data;
                        if (failMessage != null && !failMessage.trim().equalsIgnoreCase(""))
                        {
                            showToast(failMessage, Toast.LENGTH_SHORT);
                        } else {
                            showToast("Data not updated",
                                Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            // A successful product info download runs callOnceOnly, which loads the spinner and
            // list if they were waiting for it. This case has no break of its own and continues
            // into default, which only breaks.
            case GET_PRODUCTINFO: {
                switch (opState) {
                    case OPERATION_RESULT_TRUE: {
                        showToast("ProductInfo Downloaded..", Toast.LENGTH_SHORT);
                        callOnceOnly();
                        break;
                    }

                    case OPERATION_RESULT_FALSE: {
                        showToast("Unable to download ProductInfo..", Toast.LENGTH_SHORT);
                        dismissProgress();
                        break;
                    }

                    default:
                        break;
                }
            }
            default:
                break;
        }
    }

    /**
     * set Product HashMap
     */
    private void setproductHashMap() {
        // Without product info, the spinner and list are hidden and mFirstTime stays true, so the
        // next callOnceOnly retries. With product info, both are shown and the spinner gets its
        // single warehouse.
        if (productInfo == null) {

            showToast("Product downloads in progress.. Please try after sometime", Toast.LENGTH_SHORT);
            mFirstTime = true;
            mSpinner.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {

            mFirstTime = false;

            mSpinner.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);

            setSpinnerAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation when leaving would drop input: while editing inside a tab parent,
        // or when the add-outlet model's alert flag is set. Yes finishes the activity; No only
        // closes the dialog.
        if ((getParent() != null && mEdit) || applicationModel.getmAddOutletModel().getShowAlert())
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("");
            alertDialog.setMessage("This will clear your input.\nDo you want to proceed?");
            String yes = getResources().getString(R.string.yes);
            String no = getResources().getString(R.string.no);
            alertDialog.setButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StockAtWarehouseCategory.this.finish();
                }
            });
            alertDialog.setButton2(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
