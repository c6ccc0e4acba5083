package telvano.ikya.android.fragments;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Fragment that lists pending (unfulfilled) orders in a table, grouped by order date and then by
 * beat, with per-order subtotals and a grand total row.
 */
public class MyInfoFragment extends Fragment {

    private TableRow mRow;
    private TextView mVarOutletName, mVarProductName, mVarTotalCases, mVarTotalUnits, mVarTotalProductPrice;
    private TableLayout mOrdersTableLayout;
    private LinearLayout mOrdersLinearLayout;

    private ApplicationModel applicationModel;
    private String mUseSizeForCalculation;
    private String mUiAliasOutletName;
    private String qtyincases;

    private boolean mQuantityInDecimal;

    /**
     * Builds the pending orders table: the header row, a row per order date and per beat,
     * the item rows of each order, the order subtotals and the grand total row.
     */
    public void setTable() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        mOrdersTableLayout.setVisibility(View.VISIBLE);

        final int readIdOrderTable = 0;
        Cursor detailCursor;
        Cursor cursor;
        String fordates;
        double subtotalUnits = 0.0, subtotalCases = 0.0;
        Double grossTotalamount = 0.0;
        double grossTotalUnits = 0, grossTotalCases = 0;


        boolean Absent_productinfo = false;

        Logg.d("MyInfoFragment", "inside setTable");

        // The table is cleared first, so calling this again rebuilds it instead of adding
        // duplicate rows.
        mOrdersTableLayout.removeAllViewsInLayout();
        mOrdersTableLayout.removeAllViews();
        mOrdersTableLayout.refreshDrawableState();

        mRow = new TableRow(getActivity());
        mRow.setId(readIdOrderTable);
        mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        final TextView tvOutletname = new TextView(getActivity());

        tvOutletname.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
        tvOutletname.setText(mUiAliasOutletName);
        // Column widths are fractions of the screen width. On a 1080px screen they come to 324px
        // for the outlet, 432px for the product, and 162px for each quantity and the amount.
        tvOutletname.setMaxWidth(3 * width / 10);

        TextView tvProduct = new TextView(getActivity());
        tvProduct.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
        tvProduct.setText("Products");
        tvProduct.setGravity(Gravity.CENTER_HORIZONTAL);
        tvOutletname.setMaxWidth(4 * width / 10);

        final TextView tvCases = new TextView(getActivity());
        tvCases.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));

        final TextView tvUnits = new TextView(getActivity());
        tvUnits.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));
        tvUnits.setText("Cases");

        //the quantity headings depend on the size and case configuration
        if (mUseSizeForCalculation != null && mUseSizeForCalculation.equalsIgnoreCase("1"))
            tvCases.setText("Quantity");
        /**
         * If product order is received in units, in cases, or in cases and units.
         */
        else if (qtyincases.equalsIgnoreCase("2")) {
            tvCases.setText("Units");
        } else if (qtyincases.equalsIgnoreCase("1")) {
            tvUnits.setText(UiAliasConstantValues.CASE + "(s)");
        } else {
            tvCases.setText("Units");
            tvUnits.setText(UiAliasConstantValues.CASE + "(s)");
        }

        tvCases.setMaxWidth(3 * width / 20);
        tvCases.setGravity(Gravity.CENTER_HORIZONTAL);

        tvUnits.setMaxWidth(3 * width / 20);
        tvUnits.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvAmount = new TextView(getActivity());
        tvAmount.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f));

        tvAmount.setText("Amt");
        tvAmount.setMaxWidth(3 * width / 20);
        tvAmount.setGravity(Gravity.RIGHT);

        // In activity mode the header keeps the same columns but drops every label except the
        // outlet one.
        if (applicationModel.isActivityEnabled()) {
            tvProduct.setText("");
            tvUnits.setText("");
            tvCases.setText("");
            tvAmount.setText("");
            mRow.addView(tvOutletname);
            mRow.addView(tvProduct);
            if (qtyincases.equalsIgnoreCase("2")) {
                mRow.addView(tvCases);
            } else if (qtyincases.equalsIgnoreCase("1")) {
                mRow.addView(tvUnits);
            } else {
                mRow.addView(tvUnits);
                mRow.addView(tvCases);
            }
            mRow.addView(tvAmount);
        } else {
            mRow.addView(tvOutletname);
            mRow.addView(tvProduct);
            if (qtyincases.equalsIgnoreCase("2")) {
                mRow.addView(tvCases);
            } else if (qtyincases.equalsIgnoreCase("1")) {
                mRow.addView(tvUnits);
            } else {
                mRow.addView(tvUnits);
                mRow.addView(tvCases);
            }
            mRow.addView(tvAmount);
        }

        mRow.setBackgroundColor(Color.WHITE);
        int iIndex = readIdOrderTable;

        HashMap<String, String> beatHashMap = new HashMap<String, String>();

        // Only dates with unfulfilled orders (orderfulfill='0') are listed. Each date appears
        // once. With no such dates the whole orders section is hidden and no header is added.
        Cursor mainCursor = applicationModel.getApplication().getRawQueryCursor("select distinct(date(fordates)) from TelvanoNewOrdersBasic where orderfulfill='0';");
        if (mainCursor == null || mainCursor.getCount() == 0) {
            mOrdersLinearLayout.setVisibility(View.GONE);
        } else {
            // The header always sits at position 0. Each later row is inserted at the next iIndex
            // so rows stay in build order.
            mOrdersTableLayout.addView(mRow, readIdOrderTable, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

            while (mainCursor.moveToNext()) {
                fordates = mainCursor.getString(0);
                String dateString = DateTimeUtil.changeDateFormat(fordates, "dd MMM yyyy", "yyyy-MM-dd");

                mRow = new TableRow(getActivity());
                mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                mRow.setBackgroundColor(Color.BLACK);

                TextView fordate = new TextView(getActivity());
                fordate.setTextColor(Color.WHITE);
                fordate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                fordate.setTypeface(null, Typeface.BOLD);
                fordate.setText(dateString);
                fordate.setMaxWidth(4 * width / 10);
                TextView outletId = new TextView(getActivity());
                outletId.setMinWidth(3 * width / 10);

                mRow.addView(outletId);
                mRow.addView(fordate);

                TableLayout.LayoutParams yParamss = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                yParamss.setMargins(0, 2, 0, 0);

                iIndex++;

                // The date string is matched exactly as returned by the distinct-date query.
                // Orders within a date are sorted by beat id so rows of one beat stay together.
                String QUERY_ORDER_DATES = "select * from TelvanoNewOrdersBasic where date(fordates)='" + fordates + "' AND orderfulfill='0' order by beat_id ASC;";

                mOrdersTableLayout.addView(mRow, iIndex, yParamss);

                detailCursor = applicationModel.getApplication().getRawQueryCursor(QUERY_ORDER_DATES);

                while (detailCursor.moveToNext()) {

                    int jIndex = 0;
                    String beatId = detailCursor.getString(detailCursor
                            .getColumnIndex("beat_id"));
                    String beatName = detailCursor.getString(detailCursor
                            .getColumnIndex("beat_name"));

                    // Fixed column positions are used here: 0 is the primary key, 1 the outlet id,
                    // 6 the amount and 9 the done flag. Reordering the TelvanoNewOrdersBasic columns
                    // would shift these values.
                    int primary_key = detailCursor.getInt(0);
                    String outlet_id = detailCursor.getString(1);
                    int done = detailCursor.getInt(9);
                    String draft = detailCursor.getString(detailCursor
                            .getColumnIndex("draft"));
                    String sOutletName;
                    // Draft orders are skipped entirely: no rows, no subtotal and no amount in the
                    // gross total.
                    if (!draft.equalsIgnoreCase("1")) {

                        sOutletName = applicationModel.getMyInfoModel()
                                .getOutletName(outlet_id);
                        // When the outlet is not found by the first lookup, its name is read from
                        // TelvanoShowNearestOutlets instead.
                        if (sOutletName.equalsIgnoreCase("")) {
                            String QUERY_WAREHOUSEID = "SELECT outletname FROM TelvanoShowNearestOutlets where outlet_id='"
                                    + outlet_id
                                    + "';";
                            sOutletName = applicationModel
                                    .getShowNewOrdersModel()
                                    .getStringForSqlQuery(QUERY_WAREHOUSEID);
                        }

                        // Beat headers are keyed by beat id for the whole table, not per date. A
                        // beat that appears again under a later date gets no second header. Rows
                        // with a null beat id never get one.
                        if (beatId != null
                                && !beatHashMap.containsKey(beatId)) {
                            beatHashMap.put(beatId, beatName);
                            mRow = new TableRow(getActivity());
                            mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT));
                            mRow.setBackgroundColor(Color.GRAY);

                            TextView beatNameText = new TextView(getActivity());
                            beatNameText.setTextColor(Color.WHITE);
                            beatNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            // The beat matching today's beat is marked with a trailing "*" and
                            // shown larger and bold.
                            if (beatId.equals(applicationModel.getTodaysBeatModel().getTodaysBeatId())) {
                                beatNameText.setText(beatName + "*");
                                beatNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                beatNameText.setTypeface(null, Typeface.BOLD);
                            } else {
                                beatNameText.setText(beatName);
                                beatNameText.setTypeface(null, Typeface.NORMAL);
                            }

                            beatNameText.setMaxWidth(4 * width / 10);
                            TextView outletId1 = new TextView(getActivity());

                            outletId1.setMinWidth(3 * width / 10);

                            mRow.addView(outletId1);
                            mRow.addView(beatNameText);

                            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.MATCH_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);

                            yParams.setMargins(0, 2, 0, 0);

                            iIndex++;

                            mOrdersTableLayout.addView(mRow, iIndex, yParams);
                        }

                        boolean isEmptyOrder = false;

                        cursor = applicationModel.getApplication().getRawQueryCursor("select * from TelvanoNewOrdersDetailDisplay where pk_id=" + primary_key + ";");

                        subtotalUnits = 0.0;
                        subtotalCases = 0.0;
                        String Amount = detailCursor.getString(6);
                        if (jIndex != 0) {
                            Amount = "";
                        }

                        // The order amount is rounded half up to 2 places before display and
                        // summing.
                        BigDecimal amt = new BigDecimal(NumberUtils.parseDouble(Amount));
                        amt = amt.setScale(2, BigDecimal.ROUND_HALF_UP);

                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {

                                mRow = new TableRow(getActivity());
                                mRow.setLayoutParams(new LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT));

                                String price = cursor.getString(cursor.getColumnIndex("unitsprice"));
                                String discountValue = cursor.getString(cursor.getColumnIndex("unitsdiscount"));
                                // The price and discount strings must be numeric, or the
                                // BigDecimal constructor throws.
                                BigDecimal discountVBig = new BigDecimal(discountValue);
                                discountVBig = discountVBig.setScale(2, BigDecimal.ROUND_HALF_UP);
                                Logg.d("MyInfoFragment", "UNITS DISCOUNT: " + discountValue);
                                BigDecimal uPrice = new BigDecimal(price);
                                uPrice = uPrice.setScale(2, BigDecimal.ROUND_HALF_UP);

                                String Completed = "";

                                // The order amount belongs to the order, not to each item. It is
                                // shown and added to the gross total only on the order's first
                                // item row.
                                if (jIndex == 0) {
                                    Completed = String.valueOf(amt);
                                } else
                                    Completed = "";

                                if (jIndex == 0)
                                    grossTotalamount += (NumberUtils
                                            .parseDouble(String.valueOf(amt)));

                                initVariablesOrderTable(width);

                                String prod_id = cursor.getString(3);

                                String cases = cursor.getString(4);
                                String units = cursor.getString(5);

                                PPSkunit skunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(prod_id);

                                String product_name = "";
                                String unitsPerCase = "0";
                                if(skunit != null) {
                                    product_name = skunit.getName();
                                    unitsPerCase = skunit.getUnitspercase();
                                }

                                Logg.d("MyInfoFragment", "cases: " + cases + ", units: " + units + ", unitsPerCase: " + unitsPerCase);

                                double totalUnits = 0;
                                String sTotalUnits = null;
                                double convertedCase = 0;
                                double actualUnits = 0.0;
                                try{
                                    double iCases = (int)NumberUtils.parseDouble(cases);
                                    double iUnits = NumberUtils.parseDouble(units);
                                    int iUnitsPerCase = NumberUtils.parseInt(unitsPerCase);

                                    // A line's quantity is normalised to loose units first, then
                                    // split back into whole cases and leftover units. With 12
                                    // units per case, 2 cases and 5 units give 29 units in all,
                                    // shown as 2 cases and 5 units. The cases value is cut to a
                                    // whole number before use, so 2.7 cases counts as 2.
                                    totalUnits = iUnitsPerCase * iCases + iUnits;

                                    // If the product is unknown or has no units-per-case value,
                                    // the count stays 0. The whole quantity is then shown as loose
                                    // units with 0 cases, which avoids dividing by zero.
                                    if (iUnitsPerCase > 0) {
                                        convertedCase = (int) (totalUnits / iUnitsPerCase);
                                        actualUnits = totalUnits % iUnitsPerCase;
                                    } else {
                                        convertedCase = 0;
                                        actualUnits = totalUnits;
                                    }
                                    sTotalUnits = totalUnits + "";
                                } catch (NumberFormatException e){
                                    e.printStackTrace();
                                    Absent_productinfo = true;
                                }catch (IllegalArgumentException e){
                                    e.printStackTrace();
                                    Absent_productinfo = true;
                                }

                                /**
                                 * To calculate the SubtotalUnits and Subtotalcases.
                                 */
                                if (qtyincases.equalsIgnoreCase("2")) {
                                    // The subtotals follow the same column scheme as the header:
                                    // units only, cases only, or cases plus leftover units.
                                    subtotalUnits += NumberUtils
                                            .parseDouble(sTotalUnits);
                                } else if (qtyincases.equalsIgnoreCase("1")) {
                                    subtotalCases += convertedCase;
                                } else {
                                    subtotalCases += convertedCase;
                                    subtotalUnits += actualUnits;
                                }

                                String varOName;

                                if (jIndex == 0)
                                    varOName = outlet_id + ". " + sOutletName;
                                else
                                    varOName = "";


                                // Only a positive discount is shown, on a second line under the
                                // unit price.
                                if (NumberUtils.parseDouble(discountValue) > 0.0) {
                                    mVarTotalProductPrice.setSingleLine(false);
                                    mVarTotalProductPrice.setText(String.valueOf(uPrice) + "\n- " + discountVBig);
                                } else
                                    mVarTotalProductPrice.setText(String.valueOf(uPrice));

                                mVarOutletName.setText(varOName);
                                mVarProductName.setText(product_name);

                                if (null != skunit) {
                                    String unitsStr = ((int) actualUnits) + "";
                                    String casesStr = ((int) convertedCase) + "";
                                    String quantityStr = ((int) totalUnits) + "";

                                    // In decimal mode quantities are rounded to 2 places.
                                    // Otherwise they are cut to whole numbers, so 2.75 shows as 2.
                                    if (mQuantityInDecimal) {
                                        unitsStr = NumberUtils.roundOff(actualUnits, 2);
                                        casesStr = NumberUtils.roundOff(convertedCase, 2);
                                        quantityStr = NumberUtils.roundOff(totalUnits, 2);
                                    }

                                    // The gross totals are only taken from rows whose product is
                                    // known. Rows for unknown products add nothing to the gross
                                    // quantities.
                                    if (qtyincases.equalsIgnoreCase("2")) {
                                        grossTotalUnits += NumberUtils
                                                .parseDouble(sTotalUnits);
                                        mVarTotalUnits.setText(quantityStr);
                                    } else if (qtyincases.equalsIgnoreCase("1")) {
                                        grossTotalCases += convertedCase;
                                        mVarTotalCases.setText(casesStr);
                                    } else {
                                        grossTotalCases += convertedCase;
                                        grossTotalUnits += actualUnits;
                                        mVarTotalCases.setText(casesStr);
                                        mVarTotalUnits.setText(unitsStr);
                                    }
                                }

                                mRow.addView(mVarOutletName);
                                mRow.addView(mVarProductName);

                                if (qtyincases.equalsIgnoreCase("2")) {
                                    mRow.addView(mVarTotalUnits);
                                } else if (qtyincases.equalsIgnoreCase("1")) {
                                    mRow.addView(mVarTotalCases);
                                } else {
                                    mRow.addView(mVarTotalCases);
                                    mRow.addView(mVarTotalUnits);
                                }

                                mRow.addView(mVarTotalProductPrice);

                                // Row colours follow the done flag: 1 is green and 0 is white. An
                                // unfinished order with an empty outlet id is red, which overrides
                                // the white.
                                if (done == 0)
                                    mRow.setBackgroundColor(Color.WHITE);
                                if (done == 1)
                                    mRow.setBackgroundColor(Color.GREEN);
                                if ((done == 0) && outlet_id.equals(""))
                                    mRow.setBackgroundColor(Color.RED);

                                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                        TableLayout.LayoutParams.MATCH_PARENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT);
                                if (jIndex == 0) {
                                    yParams.setMargins(0, 0, 0, 0);
                                } else {
                                    yParams.setMargins(0, 0, 0, 0);
                                }

                                iIndex++;
                                jIndex++;

                                mOrdersTableLayout.addView(mRow, iIndex, yParams);
                            }

                        } else
                            isEmptyOrder = true;

                        // When no item rows were drawn, or in activity mode, a single row with the
                        // outlet id and name is added. This keeps the order visible.
                        if (applicationModel.isActivityEnabled() || isEmptyOrder) {
                            initVariablesOrderTable(width);
                            mVarOutletName.setText(outlet_id + ". " + sOutletName);

                            addRowOrderTable();

                            if (done == 0)
                                mRow.setBackgroundColor(Color.WHITE);
                            if (done == 1)
                                mRow.setBackgroundColor(Color.GREEN);
                            if ((done == 0) && outlet_id.equals(""))
                                mRow.setBackgroundColor(Color.RED);

                            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.MATCH_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);

                            yParams.setMargins(0, 2, 0, 0);

                            iIndex++;

                            mOrdersTableLayout.addView(mRow, iIndex, yParams);
                        }
                        Logg.d("MyInfoFragment", "Subtotal UNITS" + subtotalUnits);
                        mRow = new TableRow(getActivity());
                        mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));

                        // The subtotal row is filled only outside activity mode and only when some
                        // quantity was counted. Otherwise an empty row is still inserted below as
                        // a spacer.
                        if (!applicationModel.isActivityEnabled()) {

                            if (subtotalUnits > 0.0 || subtotalCases > 0.0) {
                                String subTotalCasesStr = ((int) subtotalCases) + "";
                                String subTotalUnitStr = ((int) subtotalUnits) + "";
                                if (mQuantityInDecimal) {
                                    subTotalCasesStr = NumberUtils.roundOff(subtotalCases, 2);
                                    subTotalUnitStr = NumberUtils.roundOff(subtotalUnits, 2);
                                }

                                TextView subtotal = new TextView(getActivity());
                                TextView emptyData = new TextView(getActivity());
                                TextView subTotUnits = new TextView(getActivity());
                                TextView subTotCases = new TextView(getActivity());
                                TextView subtotalVal = new TextView(getActivity());

                                TableRow.LayoutParams xParams1 = new TableRow.LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT, 0.3f);
                                subtotal.setLayoutParams(xParams1);
                                emptyData.setLayoutParams(xParams1);
                                subTotUnits.setLayoutParams(xParams1);
                                subTotCases.setLayoutParams(xParams1);
                                subtotalVal.setLayoutParams(xParams1);

                                subtotal.setText("Subtotal");

                                subtotalVal.setMaxWidth(3 * width / 10);

                                subtotal.setMaxWidth(3 * width / 10);

                                emptyData.setGravity(Gravity.CENTER_HORIZONTAL);
                                emptyData.setMaxWidth(4 * width / 10);

                                subTotUnits.setText(subTotalUnitStr);
                                subTotUnits.setMaxWidth(3 * width / 20);
                                subTotUnits
                                        .setGravity(Gravity.CENTER_HORIZONTAL);

                                subTotCases.setText(subTotalCasesStr);
                                subTotCases.setMaxWidth(3 * width / 20);
                                subTotCases
                                        .setGravity(Gravity.CENTER_HORIZONTAL);

                                subtotal.setMaxWidth(3 * width / 20);

                                subtotalVal.setText(amt + "");
                                subtotalVal.setGravity(Gravity.RIGHT);

                                emptyData.setText("");

                                mRow.setBackgroundColor(Color.WHITE);
                                mRow.addView(subtotal);
                                mRow.addView(emptyData);

                                if (qtyincases.equalsIgnoreCase("2")) {
                                    mRow.addView(subTotUnits);
                                } else if (qtyincases.equalsIgnoreCase("1")) {
                                    mRow.addView(subTotCases);
                                } else {
                                    mRow.addView(subTotCases);
                                    mRow.addView(subTotUnits);
                                }

                                mRow.addView(subtotalVal);
                            }
                        }
                        // This row is added whether or not it was filled, so every order ends with
                        // one trailing row.
                        iIndex++;
                        jIndex++;
                        TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);


                        // Orders with a unit subtotal get a 2px gap above and below. Others get
                        // one only below.
                        if (subtotalUnits > 0.0) {
                            yParams.setMargins(0, 2, 0, 2);
                        } else {
                            yParams.setMargins(0, 0, 0, 2);
                        }

                        mOrdersTableLayout.addView(mRow, iIndex,
                                yParams);

                        // The item cursor is closed once per order after its rows are built.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }

                    }
                }
                if (null != detailCursor && !detailCursor.isClosed()) {
                    detailCursor.close();
                }
            }

            if (!applicationModel.isActivityEnabled()) {
                mRow = new TableRow(getActivity());
                // The total row id follows the last index used.
                mRow.setId(iIndex + 1);
                mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));

                TextView Total = new TextView(getActivity());
                Total.setText("Total");
                Total.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                Total.setMaxWidth(3 * width / 10);
                Total.setTypeface(Typeface.DEFAULT_BOLD);

                TextView Empty = new TextView(getActivity());
                Empty.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                Empty.setText(" ");
                Empty.setMaxWidth(4 * width / 10);
                Empty.setTypeface(Typeface.DEFAULT_BOLD);
                cursor = null;
                int i = 0;

                double grossUnits = 0.0;
                double grossCases = 0.0;
                double grossActualUnits = 0.0;

                String grossTotalUnitsStr = "";
                String grossUnitsStr = "";
                String grossCasesStr = "";

                CategorizedProducts categorizedProducts = applicationModel.getProductInfoApiModel().getProductInfo();
                if (null != categorizedProducts) {
                    cursor = applicationModel
                            .getApplication()
                            .getRawQueryCursor(
                                    "select sum(units), sum(price), skunit_id from TelvanoTotalOrders group by skunit_id order by skunit_id asc;");

                    // The grand total quantities are taken again from TelvanoTotalOrders, one row
                    // per skunit with its units summed.
                    while (cursor.moveToNext()) {

                        double totalUnits = cursor.getDouble(0);
                        String skunitId = cursor.getString(2);
                        float price = cursor.getFloat(1);
                        double actualUnits;
                        double actualCases;

                        PPSkunit skunit = categorizedProducts.getSkunit(skunitId);

                        String upc = skunit.getUnitspercase();
                        // Example: 29 units with 12 per case gives 2 cases and 5 units. The skunit
                        // must be found and have a units-per-case value here.
                        actualUnits = totalUnits % NumberUtils.parseInt(upc);
                        actualCases = (int) (totalUnits / NumberUtils.parseInt(upc));

                        String name = skunit.getName();

                        double convFactor = 0;
                        String unitCase = skunit.getUnitcase();
                        if (NumberUtils.parseDouble(unitCase) > 0.0) {
                            convFactor = totalUnits / NumberUtils.parseDouble(unitCase);
                        }

                        if (totalUnits > 0.0) {
                            String grossUnitsStr1 = ((int) totalUnits) + "";
                            String grossCasesStr1 = ((int) actualCases) + "";
                            String grossActualUnitStr = ((int) actualUnits) + "";

                            if (mQuantityInDecimal) {
                                grossUnitsStr1 = NumberUtils.roundOff(totalUnits, 2);
                                grossCasesStr1 = NumberUtils.roundOff(actualCases, 2);
                                grossActualUnitStr = NumberUtils.roundOff(actualUnits, 2);
                            }

                            grossUnits += totalUnits;
                            grossCases += actualCases;
                            grossActualUnits += actualUnits;
                        }

                        i++;
                    }
                    // Outside decimal mode the total row shows these sums cut to whole numbers.
                    grossCasesStr = ((int) grossCases) + "";
                    grossUnitsStr = ((int) grossActualUnits) + "";
                    grossTotalUnitsStr = ((int) grossUnits) + "";

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }

                // In decimal mode the case and unit cells use the totals gathered from the order
                // rows above, not the TelvanoTotalOrders sums. Only the overall units cell keeps the
                // TelvanoTotalOrders value.
                if (mQuantityInDecimal) {
                    grossCasesStr = NumberUtils.roundOff(grossTotalCases, 2);
                    grossUnitsStr = NumberUtils.roundOff(grossTotalUnits, 2);
                    grossTotalUnitsStr = NumberUtils.roundOff(grossUnits, 2);
                }

                TextView GrossCases = new TextView(getActivity());
                GrossCases.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                GrossCases.setText(grossCasesStr);
                GrossCases.setMaxWidth(3 * width / 20);
                GrossCases.setTypeface(Typeface.DEFAULT_BOLD);
                GrossCases.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView GrossUnits = new TextView(getActivity());
                GrossUnits.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));
                GrossUnits.setText(grossUnitsStr);

                GrossUnits.setMaxWidth(3 * width / 20);
                GrossUnits.setTypeface(Typeface.DEFAULT_BOLD);
                GrossUnits
                        .setGravity(Gravity.CENTER_HORIZONTAL);

                TextView GrossAmount = new TextView(getActivity());
                GrossAmount.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        0.3f));

                // The gross amount is rounded half up to 2 places, so 12.345 shows as 12.35.
                BigDecimal amtRoundOff = new BigDecimal(grossTotalamount);
                amtRoundOff = amtRoundOff.setScale(2, BigDecimal.ROUND_HALF_UP);
                GrossAmount.setText(amtRoundOff + "");
                GrossAmount.setMaxWidth(3 * width / 20);
                GrossAmount.setTypeface(Typeface.DEFAULT_BOLD);
                GrossAmount.setGravity(Gravity.RIGHT);

                mRow.addView(Total);
                mRow.addView(Empty);

                // The total row uses the same column layout as the header, so its cells line up
                // with the columns above.
                if (qtyincases.equalsIgnoreCase("2")) {
                    GrossUnits.setText(grossTotalUnitsStr);
                    mRow.addView(GrossUnits);
                } else if (qtyincases.equalsIgnoreCase("1")) {
                    mRow.addView(GrossCases);
                } else {
                    mRow.addView(GrossCases);
                    mRow.addView(GrossUnits);
                }

                mRow.addView(GrossAmount);
                mRow.setBackgroundColor(Color.WHITE);

                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);

                yParams.setMargins(0, 2, 0, 0);

                // iIndex points at the last inserted row, so iIndex + 1 puts the total row at the
                // end.
                mOrdersTableLayout.addView(mRow, iIndex + 1, yParams);
            }
        }
    }

}
