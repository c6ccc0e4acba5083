package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.GetSchemesApiModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {

    private final String TAG;
    private int mSelectedWarehousePosition = 0;
    private List<NewVisit> mVisits;
    private NewVisit mVisit;

    private boolean mCalculateGrossAmountProgress, mPopulateDataProgress;
 
    private HashMap<String, Integer> mWarehouseIdPositionHashMap;

    private String mFulfillmentError;

    private String getDateAfterWards(int daysAfterwards) {
        Calendar c = Calendar.getInstance();
        // Zero or negative values leave the date at the current moment.
        if(daysAfterwards>0){
            c.add(Calendar.DAY_OF_MONTH, daysAfterwards);
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The month is passed as Calendar returns it, counted from 0.
        String deliveryTime=DateTimeUtil.setupDateFormat(month, day, year, hour, minute);
        return deliveryTime;
    }
    public void removeSchemes() {
        mVisit.removeSchemes();
    }
    public void applySchemes() {
    }
    
    public int gettotalUnits(String id) {
        int units=0;
        // The id is concatenated into the SQL text, unlike the parameterised queries elsewhere in
        // this class.
        String selectQuery = "select sum(units) from TelvanoTotalOrders where skunit_id='"+ id + "'";
        Cursor cursor = application.getRawQueryCursor(selectQuery);
        // SUM yields a single row; with no matching rows its value is NULL, which getInt reads as
        // 0.
        while (cursor != null && cursor.moveToNext()) {
            units=cursor.getInt(0);
        }
        if(cursor!=null&&!cursor.isClosed()){
            cursor.close();
        }
        return units;
    }
    
    public byte[] getAssetImage(String asset_id) {
        byte[] bitmapdata=null;
        String selectQuery = "select asset_pic from TelvanoAssetAuditTempData where asset_id=?";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery, new String[]{String.valueOf(asset_id)});
        // If several rows exist for the asset, the last one read is returned; null when none
        // exist.
        while (cursor != null && cursor.moveToNext()) {
            bitmapdata=cursor.getBlob(0);
        }
        if(cursor!=null&&!cursor.isClosed()){
            cursor.close();
        }
        return bitmapdata;
    }

    public void addAssetTempPictureToDb(int id,byte[] bArray) {
        ContentValues values = new ContentValues();
        values.put("asset_id", id);
        values.put("asset_pic", bArray);
        // A plain insert adds a new row on every call, so one asset can collect several pictures.
        applicationModel.getDbHelper().insert("TelvanoAssetAuditTempData", null, values);
    }

    public void calculateGrossAmount() {
        mVisit.calculateGrossAmount();
    }

    public void calculateGrossAmount(boolean calculateSchemes) {
        mVisit.calculateGrossAmount(calculateSchemes);
    }

    public void removeScheme(GetSchemesApiModel.SchemeDetails schemeDetail) {
        mVisit.removeScheme(schemeDetail);
    }
    
    public boolean isAllowedOrderFulfillment() {
        boolean isOrderAllowed=true;
        boolean isDecimalQuantityAllowed = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
        String message="Following products do not have sufficient inventory : ";
        int pos=0;
        if(getActiveVisitData().isOrderFulfill()){
            // First pass checks the entered products, second pass the free products
            HashMap<String, PPSkunit> modifiedProductList = getActiveVisitData().getModifiedProductsHashmap();
            HashMap<String, PPSkunit> mFreeProductList = getActiveVisitData().getFreeProductsHashmap();
            HashMap<String, PPSkunit> productList = modifiedProductList;
            if(modifiedProductList.size()!=0){
                // Two passes share one loop: pass 0 walks the entered products, pass 1 the free
                // products, because productList is swapped to the free map at the end of each
                // pass. Nothing is checked, not even free items, when no products were entered.
                for(int pass=0; pass<2; pass++){
                    for (PPSkunit ppskunit : productList.values()){
                        double inventoryAvailable = NumberUtils.parseDouble(ppskunit.getAvailableinventory());
                        double quantityEntered = NumberUtils.parseDouble(ppskunit.getQuantity());
                        // The available count is shown truncated to a whole number unless decimal
                        // quantities are allowed, in which case the rounded decimal value is shown
                        // instead.
                        String inventoryCount = ""+(int)inventoryAvailable;
                        if (isDecimalQuantityAllowed) {
                            inventoryCount = NumberUtils.roundOff(inventoryAvailable);
                        }
                        // In pass 1 a free product that is also an entered product is judged on
                        // the combined quantity, e.g. 3 entered plus 2 free against 4 available
                        // fails. If the entered quantity alone already exceeds stock, it was
                        // reported in pass 0, so it is skipped here to avoid listing the product
                        // twice.
                        if(pass==1) {
                            PPSkunit modifiedProduct = modifiedProductList.get(ppskunit.getId());
                            if(modifiedProduct!=null) {
                                double modifiedQty = NumberUtils.parseDouble(modifiedProduct.getQuantity());
                                if (modifiedQty>inventoryAvailable) {
                                    continue;
                                }else {
                                    quantityEntered += modifiedQty;
                                }
                            }
                        }
                        if(quantityEntered > inventoryAvailable){
                            // pos counts products already listed, so a comma goes before every
                            // name except the first.
                            message += pos>0 ? ", " : "";
                            message += (ppskunit.getName()+" (Avail: "+ inventoryCount +")");
                            isOrderAllowed=false;
                            pos++;
                        }
                    }
                    productList=mFreeProductList;
                }
            }
            // mFulfillmentError is only written on failure; after a passing check it still holds
            // the message from the last failed check.
            if(!isOrderAllowed) {
                mFulfillmentError =message+".";
            }
        }
        return isOrderAllowed;
    }
    public String getFulfillmentError() {
        return mFulfillmentError;
    }
    public void notifyProgressUpdate(Api major, OpStates ops) {
        application.SendMajorUpdateIntent(major, ops, 0);
    }

    public void calculateGrossAmountAsync(boolean calSchemes, boolean sampling) {
        applicationModel.getVisitsModel().getActiveVisitData().setCalculateSchemes(calSchemes);
        applicationModel.getVisitsModel().getActiveVisitData().setSampling(sampling);
        // The flag is a plain field set and cleared on different threads without synchronization,
        // so it limits concurrent runs only loosely. A call made while a calculation runs is
        // dropped, but the scheme and sampling flags set above are still stored and read by the
        // running task.
        if (mCalculateGrossAmountProgress) {
            Logg.i(TAG,"Returning from CalculateGrosAmountAsyncTask()");
            return;
        } else {
            mCalculateGrossAmountProgress = true;
            new Thread(new CalculateGrossAmountAsyncTask()).start();
        }
    }
    public void populateDataAsync() {
        // A second call while a population is still running is ignored rather than queued.
        if(mPopulateDataProgress){
            return;
        }else{
            mPopulateDataProgress = true;
            new Thread(new PopulateDataAsyncTask()).start();
        }

    }

    private class CalculateGrossAmountAsyncTask implements Runnable {
        @Override
        public void run() {
            Logg.i(TAG,"doInBackground  Calculate gross amount...");
           
            getActiveVisitData().calculateGrossAmount(getActiveVisitData().isCalculateSchemes(),getActiveVisitData().isSampling());
            // Scheme calculation is requested once: the flag is reset so later recalculations skip
            // schemes unless asked again.
            getActiveVisitData().setCalculateSchemes(false);
            // The flag is cleared before the view refresh is sent, so a new calculation can
            // already start while listeners handle this result.
            mCalculateGrossAmountProgress = false;
            Logg.i(TAG,"onPostExecute Calculate gross amount...");
            // Listeners are told to redraw only after the totals are computed; the call runs on
            // the background thread.
            notifyProgressUpdate(Api.PRODUCT_DISPLAY, OpStates.REFRESH_VIEW);
        }

        
    }
    /**
     * Every draft row for the outlet is tagged with the active invoice id, so form data captured
     * before the order is tied to that transaction.
     */
    private void setupActivityData(){

        String outlet_id = getActiveVisitData().getOutletId();
        String[] outletArgs = new String[]{String.valueOf(outlet_id)};
        // Link the draft task updates to the current invoice
        ContentValues taskValues = new ContentValues();
        taskValues.put("transactionid", getActiveVisitData().getInvoiceId());
        // Task updates already marked done keep their old transaction id.
        applicationModel.getDbHelper().update("TelvanoTaskUpdates", taskValues, "outlet_id=? AND draft=1 AND done=0", outletArgs);

        ContentValues customValues = new ContentValues();
        customValues.put("transactionid", getActiveVisitData().getInvoiceId());
        applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", customValues, "outlet_id=? AND draft=1", outletArgs);

        // Link the draft activity forms to the current invoice
        applicationModel.getDbHelper().update("TelvanoActivityFormMain", customValues, "outlet_id=? AND draft=1", outletArgs);
        applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", customValues, "outlet_id=? AND draft=1", outletArgs);
    }
    private void populateActivity(){
        // First fetch activity data
        MultipleActivityFormModel activityFormModel = applicationModel.getVisitsModel().getMultipleActivityForm();
        LinkedHashMap<String, LinkedHashMap<String, String>> selectedFormFieldValues = activityFormModel.getFormsActivityValues();
        // A non-empty map means the forms were loaded before; nothing is rewritten, so the invoice
        // links below are made only on the first load.
        if (selectedFormFieldValues.size() > 0) {
            //already there, return;
        }else{
            String outlet_id = getActiveVisitData().getOutletId();
            String[] outletArgs = new String[]{String.valueOf(outlet_id)};
            // First update task related data
            ContentValues taskValues = new ContentValues();
            taskValues.put("transactionid", getActiveVisitData().getInvoiceId());
            applicationModel.getDbHelper().update("TelvanoTaskUpdates", taskValues, "outlet_id=? AND draft=1 AND done=0", outletArgs);

            ContentValues customValues = new ContentValues();
            customValues.put("transactionid", getActiveVisitData().getInvoiceId());
            applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", customValues, "outlet_id=? AND draft=1", outletArgs);
            applicationModel.getDbHelper().update("TelvanoActivityFormMain", customValues, "outlet_id=? AND draft=1", outletArgs);
            applicationModel.getDbHelper().update("TelvanoActivityFormDetail", customValues, "outlet_id=? AND draft=1", outletArgs);

            customValues = new ContentValues();
            // The order table stores the invoice id in a column named txnid, not transactionid, so
            // it needs its own values object.
            customValues.put("txnid", getActiveVisitData().getInvoiceId());
            applicationModel.getDbHelper().update("TelvanoNewOrdersBasic", customValues, "outlet_id=? AND draft=1", outletArgs);

            // This reads every form row for the outlet, including ones that are not drafts.
            String query = "select * from TelvanoActivityFormMain where outlet_id=?;";
            Cursor allFormPropCursor = applicationModel.getDbHelper().rawQuery(query, outletArgs);
            Cursor pictureEntryForms;
            if (allFormPropCursor != null) {
                while (allFormPropCursor.moveToNext()) {
                    String uniqueId = allFormPropCursor.getString(allFormPropCursor.getColumnIndex("uniqueid"));
                    String formId = allFormPropCursor.getString(allFormPropCursor.getColumnIndex("formid"));
                    allFormPropCursor.getString(allFormPropCursor.getColumnIndex("transactionid"));
                    String selectQuery = "select * from TelvanoActivityFormDetail where uniqueid = ?;";

                    Cursor fieldCursor = applicationModel.getDbHelper().rawQuery(selectQuery, new String[]{String.valueOf(uniqueId)});
                    LinkedHashMap<String, String> fieldValueMap = new LinkedHashMap<>();
                    String fieldString;
                    if (fieldCursor != null) {
                        while (fieldCursor.moveToNext()) {
                            fieldString = fieldCursor.getString(fieldCursor.getColumnIndex("Field"));
                            // Keys of the form "[name#...]" are reduced to "name"
                            if (fieldString.startsWith("[")) {
                                int indexHash = fieldString.indexOf("#");
                                // With no "#" or a "#" right after "[", the key is kept unchanged;
                                // "[qty#3]" becomes "qty".
                                if(indexHash > 1){
                                    fieldString = fieldString.substring(1, indexHash);
                                }
                            }
                            String fieldData = fieldCursor.getString(fieldCursor.getColumnIndex("Data"));
                            // Later rows with the same reduced key overwrite earlier ones, and
                            // picture keys below overwrite field values.
                            fieldValueMap.put(fieldString, fieldData);
                        }
                        fieldCursor.close();
                    }

                    query = "select * from TelvanoCustomFormPictureList where formid=? AND outlet_id=?;";
                    pictureEntryForms = applicationModel.getDbHelper().rawQuery(query, new String[]{String.valueOf(formId), String.valueOf(outlet_id)});
                    if (pictureEntryForms != null) {
                        while (pictureEntryForms.moveToNext()) {
                            String pictureKey = pictureEntryForms.getString(pictureEntryForms.getColumnIndex("pictureKey"));
                            if (pictureKey.startsWith("[")) {
                                int indexHash = pictureKey.indexOf("#");
                                if(indexHash > 1){
                                    pictureKey = pictureKey.substring(1, indexHash);
                                }
                            }
                            // Only the fact that a picture exists is recorded, never the picture
                            // itself.
                            fieldValueMap.put(pictureKey, "Picture taken");
                        }
                        pictureEntryForms.close();
                    }


                    // Forms sharing a formid replace each other, so only the last row read for a
                    // form survives.
                    selectedFormFieldValues.put(formId, fieldValueMap);
                }
                allFormPropCursor.close();
            }
        }
    }

    public int getSelectedWarehousePosition() {
        return mSelectedWarehousePosition;
    }

    public void setSelectedWarehousePosition(int selectedWarehousePosition) {
        this.mSelectedWarehousePosition = selectedWarehousePosition;
    }

    /* get visit data for particular warehouse */
    public NewVisit getVisitData(String warehouse_id){
        // Returns null for an unknown warehouse id; the map gives the index of that warehouse's
        // visit in mVisits.
        Integer pos = this.mWarehouseIdPositionHashMap.get(warehouse_id);
        if (pos != null){
            return this.mVisits.get(pos);
        }
        return null;
    }

    /* get visit data for particular warehouse position */
    public NewVisit getVisitData(int position){
        // Negative positions are not guarded and would throw from the list.
        if(position < this.mVisits.size()){
            return this.mVisits.get(position);
        }
        return null;
    }

    public void setVariableDiscount(int discountType, double discount) {
        getActiveVisitData().setVariableDiscount(discountType,discount);
    }

    private void updateVariableDiscountPercentInSkus(){
        boolean areZeroDiscountSkusSaved = true;
        applicationModel.getGetCompanyInfoModel().isTransactioninmrp();
        double totalVariableDiscountPercent = getActiveVisitData().getTotalVariableDiscountPercent();
        // A positive total variable discount switches to the mode where every product gets the
        // discount and replaces the effective percent.
        if(totalVariableDiscountPercent > 0){
            areZeroDiscountSkusSaved = false;
        }
        double effectiveVariableDiscount = getActiveVisitData().getEffectiveVariableDiscountPercent();
        if(totalVariableDiscountPercent > 0) {
            effectiveVariableDiscount = totalVariableDiscountPercent;
        }
        Collection<PPSkunit> ppskunits = getActiveVisitData().getModifiedProductList();
        for (PPSkunit ppskunit : ppskunits){
            if(areZeroDiscountSkusSaved){
                // Otherwise products whose discount type is 1 keep their own discount unchanged.
                if(ppskunit.getDiscountType() != 1){
                    // Percentages are added, e.g. an item at 5 with an effective variable 2
                    // becomes 7. Calling this twice would add it twice.
                    double discountPercent = NumberUtils.parseDouble(ppskunit.getDiscount()) + effectiveVariableDiscount;
                    ppskunit.setDiscount(""+discountPercent);
                }
            }else {
                double discountPercent = NumberUtils.parseDouble(ppskunit.getDiscount()) + effectiveVariableDiscount;
                ppskunit.setDiscount(""+discountPercent);
            }
            ppskunit.calculateDiscountOnPrice();
            // The adjusted product is written back under its id so the map reflects the new
            // discount.
            getActiveVisitData().getModifiedProductsHashmap().put(ppskunit.getId() , ppskunit);
        }
    }

    public void setPrimaryOrder(boolean isPrimaryOrder){
        // When visits are not loaded yet, this does nothing.
        if(mVisits!=null){
            for (NewVisit visit:mVisits){
                visit.setPrimaryOrder(isPrimaryOrder);
            }

        }
    }
    
    private class PopulateDataAsyncTask implements Runnable {
        @Override
        public void run() {
            String outlet_id = getActiveVisitData().getOutletId();
            String warehouseId = getActiveVisitData().getWarehouseId();
            // Stock taking
            getStockTakingModel().populateStock(outlet_id);
            // Sales return
            getSalereturnModel().populateReturns(warehouseId, outlet_id);
            // Activity
            setupActivityData();
            // If any step above throws, the flag stays set and later calls to populateDataAsync do
            // nothing.
            mPopulateDataProgress = false;
        }
    }
}
