package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.CategoryAmount;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {
    private final String TAG;
    private NewVisit mVisit;
    	private String mTin;

    private String mTnc;

    private String mLbtNo;

    private String mRetailInvoice;

    ApplicationModel mApplicationModel;
    MultipleActivityFormModel mMultipleActivityForm;
    private boolean mSale;
    AgeingReportModel mAgeingReportModel;
        /**
     * TIN Number getter
     *
     * @return tin
     */
    public String getTin() {
        // A null value is replaced with and stored as an empty string, so this getter never
        // returns null. The TNC, LBT and retail invoice getters below behave the same way.
        if (mTin == null) {
            setTin("");
        }
        return mTin;
    }

    /**
     * TIN Number setter
     */
    public void setTin(String tin) {
        mTin = tin;
    }

    /**
     * TNC getter
     */
    public String getTnc() {
        if (mTnc == null) {
            setTnc("");
        }
        return mTnc;
    }

    /**
     * TNC setter
     */
    public void setTnc(String tnc) {
        mTnc = tnc;
    }

    /**
     * LBT Number getter
     */
    public String getLbtNo() {
        if (mLbtNo == null) {
            setLbtNo("");
        }
        return mLbtNo;
    }

    /**
     * LBT Number setter
     */
    public void setLbtNo(String lbtno) {
        mLbtNo = lbtno;
    }

    public String getRetailInvoice() {
        if (mRetailInvoice == null) {
            setRetailInvoice("");
        }
        return mRetailInvoice;
    }

    /**
     * Retail Invoice setter
     *
     */
    public void setRetailInvoice(String retailinvoice) {
        mRetailInvoice = retailinvoice;
    }

    private void clearReturnsDraft() {
        String outletId = getActiveVisitData().getOutletId();
        mApplicationModel.getDbHelper().delete("TelvanoDSReturns", "outlet_id=?"
            + " AND " + "draft=1", new String[]{outletId});
    }

    /*
     * Inserts the modified return items of the active visit into the DS returns table
     * and records the pending payment for the returned amount.
     */

    public void insertDSReturns(String mInvoiceId, String userId, String warehouseId, boolean isDraft, double grossAmount) {
        // Draft return rows for this outlet are deleted first, so repeated calls do not stack a
        // new set of rows on top of the old drafts.
        clearReturnsDraft();
        Collection<PPSkunit> returnlist = getActiveVisitData().getModifiedReturnSalesList();
        String outletId = getActiveVisitData().getOutletId();
        String outlet_type = getActiveVisitData().getPjpOutlet();
        int i = 1;
        double totalAmtount = 0;
        for (PPSkunit item1 : returnlist) {
            String sku = item1.getId();
            String units = item1.getUnits();
            String cases = item1.getCases();
            String unitpercase = item1.getUnitspercase();
            // Total units = cases * units per case + loose units. For example, 2 cases of 12 plus
            // 3 units gives 27. Items that come to zero are skipped and add nothing to the amount.
            int totalUnit = NumberUtils.parseInt(cases)
                    * NumberUtils.parseInt(unitpercase) + NumberUtils.parseInt(units);
            if(totalUnit==0) {
                continue;
            }
            // The line amount is price times total units, so 27 units at 10.5 gives 283.5. It is
            // added to the running return total before any row is written.
            double amt = NumberUtils.parseDouble(item1.getPrice()) * totalUnit;
            units = String.valueOf(totalUnit);
            totalAmtount +=amt;
            String transaction_id = mInvoiceId;
            Logg.d(TAG, "**INSERTING DSRETURNTABLE**");
            Logg.d(TAG, "*INSERTING return items\n sku" + sku + " units-> " + units
                    + " transaction_id " + transaction_id);
            if (!units.trim().equalsIgnoreCase("0")) {
                // A loadout row is written only when the SKU has none yet, with the reason and the
                // unit count.
                boolean isloadoutColumnExists = applicationModel.getLoadoutModel().isLoadoutPresent(sku);
                if(!isloadoutColumnExists) {
                    applicationModel.getLoadoutModel().updateLoadoutTable(sku, item1.getReason(), units);
                }
                String mTransactionId = transaction_id;
                String reasonId = applicationModel.getReturnReasonModel().getReturnId(item1.getReason());
                // When the reason name has no id, the reasons are retrieved again and looked up a
                // second time. If it is still missing, an empty id is stored and the row is not
                // dropped.
                if (reasonId == null) {
                    applicationModel.getReturnReasonModel().retrieveReason();
                    reasonId = applicationModel.getReturnReasonModel().getReturnId(
                            item1.getReason());
                }
                if (reasonId == null) {
                    reasonId = "";
                }
                insertInvoiceDSReturnsTable(mTransactionId, outletId, reasonId, sku, units, userId, item1.getBatchNumber(), item1.getDate(), outlet_type, warehouseId, isDraft, item1.getReason());
                i++;
            }
        }
        // The gross return amount is set on the visit even when it is zero. A pending "salereturn"
        // payment is recorded only for a positive rounded total, keyed by the invoice id.
        mVisit.setGrossReturnAmount(totalAmtount);
        if(totalAmtount>0){
            applicationModel.getPendingPaymentModel().insertPendingPayment(getActiveVisitData().getOutletId(),
            mInvoiceId,NumberUtils.roundOff(totalAmtount),  getTodaysDateForReturn(), "salereturn", grossAmount);
        }
    }

    /**
     * Returns the current time shifted 2 seconds ahead, as "yyyy-MM-dd HH:mm:ss" in the device's
     * default time zone. Date.setSeconds accepts out-of-range values, so 58 s + 2 rolls over into
     * the next minute. The format object is created per call.
     */
    public String getTodaysDateForReturn() {
        Date date = new Date();
        date.setSeconds(date.getSeconds() + 2);
        SimpleDateFormat iDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String todaysDate = iDate.format(date);
        return todaysDate;
    }

    private void insertInvoiceDSReturnsTable(String transactionid, String outletID, String reason, String sku, String units, String userId, String batchNo, String mfgData, String outlet_type, String warehouseId, boolean isDraft, String reasonName) {
        Logg.d(TAG, "Inserting into Sales Returns Table");
        // The transaction id is passed twice, because the sale-return model takes it in two
        // parameter positions.
        applicationModel.getVisitsModel().getSalereturnModel().insertInvoiceDSReturnsTable(transactionid, outletID, reason, sku, units, transactionid, userId, batchNo, mfgData, outlet_type, warehouseId, isDraft, reasonName);

    }


    /*
     * Generates and returns the invoice id for the given user
     */
    public String setInvoiceData(String sUserId) {
        String invoiceId = BasicUtil.getInvoiceId(sUserId);
        Logg.d(TAG, "InvoiceID: " + invoiceId);
        return invoiceId;
    }

    /**
     * Outside sale mode every sale is allowed. In sale mode, each modified product that appears in
     * the loadout must not exceed its available stock. Products missing from the loadout are not
     * checked.
     */
    public boolean isAllowedSale() {
        boolean allowed = true;
        double quantity;
        if(!mSale) return allowed;
        double loadoutQuantity;
        NewVisit visitData = getActiveVisitData();
        HashMap<String, PPSkunit> modifiedProducts = visitData.getModifiedProductsHashmap();
        HashMap<String, LoadoutData> loadoutProducts = applicationModel.getLoadoutModel().getLoadoutHashMap();
        HashMap<String, PPSkunit> returnList = applicationModel.getVisitsModel().getActiveVisitData().getModifiedReturnsHashmap();
        Logg.d(TAG, "Modified products size: " + modifiedProducts.size() + ", Loadout size: " + loadoutProducts.size());
        String loadouts = "";
        for (String skuId : loadoutProducts.keySet()) {
            loadouts += " " + skuId;
        }
        Logg.d(TAG, "Loadouts: " + loadouts);
        // The early return below means the standalone return check after this block runs only when
        // no products were modified.
        if (modifiedProducts != null && !modifiedProducts.isEmpty()) {
   for (PPSkunit skunit : modifiedProducts.values()) {
                Logg.d(TAG, "Modified product: " + skunit.getId());
                if (loadoutProducts.containsKey(skunit.getId())) {
                    LoadoutData loadoutData = loadoutProducts.get(skunit.getId());
                    loadoutQuantity = loadoutData.getAvailableStock(applicationModel.getGetCompanyInfoModel().isReturnAsReplacement());
                    quantity = NumberUtils.parseDouble(skunit.getQuantity());//Sale quantity
                    //To get  total quantity based on Regular and replacement product.
                    if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
                        // With return-as-replacement, when this product is not itself being
                        // returned, every returned SKU must fit within its own available stock. A
                        // failure here only clears the flag and breaks the inner loop; the outer
                        // loop still continues and may return early.
                        boolean Isreturnedvalue = returnList.containsKey(skunit.getId());//To get Availble stock if return not for same product
                        if (!Isreturnedvalue) {
                            for (PPSkunit skunit1 : returnList.values()) {
                                double totalunits = 0;
                                double loadoutQuantity1 = 0.0;
                                if (loadoutProducts.containsKey(skunit1.getId())) {
                                    LoadoutData loadoutData1 = loadoutProducts.get(skunit1.getId());
                                    loadoutQuantity1 = loadoutData1.getAvailableStock(applicationModel.getGetCompanyInfoModel().isReturnAsReplacement());
                                }
                                boolean Isreturnedvalue1 = returnList.containsKey(skunit1.getId());
                                if (Isreturnedvalue1) {
                                    PPSkunit ppsku = returnList.get(skunit1.getId());
                                    double cases = NumberUtils.parseDouble(ppsku.getCases());
                                    double units = NumberUtils.parseDouble(ppsku.getUnits());
                                    double unitpercase = NumberUtils.parseDouble(ppsku.getUnitspercase());
                                    totalunits = (cases * unitpercase) + units;
                                    if (totalunits > loadoutQuantity1) {
                                        allowed = false;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // When the same product is returned, the returned units are first
                            // taken off available stock and then compared with the reduced stock.
                            // For example, stock 10 and 4 returned leaves 6, which passes because
                            // 4 is not more than 6.
                            PPSkunit ppsku = returnList.get(skunit.getId());
                            double cases = NumberUtils.parseDouble(ppsku.getCases());
                            double units = NumberUtils.parseDouble(ppsku.getUnits());
                            int unitpercase = NumberUtils.parseInt(ppsku.getUnitspercase());
                            double totalunits = (unitpercase * cases) + units;
                            loadoutQuantity -= totalunits;
                            if (totalunits > loadoutQuantity) {
                                return false;
                            }
                        }
                    }
                    Logg.d(TAG, "isAllowedSale() Skunit: " + skunit.getId() + ", LoadoutQuantity: "
                            + loadoutQuantity + ", Sale quantity: " + quantity);
                    //If product contains in loadout, then it is allowed only if qty is less than or
                    //equal to availabe stock of the product
                    if (quantity > loadoutQuantity) {
                        return false;
                    }
                }
            }
            return allowed;
        }
        allowed = true;
        // With no modified products, only the returned SKUs are checked against available stock. A
        // returned SKU that is absent from the loadout counts as zero stock, so any positive
        // return fails.
        if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
            for (PPSkunit skunit : returnList.values()) {
                double totalunits = 0;
                double loadoutQuantity1 = 0.0;
                if (loadoutProducts.containsKey(skunit.getId())) {
                    LoadoutData loadoutData1 = loadoutProducts.get(skunit.getId());
                    loadoutQuantity1 = loadoutData1.getAvailableStock(applicationModel.getGetCompanyInfoModel().isReturnAsReplacement());
                }
                boolean Isreturnedvalue1 = returnList.containsKey(skunit.getId());
                if (Isreturnedvalue1) {
                    PPSkunit ppsku = returnList.get(skunit.getId());
                    double cases = NumberUtils.parseDouble(ppsku.getCases());
                    double units = NumberUtils.parseDouble(ppsku.getUnits());
                    double unitpercase = NumberUtils.parseDouble(ppsku.getUnitspercase());
                    totalunits = (cases * unitpercase) + units;
                    if (totalunits > loadoutQuantity1) {
                        allowed = false;
                        break;
                    }
                }
            }
        }
        return allowed;
    }

    /*
    * Is ordering valid for current order
    */
    public boolean isAllowedOrder() {
        // Forming error message
        String error = "";
        boolean allowed = true;

        // Get active visit info
        NewVisit visitData = getActiveVisitData();

        // The credit check applies only to orders, not sales, and only when the company setting
        // asks for it. Available credit is credit limit minus balance. For example, a limit of
        // 5000 and a balance of 4200 leave 800, so a gross amount of 900 is refused.
        if (!mSale && applicationModel.getGetCompanyInfoModel().isCheckOutletBalanceInOrder()) {
            double outletBalance = NumberUtils.parseDouble(visitData.getBalance());
            double creditLimit = NumberUtils.parseDouble(visitData.getCredit_limit());
            double grossAmount = visitData.getGrossAmount();

            double allowedCredit = creditLimit - outletBalance;
            if (grossAmount > 0 && allowedCredit < grossAmount) {
                error = "The Order amount " + grossAmount + " exceeds the Available Credit: " +
                        NumberUtils.roundOff(allowedCredit, 2) + ". Order cannot be placed.";
                allowed = false;
            }
        }
        // The error is always written back to the visit. An empty string marks success, which
        // clears any earlier message.
        visitData.setError(error);

        return allowed;
    }

    /*
     * Is return valid for current order
     */
    public boolean isAllowedReturn() {
        // Forming error message
        String error = "";
        boolean allowed = true;

        // Get active visit info
        NewVisit visitData = getActiveVisitData();
        if (visitData.getModifiedReturnsHashmap() != null) {
            for (Map.Entry<String, PPSkunit> entry : visitData.getModifiedReturnsHashmap().entrySet()) {
                PPSkunit skunit = entry.getValue();
                // Any return still carrying the placeholder reason blocks the whole return. The
                // first such return stops the scan.
                if (skunit.getReason().equalsIgnoreCase("Please select")) {
                    error = "Please select valid " + UiAliasConstantValues.SALE_RETURN + " Reason";
                    allowed = false;
                    break;
                }
            }
        }
        visitData.setError(error);

        return allowed;
    }

    public void setSale(boolean isSale) {
        mSale = isSale;
    }

    /**
     * Returns the last sqlite sequence value of the sale main table
     * when in sale mode, otherwise of the order main table.
     */
    public int getPrimaryKey() {
        // The value comes from SQLite's sqlite_sequence, so it is the last AUTOINCREMENT id issued
        // for that table, not necessarily the id of an existing row.
        return mSale ? getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoDSMain" + "\";") : getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoNewOrdersBasic" + "\";");
    }

    /**
     * The outlet's last order is found through its "created" value in the main table, and the
     * detail rows with the same value are returned. Each SKU maps to its quantity, in cursor
     * order, and a repeated SKU keeps its last quantity. An outlet with no row gives an empty map.
     */
    public LinkedHashMap<String, String> getLastOrder(String outletId) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        Cursor cursor1 =
                applicationModel.getDbHelper().
                        rawQuery("select created from " + "TelvanoLastOrderMain"
                                + " where outlet_id = ? LIMIT 1;", new String[]{outletId});
        if (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            String created = cursor1.getString(index);
            Cursor cursor = applicationModel.getDbHelper()
                    .rawQuery("select * from " + "TelvanoLastOrderDetail"
                            + " where outlet_id = ? AND " + "created" + " = ?; ", new String[]{outletId, created});
            while (cursor.moveToNext()) {
                // Columns are read by position here, column 2 for the SKU and column 3 for the
                // quantity. This depends on the column order of the detail table.
                String quantity = cursor.getString(3);
                String sku = cursor.getString(2);
                result.put(sku, quantity);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }

        return result;

    }

    /**
     * Returns the weighted discount percent. Each SKU's discount percent is applied to its gross
     * price, and the sum is divided by total MRP or total price, depending on the company's
     * transaction-in-MRP setting. For example, 10% on 200 and 0% on 300, in price mode, gives 20 /
     * 500 = 4%. An empty list or a zero total gives 0.
     */
    public double getAllowedDiscount() {
        double allowedDiscount = 0;
        double totalPrice = 0, totalDiscount = 0;
        double totalMrp = 0;
        boolean transactionInMrp = applicationModel.getGetCompanyInfoModel().isTransactioninmrp();

        Collection<PPSkunit> modifiedSkunits = getActiveVisitData().getModifiedProductList();
        if (modifiedSkunits != null && modifiedSkunits.size() > 0) {
            for (PPSkunit skunit : modifiedSkunits) {
                String sDiscountt = applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(getActiveVisitData().getOutletId(), skunit.getId());
                double discount = NumberUtils.parseDouble(sDiscountt);
                double skuGrossPrice = NumberUtils.parseDouble(skunit.getPrice()) * NumberUtils.parseDouble(skunit.getQuantity());
                double skuMrp = NumberUtils.parseDouble(skunit.getMrp()) * NumberUtils.parseDouble(skunit.getQuantity());

                totalPrice += skuGrossPrice;
                totalDiscount += discount * skuGrossPrice / 100;
                totalMrp += skuMrp;
            }
        }

        if (transactionInMrp) {
            //Transaction is in MRP, so get allowed discount using totalMrp and totalDiscount
            if (totalMrp > 0) {
                allowedDiscount = ((totalDiscount / totalMrp) * 100);
            }
        } else {
            //Transaction is in PRICE, so get allowed discount using totalPrice and totalDiscount
            if (totalPrice > 0) {
                allowedDiscount = ((totalDiscount / totalPrice) * 100);
            }
        }
        return allowedDiscount;
    }

    public void setEmailToRetailerList(String emailToRetailerList, String invoiceId) {
        ContentValues values = new ContentValues();
        values.put("invoice_id", invoiceId);
        values.put("email_id", emailToRetailerList);
        applicationModel.getDbHelper().insert(
                "TelvanoEmailInvoiceToRetailer", null,
                values);

    }

    public LinkedHashMap<String, String> getLastSale(String outletId) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        Cursor cursor1 =
                applicationModel.getDbHelper().
                        rawQuery("select created from " + "TelvanoLastSaleMain"
                                + " where outlet_id = ? LIMIT 1;", new String[]{outletId});
        if (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            String created = cursor1.getString(index);
            Cursor cursor = applicationModel.getDbHelper()
                    .rawQuery("select * from " + "TelvanoLastSaleDetail"
                            + " where outlet_id = ? AND " + "created" + " = ?; ", new String[]{outletId, created});
            while (cursor.moveToNext()) {
                String quantity = cursor.getString(cursor.getColumnIndex("quantity"));
                String sku = cursor.getString(cursor.getColumnIndex("skunit_id"));
                result.put(sku, quantity);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }
        return result;
    }

//Saves the workflow reason id selected for the invoice
public void saveWorkFlowReason(String invoiceId, String reason) {
    // The reason name is mapped to its id through the workflow reason map. An unknown name gives a
    // null reason id in the row.
    String workFlowId = (String) applicationModel.getWorkFlowReasonModel().getWorkFlowReasonHashMap().get(reason);
    ContentValues values = new ContentValues();
    values.put("invoice_id", invoiceId);
    values.put("reason_id", workFlowId);
    applicationModel.getDbHelper().insert("TelvanoWorkFlowReasonTracker", null, values);
}

    public void saveNotFocusSkuReason(String invoiceId, String reasonId) {
        ContentValues values = new ContentValues();
        values.put("invoice_id", invoiceId);
        values.put("reason_id", reasonId);
        // This is stored in the same tracker table as workflow reasons, keyed by invoice.
        applicationModel.getDbHelper().insert("TelvanoWorkFlowReasonTracker", null, values);
    }

    public AgeingReportModel getAgeingReportModel() {
        return mAgeingReportModel;
    }

    public void setAgeingReportModel(AgeingReportModel ageingReportModel) {
        mAgeingReportModel = ageingReportModel;
    }

    public void insertTelvanoOrderRetailerPicDetail(String invoiceId, String warehouseId) {
        ContentValues values = new ContentValues();
        values.put("transaction_id", invoiceId);
        // The row starts with terms unchecked. The retailer-pic update later sets the image and
        // marks checked_terms as "1" for the same transaction id.
        values.put("checked_terms", "0");
        values.put("fromwarehouse_id", warehouseId);
        applicationModel.getDbHelper().insert(
                "TelvanoOrderRetailerPic", null, values);
    }

    public void updateTelvanoOrderRetailerDetail(String invoiceId, byte[] pic) {
        ContentValues values = new ContentValues();
        values.put("image", pic);
        values.put("checked_terms", "1");
        applicationModel.getDbHelper().update(
                "TelvanoOrderRetailerPic", values,
                "transaction_id=?", new String[]{invoiceId});

    }

    public void insertCategoryTotal() {
        if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
            for (Category category : applicationModel.getProductInfoApiModel().getProductInfo().getCategories()) {
                float total = 0;
                CategoryAmount categoryAmount = (CategoryAmount) getActiveVisitData().getCategoryAmountHashMap().get(category.getCategory().getId());
                if (categoryAmount != null) {
                    String totalCategoryQuantityStr = getActiveVisitData().getTotal(categoryAmount.getCategoryId());
                    total = NumberUtils.parseFloat(totalCategoryQuantityStr);
                    // Only categories with a positive total quantity are stored.
                    if (!(total <= 0)) {
                        ContentValues values = new ContentValues();
                        values.put("category_id", categoryAmount.getCategoryId());
                        values.put("category_name", category.getCategory().getName());
                        float amountVal = NumberUtils.parseFloat(categoryAmount.getAmount());
                        float discountVal = NumberUtils.parseFloat(categoryAmount.getDiscount());

                        String amountTotal;
                        float discount;
                        // Discount type 1 is a per-quantity amount, so 2.5 on 4 units takes 10
                        // off. Other types are a percent of the amount, so 10% of 200 takes 20
                        // off.
                        if (categoryAmount.getDiscountType() == 1) {
                            discount = discountVal * total;
                            amountTotal = NumberUtils.roundOff(amountVal - discount);
                        } else {
                            discount = ((amountVal) * discountVal) / 100;
                            amountTotal = NumberUtils.roundOff(amountVal - discount);

                        }

                        values.put("price", "" + amountTotal);
                        values.put("quantity", totalCategoryQuantityStr);
                        values.put("unit", categoryAmount.getUnit());
                        applicationModel.getDbHelper().insert(
                                "TelvanoCategoryOrderSale", null, values);
                    }
                }
            }
        }
    }

    public boolean getSelectedTitleBar() {
        // The title bar counts as visible when nothing is stored, when the value is empty, or when
        // it is "true". This depends on the first column read by the query.
        String status = getStringForSqlQuery("select * from " + "TelvanoTitleBarStatus" + ";");
        return (status == null || status.equalsIgnoreCase("true") || status.equalsIgnoreCase("")) ? true : false;
    }

    public void saveTitleStatustoDb(boolean titleLogoLayout) {
        // The table is cleared before the insert, so it holds exactly one status row.
        applicationModel.clearTable("TelvanoTitleBarStatus");
        ContentValues values = new ContentValues();
        String status ="false";
        if(titleLogoLayout){
            status="true";
        }
        values.put("isvisible", status);
        applicationModel.getDbHelper().insert(
                "TelvanoTitleBarStatus", null, values);

    }

    public MultipleActivityFormModel getMultipleActivityForm() {
        return mMultipleActivityForm;
    }
}
