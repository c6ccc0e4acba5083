/*
 * Displays a per-product breakdown of the active visit's products, covering discounted unit price,
 * VAT per unit, base price and line total, followed by visit-wide totals. onCreate decides from
 * the user's workflow whether to build the sales layout or the orders layout. Both populate
 * methods read the visit's modified-products map, clear the summary layout and append one TextView
 * per figure. Two fields carry state into them: isIDS hides the per-unit rows and discountedAmt
 * holds the discount shown at the end. isIDS has to be set before showDetailsInit runs, because
 * rows are added or skipped only at build time.
 */
package telvano.ikya.android.sales_tab;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the per-product price, VAT and total details of the products in the active visit.
 */

public class ShowAddtionalDetails extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private LinearLayout mSummaryLinearLayout;
    /**
     * Starts as the intent's "discountedAmt" extra and is replaced by the summed line discounts
     * whenever that sum is positive.
     */
    private double discountedAmt = 0;
    private TextView mAddDetails;
    /**
     * When true, the price-per-unit, VAT-per-unit, line-total and discount rows are left out.
     */
    private boolean isIDS = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_show_additional_details);
        ImageView im = (ImageView) findViewById(R.id.telvano_logo);
        initUi();

        isIDS = applicationModel.getGetCompanyInfoModel().isIDS();
        // If there is no user, nothing is populated and the logo is not set.
        PUser mUser = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
        if (mUser != null) {
            discountedAmt = NumberUtils.parseDouble(getIntent().getExtras().getString("discountedAmt"));

            boolean showSalesReceipt = false;
            int IsSaleAvailable = mUser.getWorkflow().getSale();
            int IsOrderAvailable = mUser.getWorkflow().getOrder();
            // Sales view is chosen only when sale is enabled and order is not. Any other
            // combination, including both enabled or both disabled, leaves showSalesReceipt false
            // and shows the orders view.
            if (IsSaleAvailable > 0 && IsOrderAvailable <= 0) {
                showSalesReceipt = true;
            } else if (IsSaleAvailable <= 0 && IsOrderAvailable > 0) {
                showSalesReceipt = false;
            }
            showDetailsInit(showSalesReceipt);

            Bitmap bitmap = ((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().getLogoBitmap();
            if (bitmap != null) {
                im.setImageBitmap(bitmap);
                im.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Each populate method clears the summary layout first, so calling this again rebuilds the
     * list rather than appending to it.
     */
    public void showDetailsInit(boolean showSalesReceipt) {

        if (showSalesReceipt) {
            PopulateSalesData();
        } else {
            PopulateOrdersData();
        }

    }

    private void PopulateOrdersData() {
        double Totalprice = 0;
        double Totalbaseprice = 0;
        double TotalUnits = 0;
        double freeUnits = 0;
        String tracker = "";
        double totalDiscount = 0;
        LinearLayout summary = (LinearLayout) findViewById(R.id.summarylayout);
        summary.removeAllViews();
        // Products are keyed by string in a HashMap, so rows appear in the map's unspecified order
        // rather than in the order they were entered.
        HashMap<String, PPSkunit> productsList2 = applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap();

        boolean quantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();

        for (PPSkunit item : new ArrayList<PPSkunit>(productsList2.values())) {

            double quantity = NumberUtils.parseDouble(item.getQuantity());
            String Prodname = item.getName();


            String Produnits;
            // The formatted quantity feeds every later calculation as well as the display. Without
            // decimal quantities, the int cast truncates, so 2.7 becomes "2" and the line is
            // priced as two units.
            if (quantityInDecimal) {
                Produnits = NumberUtils.roundOff(quantity, 2);
            } else {
                Produnits = (int) quantity + "";
            }
            item.getCases();
            String Unitprice = item.getPrice();
            item.getId();

            double discountPercent = NumberUtils.parseDouble(item.getDiscount());
            // Worked example: price 110 with a 10 percent discount gives 110 * 90 / 100 = 99 per
            // unit. For 2 units the line discount is 110 * 10 * 2 / 100 = 22, computed on the
            // undiscounted price.
            double discountedPrice = NumberUtils.parseDouble(Unitprice) * (100 - discountPercent) / 100;
            double lineDiscount = (NumberUtils.parseDouble(Unitprice) * discountPercent) * NumberUtils.parseDouble(Produnits) / 100;

            totalDiscount += lineDiscount;

            // Prices are treated as VAT-inclusive. Vatperunit first holds the rate as a fraction
            // and is then overwritten with the VAT amount. At 10 percent, 99 / 1.1 = 90 is the
            // base and 90 * 0.1 = 9 is the VAT per unit; 2 units give a base of 180.
            double Vatperunit = (NumberUtils.parseDouble(item.getVat())) / 100;
            double basePricePerUnit = (discountedPrice) / (1 + Vatperunit);
            Vatperunit = basePricePerUnit * Vatperunit;
            double Subbaseprice = (basePricePerUnit) * NumberUtils.parseDouble(Produnits);

            // The discounted price is passed through its string form, so BigDecimal starts from
            // the printed double rather than its exact binary value before rounding to 2 places.
            Unitprice = discountedPrice + "";
            BigDecimal uPrice = new BigDecimal(Unitprice);
            uPrice = uPrice.setScale(2, BigDecimal.ROUND_HALF_UP);

            BigDecimal vPrice = new BigDecimal(Vatperunit);
            vPrice = vPrice.setScale(2, BigDecimal.ROUND_HALF_UP);

            BigDecimal sTotal = new BigDecimal(Subbaseprice);
            sTotal = sTotal.setScale(2, BigDecimal.ROUND_HALF_UP);

            double Totalprodprice = NumberUtils.parseDouble(Produnits) * NumberUtils.parseDouble(Unitprice);
            BigDecimal sTProdPrice = new BigDecimal(Totalprodprice);
            sTProdPrice = sTProdPrice.setScale(2, BigDecimal.ROUND_HALF_UP);


            TotalUnits += NumberUtils.parseDouble(Produnits);
            // TotalUnits is cumulative. Leading zero-quantity products are skipped, but once any
            // positive quantity has been seen, every later product gets its rows.
            if (TotalUnits > 0) {

                TextView ProductName = new TextView(this);
                TextView ProductUnits = new TextView(this);
                TextView PricePerUnit = new TextView(this);
                TextView VatPerUnit = new TextView(this);
                TextView ProductBasePrice = new TextView(this);
                TextView TotalProductPrice = new TextView(this);
                TextView dottedLine = new TextView(this);

                ProductName.setText("Product Name: " + Prodname);
                ProductUnits.setText("Units: " + Produnits);
                PricePerUnit.setText("Price Per Unit: " + uPrice);
                VatPerUnit.setText("Vat Per Unit: " + vPrice);
                if (isIDS) {
                    ProductBasePrice.setText("Total Base Price: " + sTotal);
                } else {
                    ProductBasePrice.setText("Base Price: " + sTotal);
                }
                TotalProductPrice.setText("Total Price: " + sTProdPrice);
                dottedLine.setText("________________________________\n");

                summary.addView(ProductName);
                summary.addView(ProductUnits);
                if (!isIDS) {
                    summary.addView(PricePerUnit);
                    summary.addView(VatPerUnit);
                }
                summary.addView(ProductBasePrice);
                if (!isIDS) {
                    summary.addView(TotalProductPrice);
                }
                summary.addView(dottedLine);
            }

            Totalprice += Totalprodprice;
            Totalbaseprice += Subbaseprice;

        }

        TextView TotalPrice = new TextView(this);
        TextView TotalBasePrice = new TextView(this);
        TextView TotalDicountAmount = new TextView(this);
        TextView Scheme = new TextView(this);


        BigDecimal TPrice = new BigDecimal(Totalprice);
        TPrice.setScale(2, 4);

        BigDecimal TBasePrice = new BigDecimal(Totalbaseprice);
        TBasePrice = TBasePrice.setScale(2, BigDecimal.ROUND_HALF_UP);

        BigDecimal TDiscountPrice = new BigDecimal(discountedAmt);
        TDiscountPrice.setScale(2, 4);

        // The displayed total comes from the visit's gross amount, not from the Totalprice sum
        // built in the loop.
        double totalAmount = applicationModel.getVisitsModel().getActiveVisitData().getGrossAmount();
        BigDecimal TtotalAmount = new BigDecimal(totalAmount);
        TtotalAmount = TtotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);


        TotalPrice.setText("Total Amount: " + TtotalAmount);
        TotalBasePrice.setText("Total Base Amount: " + TBasePrice);

        summary.addView(TotalBasePrice);
        if (!isIDS) {
            summary.addView(TotalPrice);
        }

        // A positive sum of per-line discounts takes priority over the discount passed in the
        // intent. Otherwise the intent value is shown.
        if (totalDiscount > 0) {
            discountedAmt = totalDiscount;
        }
        if (discountedAmt > 0 && !isIDS) {
            TotalDicountAmount.setText("Total Discounted Amount: " + NumberUtils.roundOff(discountedAmt));
            summary.addView(TotalDicountAmount);
        }


        // freeUnits and tracker are never changed in this method, so the schemes row depends only
        // on their initial values.
        if (freeUnits > 0) {
            Scheme.setText("\nSchemes:" + tracker);
        }
        if (freeUnits > 0) {
            summary.addView(Scheme);
        }
    }

    /**
     * Computes the same per-line figures as the orders view, adds a base price per unit row, and
     * splits the VAT total into two buckets by rate.
     */
    private void PopulateSalesData() {
        double Totalprice = 0;
        double Totalbaseprice = 0;
        double TotalUnits = 0;
        double freeUnits = 0;
        String tracker = "";
        double totalDiscount = 0;

        double totalVat5 = 0l;
        double totalVat14 = 0l;

        LinearLayout summary = (LinearLayout) findViewById(R.id.summarylayout);
        summary.removeAllViews();
        HashMap<String, PPSkunit> productsList2 = applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap();


        for (PPSkunit item : new ArrayList<PPSkunit>(productsList2.values())) {

            String Prodname = item.getName();

            item.getCases();
            // Unlike the orders view, the quantity string is used as stored, without rounding or
            // truncation.
            String Produnits = item.getQuantity();
            String Unitprice = item.getPrice();
            double vatPercent = NumberUtils.parseDouble(item.getVat());
            double discountPercent = NumberUtils.parseDouble(item.getDiscount());

            double discountedPrice = NumberUtils.parseDouble(Unitprice) * (100 - discountPercent) / 100;
            double lineDiscount = (NumberUtils.parseDouble(Unitprice) * discountPercent) * NumberUtils.parseDouble(Produnits) / 100;

            totalDiscount += lineDiscount;


            item.getId();
            double Vatperunit = (NumberUtils.parseDouble(item.getVat())) / 100;
            double basePricePerUnit = (discountedPrice) / (1 + Vatperunit);

            Vatperunit = basePricePerUnit * Vatperunit;
            double Subbaseprice = (basePricePerUnit) * NumberUtils.parseDouble(Produnits);

            // Rates above 6 percent go to the higher bucket and all others to the lower one. A 5.5
            // percent item with 9 VAT per unit and 2 units adds 18 to totalVat5, while a 14.5
            // percent item adds to totalVat14.
            if (vatPercent > 6) {
                totalVat14 += Vatperunit * NumberUtils.parseDouble(Produnits);
            } else {
                totalVat5 += Vatperunit * NumberUtils.parseDouble(Produnits);
            }

            Unitprice = discountedPrice + "";


            BigDecimal uPrice = new BigDecimal(Unitprice);
            uPrice = uPrice.setScale(2, BigDecimal.ROUND_HALF_UP);

            BigDecimal vPrice = new BigDecimal(Vatperunit);
            vPrice = vPrice.setScale(2, BigDecimal.ROUND_HALF_UP);

            BigDecimal sTotal = new BigDecimal(Subbaseprice);
            sTotal = sTotal.setScale(2, BigDecimal.ROUND_HALF_UP);

            double Totalprodprice = NumberUtils.parseDouble(Produnits) * NumberUtils.parseDouble(Unitprice);

            BigDecimal sTProdPrice = new BigDecimal(Totalprodprice);
            sTProdPrice = sTProdPrice.setScale(2, BigDecimal.ROUND_HALF_UP);


            //Show Item's in list
            TotalUnits += NumberUtils.parseDouble(Produnits);
            if (TotalUnits > 0) {

                TextView ProductName = new TextView(this);
                TextView ProductUnits = new TextView(this);
                TextView PricePerUnit = new TextView(this);
                TextView BasePricePerUnit = new TextView(this);

                TextView VatPerUnit = new TextView(this);
                TextView ProductBasePrice = new TextView(this);
                TextView TotalProductPrice = new TextView(this);
                TextView dottedLine = new TextView(this);

                ProductName.setText("Product Name: " + Prodname);
                ProductUnits.setText("Units: " + Produnits);
                // Unlike uPrice, this value is rounded by NumberUtils.roundOff straight from the
                // double.
                BasePricePerUnit.setText("Base Price Per Unit: " + NumberUtils.roundOff(basePricePerUnit));
                PricePerUnit.setText("Price Per Unit: " + uPrice);
                VatPerUnit.setText("Vat Per Unit: " + vPrice);
                // Both branches set the same label, so isIDS only changes which rows are added
                // below.
                if (isIDS) {
                    ProductBasePrice.setText("Total Base Price: " + sTotal);
                } else {
                    ProductBasePrice.setText("Total Base Price: " + sTotal);
                }
                TotalProductPrice.setText("Total Price: " + sTProdPrice);
                dottedLine.setText("________________________________\n");

                summary.addView(ProductName);
                summary.addView(ProductUnits);
                summary.addView(BasePricePerUnit);
                if (!isIDS) {
                    summary.addView(VatPerUnit);
                    summary.addView(PricePerUnit);
                }
                summary.addView(ProductBasePrice);
                if (!isIDS) {
                    summary.addView(TotalProductPrice);
                }
                summary.addView(dottedLine);
            }


            Totalprice += Totalprodprice;
            Totalbaseprice += Subbaseprice;

        }

        TextView totalVat5_5 = new TextView(this);
        TextView totalVat14_5 = new TextView(this);
        TextView TotalPrice = new TextView(this);
        TextView TotalBasePrice = new TextView(this);
        TextView TotalDicountAmount = new TextView(this);
        TextView Scheme = new TextView(this);


        BigDecimal TPrice = new BigDecimal(Totalprice);
        TPrice.setScale(2, 4);

        BigDecimal TBasePrice = new BigDecimal(Totalbaseprice);
        TBasePrice = TBasePrice.setScale(2, BigDecimal.ROUND_HALF_UP);

        BigDecimal TDiscountPrice = new BigDecimal(discountedAmt);
        TDiscountPrice.setScale(2, 4);


        double totalAmount = applicationModel.getVisitsModel().getActiveVisitData().getGrossAmount();
        BigDecimal TtotalAmount = new BigDecimal(totalAmount);
        TtotalAmount = TtotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);


        TotalBasePrice.setText("Total Base Amount: " + TBasePrice);

        totalVat5_5.setText("5.5% VAT: " + NumberUtils.roundOff(totalVat5));


        // The higher bucket keeps the same sum whatever the company; only its label changes,
        // reading 12.5% for Hokeypokey and 14.5% otherwise.
        if (applicationModel.getGetCompanyInfoModel().isIDS()) {
            totalVat14_5.setText("14.5% VAT: " + NumberUtils.roundOff(totalVat14));
        } else if (applicationModel.getGetCompanyInfoModel().isHokeypokey()) {
            totalVat14_5.setText("12.5% VAT: " + NumberUtils.roundOff(totalVat14));
        } else {
            totalVat14_5.setText("14.5% VAT: " + NumberUtils.roundOff(totalVat14));
        }

        TotalPrice.setText("Total Amount: " + TtotalAmount);


        // The lower VAT row appears only when it is positive. The higher VAT row appears only for
        // IDS or Hokeypokey companies. The base total is hidden for IDS, and the gross total is
        // always shown.
        if (totalVat5 > 0) {
            summary.addView(totalVat5_5);
        }
        if (applicationModel.getGetCompanyInfoModel().isIDS() || applicationModel.getGetCompanyInfoModel().isHokeypokey()) {
            summary.addView(totalVat14_5);
        }
        if (!isIDS) {
            summary.addView(TotalBasePrice);
        }
        summary.addView(TotalPrice);

        if (totalDiscount > 0) {
            discountedAmt = totalDiscount;
        }
        if (discountedAmt > 0 && !isIDS) {
            TotalDicountAmount.setText("Total Discounted Amount: " + NumberUtils.roundOff(discountedAmt));
            summary.addView(TotalDicountAmount);
        }
        if (freeUnits > 0) {
            Scheme.setText("\nSchemes:" + tracker);
        }
        if (freeUnits > 0) {
            summary.addView(Scheme);
        }
    }

    /**
     * No API updates are handled here; the screen is built once from data already held in the
     * application model.
     */
    @Override
    public void onRecieveMajorUpdate(Api caller, OpStates state, Object data) {
    }

    @Override
    public void onRecieveMinorUpdate(Api caller, OpStates state) {

    }

    /**
     * Caches the summary layout in a field, although the populate methods look the layout up again
     * themselves.
     */
    private void initUi() {
        mSummaryLinearLayout = (LinearLayout) findViewById(R.id.summarylayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the flag for the next build but does not rebuild rows that already exist.
        isIDS = applicationModel.getGetCompanyInfoModel().isIDS();
    }
}
