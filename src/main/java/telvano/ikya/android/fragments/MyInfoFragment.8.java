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
import telvano.ikya.android.data.PSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;

/**
 * Fragment that draws the latest sales as a table, grouped by sale date, then by invoice, with
 * subtotals and a total per date.
 */
public class MyInfoFragment extends Fragment {

	private boolean mQuantityInDecimal;

    private LinearLayout mSalesTableLinearLayout;

    private TableLayout mSaleTableLayout;

	private String mUiAliasOutletName;

    private ApplicationModel applicationModel;

    /**
     * Quantity display mode: "2" shows units only, "1" shows cases only, any other value shows
     * cases then units. Header, item, subtotal and total rows all follow this same column order.
     */
    private String qtyincases;


    // variables dynamically set to table rows
    private TableRow mRow;
    /**
     * Shared between the item row and subtotal row builders and recreated for every row, so each
     * row owns its own views.
     */
    private TextView mVarOutletName, mVarProductName, mVarTotalCases, mVarTotalUnits,
            mVarTotalAmount;

    /**
     * Builds the latest sales table: for each sale date a date row, the item rows of
     * every invoice with a subtotal row, and a total row for the date.
     */
    public void setLatestSaleTable() {

        // iCount holds the item count of the invoice being built. flag_recyclerview turns 1 once
        // any invoice on any date has items and never resets, so it gates every later date's total
        // row.
        int iCount = 0, flag_recyclerview = 0;
        double dActualUnits = 0, dConvertedCases = 0;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        // Grand Total variables for whole Table
        double GrossTotalUnits = 0.0f;
        double GrossTotalCases = 0.0f;
        Double GrossTotalamount = 0.0;

        // Hidden Sales Table Row Id - index
        int iIndex = 0;


        Logg.d("MyInfoFragment", "inside setTable");

        mSaleTableLayout.setVisibility(TableLayout.VISIBLE);
        // Delete all previous rows and clean the table
        mSaleTableLayout.removeAllViewsInLayout();
        mSaleTableLayout.removeAllViews();
        mSaleTableLayout.refreshDrawableState();


        //////////////////////////////////// SET TABLE HEADER
        // Headers of the Table - Outlet Name/Products/Units/Amount
        mRow = new TableRow(getActivity());
        // The header always takes id 0 and child position 0; later rows are inserted at increasing
        // iIndex so they appear in build order.
        mRow.setId(iIndex);
        mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // Header for Outlet
        TextView mTextCol0 = new TextView(getActivity());
        mTextCol0.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol0.setText(mUiAliasOutletName);
        // Column widths are fractions of the screen: outlet 3/10, product 4/10, and 3/20 for each
        // quantity column and for the amount. On a 1080 px screen that is 324, 432 and 162 px, so
        // with two quantity columns the caps add up to more than the screen width.
        mTextCol0.setMaxWidth(width * 3 / 10);
        // Header for Product
        TextView mTextCol1 = new TextView(getActivity());
        mTextCol1.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol1.setText("Products");
        mTextCol1.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextCol1.setMaxWidth(width * 4 / 10);
        // Header for Units and Cases
        TextView mTextCol2 = new TextView(getActivity());
        TextView mTextCol5 = new TextView(getActivity());
        mTextCol5.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol5.setText("Cases");
        // Column texts depend on the mode. The column views are still created in every mode, but
        // only the ones added below are shown.
        if (qtyincases.equalsIgnoreCase("2")) {
            mTextCol2.setText("Units");
        } else {
            if (qtyincases.equalsIgnoreCase("1")) {
                mTextCol5.setText(UiAliasConstantValues.CASE + "(s)");
            } else {
                mTextCol2.setText("Units");
                mTextCol5.setText(UiAliasConstantValues.CASE + "(s)");
            }
        }
        mTextCol2.setMaxWidth(width * 3 / 20);
        mTextCol5.setMaxWidth(width * 3 / 20);
        mTextCol2.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextCol5.setGravity(Gravity.CENTER_HORIZONTAL);
        // Header for Amt row
        TextView mTextCol3 = new TextView(getActivity());
        mTextCol3.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
        mTextCol3.setText("Amt");
        mTextCol3.setGravity(Gravity.RIGHT);
        mTextCol3.setMaxWidth(width * 3 / 20);


        // Adding headers to a row
        mRow.addView(mTextCol0);
        mRow.addView(mTextCol1);
        // Cases come before units in the mixed mode; item and total rows use the same order, so
        // the cells line up under the right headers.
        if (qtyincases.equalsIgnoreCase("2")) {
            mRow.addView(mTextCol2);
        } else if (qtyincases.equalsIgnoreCase("1")) {
            mRow.addView(mTextCol5);
        } else {
            mRow.addView(mTextCol5);
            mRow.addView(mTextCol2);
        }
        mRow.addView(mTextCol3);
        // Setting rows colors
        mRow.setBackgroundColor(Color.WHITE);


        // Reading values from the sale table
        // get sale dates from sale bookings main table
        String QUERY_for_dates = "select distinct(date(fordates)) from TelvanoDSMain;";
        Cursor cDate = applicationModel.getApplication().getRawQueryCursor(
                QUERY_for_dates);
        Cursor cDetails = null;

        // With no sale dates the whole section is hidden, and the method returns before the header
        // is added, so no empty table is shown.
        if (cDate == null || cDate.getCount() == 0) {
            mSalesTableLinearLayout.setVisibility(View.GONE);
            return;
        }
        // A table is first created with headers, then for each sale date
        // details are shown

        mSaleTableLayout.addView(mRow, 0, new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // One block per distinct sale date: a date row, each invoice's item rows and subtotal,
        // then a total row for the date.
        while (cDate.moveToNext()) {

            // The raw date string from the query is reused below to filter invoices and the
            // product summary.
            String fordates = cDate.getString(0);
		/*
		 * Convert For Date to dd MMM yyyy format
		 */
            String strForDatesConverted = DateTimeUtil.changeDateFormat(
                    fordates, "dd MMM yyyy", "yyyy-MM-dd");

            // Row for showing Date
            mRow = new TableRow(this.getActivity());
            mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            mRow.setBackgroundColor(Color.BLACK);

            TextView txtDummyLine = new TextView(getActivity());
            // The blank first cell pushes the date text under the product column.
            txtDummyLine.setMinWidth(width * 3 / 10);

            TextView txtForDate = new TextView(getActivity());
            txtForDate.setTextColor(Color.WHITE);
            txtForDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            txtForDate.setTypeface(null, Typeface.BOLD);
            txtForDate.setText(strForDatesConverted);
            txtForDate.setMaxWidth(width * 4 / 10);

            mRow.addView(txtDummyLine);
            mRow.addView(txtForDate);

            TableLayout.LayoutParams yParamss = new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            yParamss.setMargins(0, 2, 0, 0);
            iIndex++;
            // iIndex is incremented before each insert, so every row goes in right after the
            // previous one.
            mSaleTableLayout.addView(mRow, iIndex, yParamss);

            // get sale details based on for date
            cDetails = applicationModel
                    .getApplication()
                    .getRawQueryCursor(
                            "select * from TelvanoDSMain where date(fordates)='"
                                    + fordates + "';");

            // Parse Details, a query with invoice id and outlet id,
            // outlet name is fetched first, and it is shown only for the first
            // product, rest are shown blank
            // There a subtotal calculated for every outlet sale details
            // Later subtotal and total are shown for bookings
            while (cDetails.moveToNext()) {

                double dSubTotalUnits = 0.0;
                double dSubTotalCases = 0.0;
                double dSubTotalQuantity = 0.0;

                // Columns are read by position (1 invoice id, 2 outlet id, 3 outlet name, 18
                // invoice total), so the column order of TelvanoDSMain must stay fixed.
                String invoice_id = cDetails.getString(1);
                String outlet_id = cDetails.getString(2);
                // index of the item row within this invoice
                int each_outlet_rowcount = 0;

                String outletName = cDetails.getString(3);
                String sTotAmount = "";

				/*
                 * Get invoice Status details
				 */
                int done = 0;
                String error = "";
                Cursor cursorInvoiceStatus = applicationModel.getDbHelper()
                        .rawQuery(
                                "select done,error from TelvanoDSInvoiceTracker where invoice_id= '"
                                        + invoice_id + "';", null);

                // An invoice with no tracker row keeps done 0 and an empty error. It then gets
                // white rows and no error row.
                if (cursorInvoiceStatus != null) {

                    if (cursorInvoiceStatus.moveToFirst()) {

                        done = cursorInvoiceStatus.getInt(cursorInvoiceStatus
                                .getColumnIndex("done"));
                        error = cursorInvoiceStatus
                                .getString(cursorInvoiceStatus
                                        .getColumnIndex("error"));
                    }
                    cursorInvoiceStatus.close();
                }

                // Text color black by default, white on rows of a failed invoice
                int rowColor = Color.BLACK;

				/*
                 * Top margin above the first item row of the invoice
				 */
                boolean drawStroke = true;
		/*
		 * If error, display Error row, and set text color to White
		 */
                if (done == 0) {
                    // The error row goes in before the item rows, so it sits directly above the
                    // invoice it belongs to.
                    if (error != null && error.length() > 0) {
                        mRow = getErrorRow(error);
                        iIndex++;
                        mSaleTableLayout.addView(mRow, iIndex);

                        rowColor = Color.WHITE;
                        // The text turns white for readability on the red rows. The top gap is
                        // dropped so the error row and the first item row stay joined.
                        drawStroke = false;
                    }
                }

                String queryOutlet = "select * from TelvanoDSDetail where "
                        + "invoice_id='" + invoice_id
                        + "' order by skunit_id asc; ";
                Cursor cDetailSubRow = applicationModel.getDbHelper().rawQuery(queryOutlet, null);
                if (cDetailSubRow != null) {
                    // iCount is replaced for every invoice. The subtotal logic below depends on it
                    // holding this invoice's item count.
                    iCount = cDetailSubRow.getCount();
                    if (iCount > 0)
                        flag_recyclerview = 1;
                }


                while (cDetailSubRow.moveToNext()) {
                    // Setting values for each row

                    mRow = new TableRow(this.getActivity());
                    mRow.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));

                    mVarOutletName = new TextView(this.getActivity());
                    mVarProductName = new TextView(this.getActivity());
                    mVarTotalCases = new TextView(this.getActivity());
                    mVarTotalUnits = new TextView(this.getActivity());
                    mVarTotalAmount = new TextView(this.getActivity());

                    // Setting table widths for each column for each subrow
                    TableRow.LayoutParams params = new TableRow.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, 0.30f);
                    mVarOutletName.setLayoutParams(params);
                    mVarOutletName.setMaxWidth(width * 3 / 10);
                    mVarProductName.setLayoutParams(params);
                    mVarProductName.setMaxWidth(width * 4 / 10);
                    mVarTotalCases.setLayoutParams(params);
                    mVarTotalCases.setMaxWidth(width * 3 / 20);
                    mVarTotalUnits.setLayoutParams(params);
                    mVarTotalUnits.setMaxWidth(width * 3 / 20);
                    mVarTotalAmount.setLayoutParams(params);
                    mVarTotalAmount.setMaxWidth(width * 3 / 20);


                    // Setting values to center and right
                    mVarTotalCases.setGravity(Gravity.CENTER_HORIZONTAL);
                    mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
                    mVarTotalAmount.setGravity(Gravity.RIGHT);


                    // Detail columns by position: 2 sku id, 3 cases, 4 units, 5 discount percent,
                    // 7 absolute discount, 10 unit price.
                    String productId = cDetailSubRow.getString(2);
                    String cases = cDetailSubRow.getString(3);
                    String units = cDetailSubRow.getString(4);
                    String unitsprice = cDetailSubRow.getString(10);
                    // The invoice total comes from the outer invoice row, so it is the same value
                    // on every item row of the invoice.
                    sTotAmount = cDetails.getString(18);

                    String discountper = cDetailSubRow.getString(5);
                    String discountabs = cDetailSubRow.getString(7);

                    // get name and unitsPerCase based on skuid

                    PSkunit skunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(productId);
                    String productName = "";
                    // An unknown sku keeps an empty name and 0 units per case. Its quantity cells
                    // are then left blank below.
                    String unitsPerCase = "0";
                    if (skunit != null) {
                        productName = skunit.getName();
                        unitsPerCase = skunit.getUnitspercase();
                    }

                    Logg.d("MyInfoFragment", "cases: " + cases + ", units: " + units + ", unitsPerCase: " + unitsPerCase);
                    // Cases are truncated to a whole number before conversion, so 2.7 cases counts
                    // as 2.
                    double iCases = (int) NumberUtils.parseDouble(cases);
                    double iUnits = NumberUtils.parseDouble(units);
                    int iUnitsPerCase = NumberUtils.parseInt(unitsPerCase);
                    // The quantity is expressed in units. For example, 3 cases at 12 per case plus
                    // 5 units gives 41.
                    double iTotalQty = iCases * iUnitsPerCase + iUnits;
                    // Line amount before discount. For example, 41 units at 10.0 gives 410.0.
                    double iTotalamt = NumberUtils.parseDouble(unitsprice) * iTotalQty;
                    // The absolute discount is per unit, so 0.5 off on 41 units gives 20.5.
                    double discountabsamt = NumberUtils.parseDouble(discountabs) * iTotalQty;
                    // A percentage of the line amount, so 5 on 410.0 gives 20.5.
                    double iDiscountper = iTotalamt * NumberUtils.parseDouble(discountper) / 100;

                    String discountpertxt = "";
                    if (iDiscountper > 0) {
                        discountpertxt = NumberUtils.roundOff(iDiscountper);
                    }
                    String discountabstxt = NumberUtils.roundOff(discountabsamt);

                    // split the total quantity into whole cases and leftover units
                    dConvertedCases = (int) (iTotalQty / iUnitsPerCase);
                    dActualUnits = iTotalQty % iUnitsPerCase;
                    dSubTotalUnits += dActualUnits;
                    dSubTotalCases += dConvertedCases;
                    dSubTotalQuantity += iTotalQty;
                    String sUnits = iTotalQty + "";
            /*
		     * Reading Outlet name based on outlet_id from telvano table
		     */
                    if (outletName.equalsIgnoreCase("")) {
                        String QUERY_WAREHOUSEID = "SELECT outletname FROM "
                                + "TelvanoShowNearestOutlets where outlet_id="
                                + outlet_id + ";";
                        outletName = applicationModel.getShowNewOrdersModel().getStringForSqlQuery(
                                QUERY_WAREHOUSEID);
                    }
                    String VAR_VAR_OUTLETDATA = "";

                    // Check if individual row is first row or not( shows outlet
                    // name only for the first row
                    if (each_outlet_rowcount == 0) {
                        VAR_VAR_OUTLETDATA = outlet_id + ". " + outletName;
                    }

                    // Round off amount bigdecimal
                    BigDecimal dTotAmount = new BigDecimal(sTotAmount);
                    dTotAmount = dTotAmount.setScale(2, BigDecimal.ROUND_HALF_UP);


                    // If the row is the first in the total rows of all respective outlets
                    if (each_outlet_rowcount == 0) {
                        // Total of Gross total amount
                        GrossTotalamount += NumberUtils.parseDouble(String.valueOf(dTotAmount));
                    }

                    String unitsVal = (int) dActualUnits + "";
                    String caseVal = (int) dConvertedCases + "";
                    String quantityVal = (int) iTotalQty + "";
                    // In decimal mode the quantities show two decimal places instead of being
                    // truncated to whole numbers.
                    if (mQuantityInDecimal) {
                        unitsVal = NumberUtils.roundOff(dActualUnits, 2);
                        caseVal = NumberUtils.roundOff(dConvertedCases, 2);
                        quantityVal = NumberUtils.roundOff(iTotalQty, 2);
                    }

                    mVarOutletName.setText(VAR_VAR_OUTLETDATA);
                    mVarProductName.setText(productName);
                    // Displaying either units or cases or both
                    if (skunit != null) {
                        if (qtyincases.equalsIgnoreCase("2")) {


                            // Total of Gross total Units
                            GrossTotalUnits += NumberUtils.parseDouble(sUnits);

                            mVarTotalUnits.setText(quantityVal);


                        } else if (qtyincases.equalsIgnoreCase("1")) {

                            // Total of Gross total Cases
                            GrossTotalCases += dConvertedCases;

                            mVarTotalCases.setText(caseVal);
                        } else {

                            // Total of Gross total Cases
                            GrossTotalCases += dConvertedCases;
                            // Total of Gross total Units
                            GrossTotalUnits += dActualUnits;

                            mVarTotalCases.setText(caseVal);
                            mVarTotalUnits.setText(unitsVal);
                        }
                    }
                    // The line amount is shown with the discount on a second line. The percentage
                    // discount wins over the absolute one. An invoice whose total is not positive
                    // shows "0.0" on every line.
                    if (iDiscountper > 0 && NumberUtils.parseDouble(sTotAmount) > 0) {
                        mVarTotalAmount.setText(NumberUtils.roundOff(iTotalamt) + "\n-" + discountpertxt);
                    } else if (discountabsamt > 0 && NumberUtils.parseDouble(sTotAmount) > 0) {
                        mVarTotalAmount.setText(NumberUtils.roundOff(iTotalamt) + "\n-" + discountabstxt);
                    } else if (NumberUtils.parseDouble(sTotAmount) > 0)
                        mVarTotalAmount.setText(NumberUtils.roundOff(iTotalamt));
                    else
                        mVarTotalAmount.setText("0.0");
                    mVarTotalAmount.setTextColor(rowColor);
                    mVarOutletName.setTextColor(rowColor);
                    mVarProductName.setTextColor(rowColor);
                    mVarTotalUnits.setTextColor(rowColor);
                    mVarTotalCases.setTextColor(rowColor);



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
                    mRow.addView(mVarTotalAmount);

                    // Row background by invoice status: green when done, red when an error is
                    // recorded, white otherwise.
                    if (done == 1) {
                        mRow.setBackgroundColor(Color.GREEN);
                    } else if (error != null && error.length() > 0) {
                        mRow.setBackgroundColor(Color.RED);
                    } else {
                        mRow.setBackgroundColor(Color.WHITE);
                    }

                    TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);

                    // The 2 px top margin opens a gap above an invoice's first row, which
                    // separates invoices visually.
                    if (each_outlet_rowcount == 0 && drawStroke) {
                        yParams.setMargins(0, 2, 0, 0);
                    } else {
                        yParams.setMargins(0, 0, 0, 0);
                    }
                    iIndex++;
                    each_outlet_rowcount++;
                    mSaleTableLayout.addView(mRow, iIndex, yParams);
                }

                if (cDetailSubRow != null && !cDetailSubRow.isClosed()) {
                    cDetailSubRow.close();
                }

                // Adding row for total of outlet
                mRow = new TableRow(this.getActivity());
                mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));

                mVarOutletName = new TextView(this.getActivity());
                mVarProductName = new TextView(this.getActivity());
                mVarTotalCases = new TextView(this.getActivity());
                mVarTotalUnits = new TextView(this.getActivity());
                mVarTotalAmount = new TextView(this.getActivity());

                // Setting table widths for each column for each subrow
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f);
                mVarOutletName.setLayoutParams(params);
                mVarOutletName.setMaxWidth(width * 3 / 10);
                mVarProductName.setLayoutParams(params);
                mVarProductName.setMaxWidth(width * 4 / 10);
                mVarTotalCases.setLayoutParams(params);
                mVarTotalCases.setMaxWidth(width * 3 / 20);
                mVarTotalUnits.setLayoutParams(params);
                mVarTotalUnits.setMaxWidth(width * 3 / 20);
                mVarTotalAmount.setLayoutParams(params);
                mVarTotalAmount.setMaxWidth(width * 3 / 20);


                // Setting values to center and right
                mVarTotalCases.setGravity(Gravity.CENTER_HORIZONTAL);
                mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
                mVarTotalAmount.setGravity(Gravity.RIGHT);


                // Label Subtotal is to be shown in outletname only if there are any
                // products in the invoice
                mVarProductName.setText("");
                // With items the row is labelled Subtotal. Without items the row is never
                // inserted, because of the check below.
                if (iCount > 0) {
                    mVarOutletName.setText("Subtotal");
                } else {
                    String VAR_VAR_OUTLETDATA;
                    if (each_outlet_rowcount == 0) {
                        VAR_VAR_OUTLETDATA = outlet_id + ". " + outletName;
                    } else {
                        VAR_VAR_OUTLETDATA = "";
                    }
                    mVarOutletName.setText(VAR_VAR_OUTLETDATA);
                }

                mRow.addView(mVarOutletName);
                mRow.addView(mVarProductName);
                if (qtyincases.equalsIgnoreCase("2")) {
                    if (iCount > 0) {
                        // Units mode sums whole quantities. Cases mode sums whole cases. The mixed
                        // mode shows summed cases and summed leftover units, which are not carried
                        // over into cases.
                        mVarTotalUnits.setText((int) dSubTotalQuantity + "");
                    } else {
                        mVarTotalUnits.setText("");
                    }
                    mRow.addView(mVarTotalUnits);
                } else if (qtyincases.equalsIgnoreCase("1")) {
                    if (iCount > 0) {
                        mVarTotalCases.setText((int) dSubTotalCases + "");
                    } else {
                        mVarTotalCases.setText("");
                    }
                    mRow.addView(mVarTotalCases);
                } else {
                    if (iCount > 0) {
                        mVarTotalUnits.setText((int) dSubTotalUnits + "");
                        mVarTotalCases.setText((int) dSubTotalCases + "");
                    } else {
                        mVarTotalUnits.setText("");
                        mVarTotalCases.setText("");
                    }
                    mRow.addView(mVarTotalCases);
                    mRow.addView(mVarTotalUnits);
                }
                if (iCount > 0) {
                    // The subtotal amount is the invoice total, not the sum of the line amounts,
                    // so discounts already applied there show up in it.
                    mVarTotalAmount.setText(NumberUtils.roundOff(NumberUtils.parseDouble(sTotAmount)));
                } else {
                    mVarTotalAmount.setText("");
                }
                mRow.addView(mVarTotalAmount);
			/*	
			 * Subtotal rows stay white, other rows are colored by invoice status
			 */
                if (mVarOutletName.getText().equals("Subtotal")) {
                    mRow.setBackgroundColor(Color.WHITE);
                } else {
                    if (done == 1) {
                        mRow.setBackgroundColor(Color.GREEN);
                    } else if (error != null && error.length() > 0) {
                        mRow.setBackgroundColor(Color.RED);
                    } else {
                        mRow.setBackgroundColor(Color.WHITE);
                    }
                }

                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                yParams.setMargins(0, 2, 0, 0);

                if (iCount > 0) {
                    iIndex++;
                    mSaleTableLayout.addView(mRow, iIndex, yParams);
                }
            }
            mRow = new TableRow(this.getActivity());
            // The total row's id is one past the last inserted position.
            mRow.setId(iIndex + 1);
            mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            // Adding row for total of complete bookings
            TextView Total = new TextView(this.getActivity());
            Total.setText("Total");
            Total.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            Total.setMaxWidth(width * 3 / 10);
            Total.setTypeface(Typeface.DEFAULT_BOLD);

            TextView Empty = new TextView(this.getActivity());
            Empty.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            Empty.setText(" ");
            Empty.setMaxWidth(width * 4 / 10);
            Empty.setTypeface(Typeface.DEFAULT_BOLD);

            // Retrieving all sale list for the particular date from TelvanoDSDetail
            String QUERY_PRODUCTSUMMARY = "select sum(units), sum(unitsprice), skunit_id, sum(cases) from TelvanoDSDetail where fordates like '%"
                    + fordates + "%' group by skunit_id order by skunit_id asc;";
            Cursor cProductDetailsSummary = null;
            int productsSummary = 0;

            // Product categorized Variables
            CategorizedProducts ProductsSkuInfo = applicationModel.getProductInfoApiModel().getProductInfo();
            double TotalCases, TotalUnits, ActualUnits, ActualCases;

            double GrossCases = 0, GrossUnits = 0, GrossActualUnits = 0, RealUnits = 0;

            String StrGrossCases = "", StrGrossUnits = "", StrGrossTotalUnits = "", StrTotalUnits = "", StrActualUnits = "", StrActualCases = "";

            // Without product info the total row keeps empty quantity cells, but it still shows
            // the amount.
            if (ProductsSkuInfo != null) {
                cProductDetailsSummary = applicationModel.getApplication().getRawQueryCursor(QUERY_PRODUCTSUMMARY);

                while (cProductDetailsSummary.moveToNext()) {
                    TotalUnits = cProductDetailsSummary.getDouble(0);

                    String dProductId = cProductDetailsSummary.getString(2);
                    TotalCases = cProductDetailsSummary.getDouble(3);
                    cProductDetailsSummary.getFloat(1);

                    PPSkunit Skunit = ProductsSkuInfo.getSkunit(dProductId);
                    // Every sku in the summary is assumed to exist in the product info.
                    String uic = Skunit.getUnitspercase();
                    // Cases are converted into units, then split again into whole cases and
                    // leftovers. For example, 5 units plus 3 cases at 12 gives 41, which shows as
                    // 3 cases and 5 units.
                    if (TotalCases > 0)
                        TotalUnits = TotalUnits + (TotalCases * (NumberUtils.parseInt(uic)));

                    ActualUnits = TotalUnits % (NumberUtils.parseInt(uic));
                    ActualCases = (int) (TotalUnits / (NumberUtils.parseInt(uic)));

                    String name = Skunit.getName();
                    String UnitCase = Skunit.getUnitcase();
                    if (NumberUtils.parseDouble(UnitCase) > 0) {
                        RealUnits = TotalUnits / NumberUtils.parseDouble(UnitCase);
                    }

                    // Skus with no positive quantity are counted but add nothing to the totals.
                    if (TotalUnits > 0) {
                        StrTotalUnits = (int) TotalUnits + "";
                        StrActualUnits = (int) ActualUnits + "";
                        StrActualCases = (int) ActualCases + "";
                        if (mQuantityInDecimal) {
                            StrTotalUnits = NumberUtils.roundOff(TotalUnits, 2);
                            StrActualUnits = NumberUtils.roundOff(ActualUnits, 2);
                            StrActualCases = NumberUtils.roundOff(ActualCases, 2);
                        }

                        // Addition of total units, cases and leftover units for all
                        // products
                        GrossUnits += TotalUnits;
                        GrossCases += ActualCases;
                        GrossActualUnits += ActualUnits;
                    }
                    productsSummary++;
                }

                // Date totals are shown as whole numbers even in decimal mode.
                StrGrossCases = (int) GrossCases + "";
                StrGrossUnits = (int) GrossActualUnits + "";
                StrGrossTotalUnits = (int) GrossUnits + "";

                if (cProductDetailsSummary != null && !cProductDetailsSummary.isClosed()) {
                    cProductDetailsSummary.close();
                }
            }

            TextView GrossCases1 = new TextView(this.getActivity());
            GrossCases1.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            GrossCases1.setText(StrGrossCases);
            GrossCases1.setMaxWidth(width * 3 / 20);
            GrossCases1.setTypeface(Typeface.DEFAULT_BOLD);
            GrossCases1.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView GrossUnits1 = new TextView(this.getActivity());
            GrossUnits1.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            GrossUnits1.setText(StrGrossUnits);
            GrossUnits1.setMaxWidth(width * 3 / 20);
            GrossUnits1.setTypeface(Typeface.DEFAULT_BOLD);
            GrossUnits1.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView GrossAmount = new TextView(this.getActivity());
            GrossAmount.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.30f));
            // The running amount spans all dates so far, not just this date. It is rounded to two
            // places half up for display.
            BigDecimal dGrossAmount = new BigDecimal(GrossTotalamount.doubleValue());
            dGrossAmount = dGrossAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

            GrossAmount.setText(dGrossAmount + "");
            GrossAmount.setMaxWidth(width * 3 / 20);
            GrossAmount.setTypeface(Typeface.DEFAULT_BOLD);
            GrossAmount.setGravity(Gravity.RIGHT);

            mRow.addView(Total);
            mRow.addView(Empty);
            if (qtyincases.equalsIgnoreCase("2")) {

                // Units mode shows all units, not the leftover units used in the mixed mode.
                GrossUnits1.setText(StrGrossTotalUnits);
                mRow.addView(GrossUnits1);
            } else if (qtyincases.equalsIgnoreCase("1")) {
                mRow.addView(GrossCases1);
            } else {
                mRow.addView(GrossCases1);
                mRow.addView(GrossUnits1);
            }

            mRow.addView(GrossAmount);
            mRow.setBackgroundColor(Color.WHITE);

            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            yParams.setMargins(0, 2, 0, 0);
            // Added only once some invoice has had items, placed right after the last inserted
            // row.
            if (flag_recyclerview > 0)
                mSaleTableLayout.addView(mRow, iIndex + 1, yParams);
            // The per-date invoice cursor is closed before the next date opens a new one.
            if (!cDetails.isClosed())
                cDetails.close();

        }
        if (cDate != null && !cDate.isClosed())
            cDate.close();
    }
}
