/*
 * Saves sales-return lines for the active visit into SQLite and reads draft ones back for editing.
 * insertInvoiceDSReturnsTable builds one row from visit data and company settings and writes it
 * with done=0, which getUnsentReturnsCount later counts. populateReturns reloads one outlet's
 * draft rows into the active visit's modified-returns map. getSkunit turns each cursor row into a
 * PPSkunit, fills price data from the warehouse SKU, and splits the stored quantity into cases and
 * units according to the company's quantity settings. The BaseModel download and parse hooks are
 * left empty.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.HashMap;

public class SaleReturnModel extends BaseModel {

	private final String TAG = getClass().getSimpleName();
    /**
     * The same application model handed to the superclass; the methods below reach the database,
     * company info and product info through it.
     */
    private ApplicationModel mApplicationModel;
    public SaleReturnModel(ApplicationModel mAppModel) {
        super(mAppModel);
        this.mApplicationModel = mAppModel;
    }

	/**
	 * Writes one return line; units is stored in the quantity column as given, and the date comes
	 * from the visits model rather than from the caller.
	 */
	public void insertInvoiceDSReturnsTable(String transactionid, String outletID, String reason, String sku, String units,
			String invoiceid, String sUserId, String batchNo, String mfgData, String outlet_type,
			String warehouseId, boolean isDraft, String reasonName) {
		Logg.d(TAG, "Inserting into Sales Returns Table");

		String sTodaysDate = applicationModel.getVisitsModel().getTodaysDate();

		ContentValues values = new ContentValues();
		values.put("invoice_id", invoiceid);
		values.put("outlet_id", outletID);
		values.put("user_id", sUserId);
		values.put("return_reason", reason);
		values.put("skunit_id", sku);
		values.put("quantity", units);
		values.put("fordates", sTodaysDate);
		values.put("transaction_id", transactionid);
		// done=0 marks the row as not yet sent, which is what getUnsentReturnsCount counts.
		values.put("done", 0);
		values.put("outlet_type", outlet_type);

		// The offline outlet id is written only when the active visit has one that is not blank
		// after trimming; otherwise the column is left out of the row.
		if (applicationModel.getVisitsModel().getActiveVisitData()
				.getOfflineAddedOutletId() != null
				&& applicationModel.getVisitsModel().getActiveVisitData()
				.getOfflineAddedOutletId().trim()
				.equalsIgnoreCase("") == false) {
			values.put("offline_outlet_id",
					applicationModel.getVisitsModel().getActiveVisitData()
							.getOfflineAddedOutletId());
		}
		// Batch number and manufacturing date are kept only when the company shows them on
		// returns, and each only when the caller passed a value.
		if(applicationModel.getGetCompanyInfoModel().isShowBatchAndDateInReturn()){
			if(batchNo!=null)
				values.put("batchno", batchNo);
			if(mfgData!=null)
				values.put("mfgdate", mfgData);
		}

		values.put("fromwarehouse_id", warehouseId);

		// The draft column is set only for drafts; populateReturns selects rows with draft=1 to
		// reload them.
		if (isDraft) {
			values.put("draft", "1");
		}
		values.put("return_reason_name", reasonName);
		// The same row goes to both tables; TelvanoLastFewReturns is a separate copy and is not
		// cleared by changes to TelvanoDSReturns.
		applicationModel.getDbHelper().insert("TelvanoDSReturns", null, values);
		applicationModel.getDbHelper().insert("TelvanoLastFewReturns", null, values);
	}

	/**
	 * count(*) yields a single row, so the loop reads it once; with no unsent returns the result
	 * is 0.
	 */
	public int getUnsentReturnsCount() {
		int iCount = 0;
		String sqlQuery = "select count(*) from  TelvanoDSReturns  where done=0;";
		Cursor cursor = mApplicationModel.getDbHelper().rawQuery(sqlQuery, null);
		while (cursor.moveToNext()) {
			iCount = cursor.getInt(0);
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		return iCount;
	}

	/**
	 * None of these BaseModel hooks does any work here; the three that return a container return
	 * null.
	 */
	@Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object data) {
	}

	/**
	 * Rebuilds the active visit's modified-returns map from the saved draft returns of one outlet;
	 * nothing happens unless the application, company-info and product-info models are present.
	 */
	public void populateReturns(String warehouseId, String outletId) {
		if(applicationModel != null &&
				applicationModel.getGetCompanyInfoModel() != null &&
				applicationModel.getProductInfoApiModel() != null){
			
			HashMap<String, PPSkunit> returnsHashmap = applicationModel.getVisitsModel().getActiveVisitData().getModifiedReturnsHashmap();
			// Clearing first makes the map hold only the drafts read below, dropping any earlier
			// entries.
			returnsHashmap.clear();
			
			// The company's qtyincases setting decides in getSkunit whether quantities are split
			// into cases and units.
			int qtyInCases = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getqtyincases());
			
			Cursor cursor = mApplicationModel.getDbHelper().rawQuery("select * from TelvanoDSReturns where outlet_id=? AND draft=1",
					new String[]{String.valueOf(outletId)});
			if(cursor != null){

				while (cursor.moveToNext()) {
					PPSkunit skunit = getSkunit(warehouseId, cursor, qtyInCases);
					// Rows are keyed by SKU id, so when two draft rows share an SKU the later row
					// replaces the earlier one.
					returnsHashmap.put(skunit.getId(), skunit);
				}
				cursor.close();
			}
		}
	}

    /**
     * Maps one TelvanoDSReturns row to a PPSkunit with id, reason name, quantity, batch and date,
     * then adds warehouse pricing and the case split; it returns null only for a null cursor.
     */
    private PPSkunit getSkunit(String warehouseId, Cursor cursor, int qtyInCases) {
        PPSkunit savedSkunit = null;
        if(cursor != null){
            savedSkunit = new PPSkunit();
            savedSkunit.setId(cursor.getString(cursor.getColumnIndex("skunit_id")));
            savedSkunit.setReason(cursor.getString(cursor.getColumnIndex("return_reason_name")));
            savedSkunit.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
            savedSkunit.setBatchNumber(cursor.getString(cursor.getColumnIndex("batchno")));
            savedSkunit.setDate(cursor.getString(cursor.getColumnIndex("mfgdate")));

            
            PPSkunit sku = mApplicationModel.getProductInfoApiModel().getProductInfo().getWarehouseSkunit(warehouseId, savedSkunit.getId());
            if(sku != null){
            	// Price, MRP and unit case are copied from the warehouse SKU.
            	savedSkunit.setUnitspercase(sku.getUnitspercase());
            	savedSkunit.setPrice(sku.getPrice());
            	savedSkunit.setMrp(sku.getMrp());
            	savedSkunit.setUnitcase(sku.getUnitcase());
            	savedSkunit.setName(sku.getName());
            }
            
            // Without a warehouse SKU, or when units per case is not positive, the case and unit
            // fields are left unset and only the raw quantity is carried.
            int unitsPerCase = sku != null ? NumberUtils.parseInt(sku.getUnitspercase()) : 0;
            double quantity = NumberUtils.parseDouble(savedSkunit.getQuantity());
            double vasQuantity = NumberUtils.parseDouble(savedSkunit.getVasQuantity());
            boolean isQuantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
            if(unitsPerCase > 0){
                String cases = "";
                String units = "";
                String vasCases = "";
                String vasUnits = "";
                // Values 0 and 1 split the quantity into whole cases and remaining units; any
                // other value keeps cases empty and puts the full quantity in units, so a quantity
                // of 30 becomes units "30" in integer mode.
                switch (qtyInCases) {
                    case 0:
                    case 1:
                        if(isQuantityInDecimal){
                            // In decimal mode the cases part is the whole number of cases, so 25 / 12
                            // gives 2.0 cases along with the remainder of 1.0 units.
                            cases = Math.floor(quantity / unitsPerCase) + "";
                            units = quantity % unitsPerCase + "";
                            vasCases = Math.floor(vasQuantity / unitsPerCase) + "";
                            vasUnits = vasQuantity % unitsPerCase + "";
                        }else {
                            // Integer mode truncates both parts: a quantity of 30 with 12 units
                            // per case gives cases "2" and units "6".
                            cases = (int)(quantity / unitsPerCase) + "";
                            units = (int)(quantity % unitsPerCase) + "";
                            vasCases = (int)(vasQuantity / unitsPerCase) + "";
                            vasUnits = (int)(vasQuantity % unitsPerCase) + "";
                        }
                        break;
                    default:
                        if(isQuantityInDecimal){
                            cases = "";
                            units = quantity + "";
                            vasCases = "";
                            vasUnits = quantity + "";
                        }else {
                            cases = "";
                            units = (int)quantity + "";
                            vasCases = "";
                            vasUnits = (int)quantity + "";
                        }
                        break;
                }
                savedSkunit.setCases(cases);
                savedSkunit.setUnits(units);
                savedSkunit.setVasCases(vasCases);
                savedSkunit.setVasUnits(vasUnits);
            }
        }
        return savedSkunit;
    }

}
