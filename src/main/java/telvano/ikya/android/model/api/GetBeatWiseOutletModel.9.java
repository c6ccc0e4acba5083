package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.data.Asset;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint({"DefaultLocale", "Wakelock"})
public class GetBeatWiseOutletModel extends BaseModel {
    private String TAG;
    private LinkedHashMap<String, String> mIsOutletIdExist;
    private LinkedHashMap<String, String> outlet_idNameHashMap;

    private List<String> mCurrentMonthTotal;
    private List<String> mLastMonthTotal;
    private List<String> mInactive;

    private LinkedHashMap<String, String> mHashMapForLastEditedOutlet;

    private List<String> mTotalOutlet;

    private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;

    // Rebuilds the per-beat outlet count, current-month total, last-month total and inactive
    // count; the four lists are appended in step, so the same index refers to the same beat in
    // each.
    public void setBeatwiseOutlet() {
        // The Workflow order setting decides whether order or sale amounts are totalled for every
        // beat in this pass.
        boolean isOrder = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0;

        mTotalOutlet = new ArrayList<>();
        mCurrentMonthTotal = new ArrayList<>();
        mLastMonthTotal = new ArrayList<>();
        mInactive = new ArrayList<>();

        // getBeatNames() is read again on each pass, so the bound follows its current size.
        for (int i = 0; i < getBeatNames().size(); i++) {
            double thMnthTot = 0, lastmnthtot = 0;
            int totalCount = 0, totalInactive = 0;
            String beatName = getBeatNames().get(i);
            // The placeholder entry gets no totals, so the four result lists can be shorter than
            // getBeatNames() and their indexes do not line up with it whenever the placeholder is
            // present.
            if (!beatName.equalsIgnoreCase("No Beat assigned for today")) {
                // drop the trailing word of the displayed beat name
                int lbIndex = beatName.lastIndexOf(' ');
                // A name with no space is queried unchanged.
                if (lbIndex >= 0)
                    beatName = beatName.substring(0, lbIndex);
                String outletInfo = "select currentmonth_amt,lastmonth_amt,currentmonthsaleamt,lastmonthsaleamt,beat_name" +
                        " from TelvanoBeatWiseOutlets where beat_name=?;";
                Cursor cursor = applicationModel.getDbHelper().rawQuery(outletInfo, new String[]{beatName});
                while (cursor.moveToNext()) {
                    String curentMonthAmt = cursor.getString(cursor.getColumnIndex("currentmonth_amt"));
                    String lastmonthAmt = cursor.getString(cursor.getColumnIndex("lastmonth_amt"));
                    String currentmonthsaleamt = cursor.getString(cursor.getColumnIndex("currentmonthsaleamt"));
                    String lastmnthsaleamt = cursor.getString(cursor.getColumnIndex("lastmonthsaleamt"));
                    String beat = cursor.getString(cursor.getColumnIndex("beat_name"));
                    // When the workflow has no order step the sale amounts are totalled; otherwise
                    // the order amounts are. An outlet whose current-month figure parses to 0.0
                    // counts as inactive.
                    if (!isOrder) {
                        // The name is overwritten with the stored beat_name, so later logs show
                        // the database spelling rather than the trimmed display name.
                        beatName = beat;
                        lastmnthtot += NumberUtils.parseDouble(lastmnthsaleamt);
                        thMnthTot += NumberUtils.parseDouble(currentmonthsaleamt);
                        totalCount++;
                        if (NumberUtils.parseDouble(currentmonthsaleamt) == 0.0) {
                            totalInactive++;
                        }
                        Logg.d(TAG, "BeatName:" + beatName + ",totalCount:" + totalCount + ",thMnthTot:" + thMnthTot + ",lastmnthtot:" + lastmnthtot + "totalInactive:" + totalInactive);
                    } else {
                        beatName = beat;
                        lastmnthtot += NumberUtils.parseDouble(lastmonthAmt);
                        thMnthTot += NumberUtils.parseDouble(curentMonthAmt);
                        totalCount++;
                        if (NumberUtils.parseDouble(curentMonthAmt) == 0.0) {
                            totalInactive++;
                        }
                        Logg.d(TAG, "BeatName:" + beatName + ",totalCount:" + totalCount + ",thMnthTot:" + thMnthTot + ",lastmnthtot:" + lastmnthtot + "totalInactive:" + totalInactive);
                    }
                }
                Logg.d(TAG, "BeatName:" + beatName + ",totalCount:" + totalCount + ",thMnthTot:" + thMnthTot + ",lastmnthtot:" + lastmnthtot + "totalInactive:" + totalInactive);

                // Totals are stored as strings; the doubles print in Java's default form, so 1200
                // becomes "1200.0".
                mTotalOutlet.add("" + totalCount);
                mCurrentMonthTotal.add("" + thMnthTot);
                mLastMonthTotal.add("" + lastmnthtot);
                mInactive.add("" + totalInactive);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }


        setTotalOutlets(mTotalOutlet);
        setCurrentMonthTotal(mCurrentMonthTotal);
        setLastMonthTotal(mLastMonthTotal);
        setInactive(mInactive);
    }

    public List<String> getTotalOutlets() {
        return mTotalOutlet;
    }

    public void setTotalOutlets(List<String> count) {
        this.mTotalOutlet = count;
    }

    public List<String> getCurrentMonthTotal() {
        return mCurrentMonthTotal;
    }

    public void setCurrentMonthTotal(List<String> mCurrentMonthTotal) {
        this.mCurrentMonthTotal = mCurrentMonthTotal;
    }

    public List<String> getLastMonthTotal() {
        return mLastMonthTotal;
    }

    public void setLastMonthTotal(List<String> mLastMonthTotal) {
        this.mLastMonthTotal = mLastMonthTotal;
    }

    public List<String> getInactive() {
        return mInactive;
    }

    public void setInactive(List<String> mInactive) {
        this.mInactive = mInactive;
    }

    // Updates every row with this outlet_id and logs how many rows changed, which is 0 for an
    // unknown outlet.
    public void updateVisited(String outletId, int i) {
        ContentValues values = new ContentValues();
        values.put("visited", i);
        int upCount = applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?", new String[]{String.valueOf(outletId)});
        Logg.d(TAG, "Outlet visited updated: " + upCount);
    }

    public boolean isSyncProgress(String outletId) {
        String sqlQuery = "select syncprogress from TelvanoBeatWiseOutlets where outlet_id=?;";
        String flag = queryFirstString(sqlQuery, new String[]{String.valueOf(outletId)});
        // Only the exact string "1" counts as in progress; null, "0" or any other value gives
        // false.
        return flag != null && flag.equals("1");

    }

    public String getSyncDate(String outlet_id) {
        String sqlQuery = "select syncdate from TelvanoBeatWiseOutlets where outlet_id=?;";
        return queryFirstString(sqlQuery, new String[]{String.valueOf(outlet_id)});
    }

    // Returns the first column of the first row, or null when the cursor is null or empty.
    private String queryFirstString(String sqlQuery, String[] args) {
        String value = null;
        Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return value;
    }

    // Returns the first column of the first row as an int, or 0 when there is no row, so a missing
    // outlet and a stored 0 look the same to callers.
    private int queryFirstInt(String sqlQuery, String[] args) {
        int value = 0;
        Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return value;
    }

    // Writes the sync date on every row for this outlet; no row is inserted when none exists.
    public void setSyncDate(String outletId, String value) {
        ContentValues values = new ContentValues();
        values.put("syncdate", value);
        int upCount = applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?", new String[]{String.valueOf(outletId)});
        Logg.d(TAG, "Outlet synced: " + upCount);

    }

    // Clears the in-memory lookups before the database rows, then the enrolment-with-target data
    // for the outlet.
    public void deleteOutletDetail(String outletId) {
        mIsOutletIdExist.remove(outletId);
        outlet_idNameHashMap.remove(outletId);
        deleteContactCredentials(outletId);
        deleteOutletInfo(outletId);
        mIsOutletIdExist.remove(outletId);
        applicationModel.getOutletEnrolWithTargetModel().clear(outletId);
    }

    // Every table keyed by outlet_id that holds data for this outlet is cleared; a new
    // outlet-keyed table needs a line here or its rows remain after deletion.
    private void deleteOutletInfo(String outletId) {
        deleteOutletInfo(outletId, "TelvanoBeatWiseOutlets");
        deleteOutletInfo(outletId, "TelvanoCustomOutletInfo");
        deleteOutletInfo(outletId, "TelvanoLastActivityMain");
        deleteOutletInfo(outletId, "TelvanoActivityFormDetail");
        deleteOutletInfo(outletId, "TelvanoMultipleActivityFormMain");
        deleteOutletInfo(outletId, "TelvanoLastFewCollections");
        deleteOutletInfo(outletId, "TelvanoLastOrderMain");
        deleteOutletInfo(outletId, "TelvanoLastOrderDetail");
        deleteOutletInfo(outletId, "TelvanoLastSaleDetail");
        deleteOutletInfo(outletId, "TelvanoLastSaleMain");
        deleteOutletInfo(outletId, "TelvanoPendingOrderMain");
        deleteOutletInfo(outletId, "TelvanoPendingOrderDetail");
        deleteOutletInfo(outletId, "TelvanoAssetOutletDetail");
        deleteOutletInfo(outletId, "TelvanoAssetOrderMain");
        deleteOutletInfo(outletId, "TelvanoLastFewStock");
        deleteOutletInfo(outletId, "TelvanoLastFewReturns");
        deleteOutletInfo(outletId, "TelvanoOutletWiseTargetAchievement");
    }

    private void deleteOutletInfo(String outletId, String tabName) {
        applicationModel.getDbHelper().delete(tabName, "outlet_id=?", new String[]{String.valueOf(outletId)});
    }

    public List<ClosingStockData> getOutletsData(String orderId, String outletId) {
        return getOutletsData(orderId, outletId, true);
    }

    // With fromGroupBy true, lines for the same SKU are summed into one row; discount and
    // warehouse_id then come from an arbitrary line in that group, as SQLite allows for
    // non-aggregated columns.
    public List<ClosingStockData> getOutletsData(String orderId, String outletId, boolean fromGroupBy) {
        List<ClosingStockData> idNameHashMap = new ArrayList<>();

        // Without downloaded product data no names or stock can be resolved, so an empty list is
        // returned.
        if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
            Logg.d(TAG, "Product still not downloaded");
            return idNameHashMap;
        }
        String selectSkUnitInfo = "select skunit_id, quantity as total_quantity, amount as total_amount ,discount ,warehouse_id  from TelvanoUnfulfilledOrderDetails " +
                "where outlet_id=? AND order_id=?;";
        if (fromGroupBy)
            selectSkUnitInfo = "select skunit_id, sum(quantity) as total_quantity, sum(amount) as total_amount,discount ,warehouse_id  from TelvanoUnfulfilledOrderDetails " +
                    "where outlet_id=? AND order_id=? group by skunit_id;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectSkUnitInfo,
                new String[]{String.valueOf(outletId), String.valueOf(orderId)});
        while (cursor.moveToNext()) {
            String skunitId = cursor.getString(cursor.getColumnIndex("skunit_id"));
            String quantity = cursor.getString(cursor.getColumnIndex("total_quantity"));
            String price = cursor.getString(cursor.getColumnIndex("total_amount"));
            String discount = cursor.getString(cursor.getColumnIndex("discount"));
            String availableQty = null;
            String warehouseId = cursor.getString(cursor.getColumnIndex("warehouse_id"));

            // Available stock is looked up in the line's own warehouse; any missing level leaves
            // it null, which becomes "" and parses to 0.
            if (applicationModel.getProductInfoApiModel().getProductInfo() != null && (applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId) != null) && applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId).get(skunitId) != null) {
                availableQty = ((Product) applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId).get(skunitId)).getSkunit().getAvailableinventory();
            }
            String skuName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skunitId);
            if (availableQty == null) {
                availableQty = "";
            }
            // Available stock is truncated to an int, so 4.9 units becomes 4.
            ClosingStockData csd = new ClosingStockData(skuName, (int) NumberUtils.parseDouble(availableQty));

            csd.setSkuId(skunitId);
            csd.setPrice(NumberUtils.parseDouble(price));
            csd.setEnteredVal(quantity);
            csd.setDiscount(discount);
            idNameHashMap.add(csd);
        }
        return idNameHashMap;
    }

    // Adds an order to the fulfilment map only for non-distributor outlets whose pjp_type is
    // placed, accepted or partialfulfilled and which have at least one detail line; the key is the
    // transaction id, so a repeat call replaces the earlier entry.
    public void updateFulFillOrderHashMap(String transaction_id) {
        String outlet_id = "select outlet_id, created, pjp_type from TelvanoLastOrderMain where id=?;";
        Cursor dateCursor = applicationModel.getDbHelper().rawQuery(outlet_id, new String[]{String.valueOf(transaction_id)});

        while (dateCursor.moveToNext()) {
            String outletId = dateCursor.getString(0);

            boolean isDistributer = isDistributer(outletId);
            if (!isDistributer) {
                String date = dateCursor.getString(1);
                String status = dateCursor.getString(2);
                if (status.equalsIgnoreCase("placed") || status.equalsIgnoreCase("accepted") || status.equalsIgnoreCase("partialfulfilled")) {
                    String countDetail = "select count(*) from TelvanoLastOrderDetail " +
                            "where outlet_id=? AND order_id=?";
                    int countDetailCursor = queryFirstInt(countDetail, new String[]{String.valueOf(outletId), String.valueOf(transaction_id)});
                    if (countDetailCursor > 0) {
                        String outletName = getOutletName(outletId);
                        OrderfulfillmentData ofd = new OrderfulfillmentData();
                        ofd.setOrderDate(date);
                        ofd.setOrderId(transaction_id);
                        ofd.setOutletId(outletId);
                        // Outlet names are stored lower-cased in the fulfilment entries.
                        ofd.setOutletName(outletName.toLowerCase());
                        mOrderFulfillmentHashMap.put(transaction_id, ofd);
                    }
                }
            }
        }
    }

    public String getlbtNumber(String key) {
        String getlbtNumber = "select lbtno from TelvanoBeatWiseOutlets";
        String lbtNo = getStringForSqlQuery(getlbtNumber);
        return lbtNo;
    }

    public List<PTarget> getOutletWiseTargetAchievements(String outletId) {
        List<PTarget> vals = new ArrayList<>();
        String query = "select * from TelvanoOutletWiseTargetAchievement where outlet_id=?;";
        Cursor dateCursor = applicationModel.getDbHelper().rawQuery(query, new String[]{String.valueOf(outletId)});

        while (dateCursor != null && dateCursor.moveToNext()) {
            String targetVal = dateCursor.getString(dateCursor.getColumnIndex("target"));
            String achievement = dateCursor.getString(dateCursor.getColumnIndex("achievement"));
            String skuId = dateCursor.getString(dateCursor.getColumnIndex("skunit_id"));
            String productName = null;
            // Without product data the label becomes the SKU id followed by ". NA".
            if (applicationModel.getProductInfoApiModel() != null && applicationModel.getProductInfoApiModel().getProductInfo() != null)
                productName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skuId);
            if (productName != null) {
                productName = skuId + "." + productName;
            } else {
                productName = skuId + ". NA";
            }
            Double iTarget = NumberUtils.parseDouble(targetVal);
            Double iAchievment = NumberUtils.parseDouble(achievement);

            // Days remaining are read once per row, so every target in the list uses the same day
            // count unless it changes mid-loop.
            int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
            Logg.d(TAG, "DateDifference:" + iDateDifference + "");
            String sRunRate = new String();
            // Run rate is the shortfall spread over the remaining days; values above 0.5 are
            // rounded up to a whole number, smaller ones are rounded up to two decimals. Example:
            // target 100, achievement 40, 7 days gives 60 / 7 = 8.57, shown as "9"; a shortfall of
            // 3 over 10 days gives 0.3, shown as "0.3".
            if (iDateDifference > 0) {
                if (iTarget > iAchievment) {
                    Double fRunRate = ((iTarget - iAchievment) / iDateDifference);
                    if (fRunRate > 0.5) {
                        int iRunRate = (int) Math.ceil(fRunRate);
                        sRunRate = Integer.toString(iRunRate);
                    } else {
                        sRunRate = Double.toString(Double.valueOf((Math.ceil(fRunRate * 100.0) / 100.0)));
                    }
                } else {
                    // With days remaining but achievement at or above target, the difference is
                    // zero or negative, so this branch always yields "Achieved".
                    Double fRunRate = (iTarget - iAchievment);
                    String temp2 = Double.toString(fRunRate);
                    if (fRunRate > 0.0) {
                        sRunRate = "+" + temp2;
                    } else {
                        sRunRate = "Achieved";
                    }

                }
            } else {
                // With no days remaining the whole shortfall is shown with a leading "+". Example:
                // target 50, achievement 47.2 gives 2.8, shown as "+3". An over-achieved target
                // also lands here and becomes "+" followed by a negative or zero number.
                Double fRunRate = (iTarget - iAchievment);
                if (fRunRate > 0.5) {
                    int iRunRate = (int) Math.ceil(fRunRate);
                    String temp2 = Integer.toString(iRunRate);
                    sRunRate = "+" + temp2;
                } else {
                    // Rounding up to two decimals: 0.123 becomes 12.3, ceil gives 13, and dividing
                    // gives 0.13.
                    fRunRate = (Math.ceil(fRunRate * 100.0) / 100.0);
                    String temp1 = Double.toString(fRunRate);
                    String temp2 = Double.toString(fRunRate);
                    sRunRate = "+" + temp2;
                }
            }

            PTarget target = new PTarget();
            target.setAchievement(achievement);
            target.setTarget(targetVal);
            target.setName(productName);
            target.setRunrate(sRunRate);
            vals.add(target);
        }
        if (dateCursor != null && !dateCursor.isClosed()) {
            dateCursor.close();
        }
        return vals;
    }

    public PTarget getCollectionTargetSum() {
        PTarget ptarget = new PTarget();
        String query = "select SUM(target) AS targetSum, SUM(achievement) AS achievementSum  from TelvanoCollectionWiseTargetAcheivement;";
        Cursor dateCursor = applicationModel.getDbHelper().rawQuery(query, null);

        // SUM over the whole table returns exactly one row, so this loop runs once; on an empty
        // table getDouble reads the SQL NULL sums as 0.0.
        while (dateCursor.moveToNext()) {
            double targetSum = dateCursor.getDouble(dateCursor.getColumnIndex("targetSum"));
            double achievementSum = dateCursor.getDouble(dateCursor.getColumnIndex("achievementSum"));

            int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
            Logg.d(TAG, "DateDifference:" + iDateDifference);
            String sRunRate = new String();
            // Same run-rate rules as the per-outlet targets, applied to the summed collection
            // target and achievement.
            if (iDateDifference > 0) {
                if (targetSum > achievementSum) {
                    Double fRunRate = ((targetSum - achievementSum) / iDateDifference);
                    if (fRunRate > 0.5) {
                        int iRunRate = (int) Math.ceil(fRunRate);
                        sRunRate = Integer.toString(iRunRate);
                    } else {
                        sRunRate = Double.toString(Double.valueOf(Math.ceil(fRunRate * 100.0) / 100.0));
                    }
                } else {
                    Double fRunRate = (targetSum - achievementSum);
                    String temp2 = Double.toString(fRunRate);
                    if (fRunRate > 0.0) {
                        sRunRate = "+" + temp2;
                    } else {
                        sRunRate = "Achieved";
                    }

                }
            } else {
                Double fRunRate = (targetSum - achievementSum);
                if (fRunRate > 0.5) {
                    int iRunRate = (int) Math.ceil(fRunRate);
                    String temp2 = Integer.toString(iRunRate);
                    sRunRate = "+" + temp2;
                } else {
                    fRunRate = (Math.ceil(fRunRate * 100.0) / 100.0);
                    String temp1 = Double.toString(fRunRate);
                    String temp2 = Double.toString(fRunRate);
                    sRunRate = "+" + temp2;
                }
            }
            ptarget.setTarget("" + targetSum);
            ptarget.setAchievement("" + achievementSum);
            ptarget.setRunrate(sRunRate);
        }
        if (dateCursor != null && !dateCursor.isClosed()) {
            dateCursor.close();
        }
        return ptarget;
    }

    public LinkedHashMap<String, String> getHashMapForLastEditedOutlet() {
        return mHashMapForLastEditedOutlet;
    }

    // Returns the asset order history as parallel column lists: dates, asset names, quantities and
    // states, plus a trailing empty list. The header row is only added when there is at least one
    // order, so no orders gives five empty lists.
    public ArrayList<ArrayList<String>> getassetOrderDetail(String outletId) {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> assetNameList = new ArrayList<>();
        ArrayList<String> qty = new ArrayList<>();
        ArrayList<String> state = new ArrayList<>();
        ArrayList<String> transactionIdList = new ArrayList<>();

        int indexI = 0;
        String orderMainquery = "select transaction_id,datetimeval from TelvanoAssetOrderMain where outlet_id=?;";
        Cursor orderCursor = applicationModel.getDbHelper().rawQuery(orderMainquery, new String[]{String.valueOf(outletId)});
        while (orderCursor != null && orderCursor.moveToNext()) {
            // header row is added once, before the first order
            if (indexI == 0) {
                indexI++;
                dates.add("<b>Dates</b>");
                assetNameList.add("<b>Asset</b>");
                qty.add("<b>Qty</b>");
                state.add("<b>State</b>");
                transactionIdList.add("<b>transactionId</b>");
            }
            String transactionId = orderCursor.getString(0);
            String fordate = orderCursor.getString(1);
            // Stored dates are yyyy-MM-dd and are shown as dd MMM yyyy.
            fordate = DateTimeUtil.changeDateFormat(fordate, "dd MMM yyyy", "yyyy-MM-dd");
            int index = 0;
            String orderDetailquery = "select units,asset_id,assetorder_state from TelvanoAssetOrderDetail where transaction_id=?;";
            Cursor orderDetailCursor = applicationModel.getDbHelper().rawQuery(orderDetailquery, new String[]{String.valueOf(transactionId)});
            while (orderDetailCursor != null && orderDetailCursor.moveToNext()) {
                // date and transaction id are shown only on the first line of each order
                if (index == 0) {
                    index++;
                    dates.add(fordate);
                    transactionIdList.add(transactionId);
                } else {
                    dates.add("");
                    transactionIdList.add("");
                }
                String unit = orderDetailCursor.getString(0);
                qty.add(unit);
                String assetId = orderDetailCursor.getString(1);
                // Assets missing from the warehouse lookup are shown as "NA".
                Asset asset = (Asset) applicationModel.getAssetWareHouseModel().getAssetIdObjectHashMap().get(assetId);
                String assetName = "NA";
                if (asset != null)
                    assetName = asset.getAsset().getName();
                assetNameList.add(assetName);
                String orderstate = orderDetailCursor.getString(2);
                state.add(orderstate);
            }
            if (orderDetailCursor != null && !orderDetailCursor.isClosed()) {
                orderDetailCursor.close();
            }
        }
        if (orderCursor != null && !orderCursor.isClosed()) {
            orderCursor.close();
        }
        // The transaction id column is filled but not returned; the fifth slot is always an empty
        // list.
        ArrayList<String> empty = new ArrayList<>();
        result.add(dates);
        result.add(assetNameList);
        result.add(qty);
        result.add(state);
        result.add(empty);

        return result;
    }

    // Returns false only when the stored flag is exactly 1; a missing outlet reads as 0 and
    // therefore returns true.
    public boolean isOfflineOutlet(String outletid) {
        int isOutletOfflineFlag = queryFirstInt("select isOutletinOffline from TelvanoBeatWiseOutlets where outlet_id=?", new String[]{String.valueOf(outletid)});
        boolean isOutletOffline = true;
        if (isOutletOfflineFlag == 1) {
            isOutletOffline = false;
        }
        return isOutletOffline;
    }
}
