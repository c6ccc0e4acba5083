package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ContactData;
import telvano.ikya.android.data.DCheck;
import telvano.ikya.android.data.DCollection;
import telvano.ikya.android.data.DOrder;
import telvano.ikya.android.data.DOutletsItem;
import telvano.ikya.android.data.OutletContacts;
import telvano.ikya.android.data.PActivity;
import telvano.ikya.android.data.PCustomData;
import telvano.ikya.android.data.POrderdetail;
import telvano.ikya.android.data.PPayment;
import telvano.ikya.android.data.PPaymentdetail;
import telvano.ikya.android.data.PSalemansalesreturn;
import telvano.ikya.android.data.PStockatoutlet;
import telvano.ikya.android.data.Pcustom;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint({"Wakelock", "DefaultLocale"})
public class GetBeatWiseOutletModel extends BaseModel{

    String mSalesoutletId, mSalesCreated, mStockatoutletCreated, mCreated;
    private LinkedHashMap<String, String> outlet_idNameHashMap, outlet_idisDistributerHashmap;

    // Column names of the outlet table
    private String COL_OUTLET_ID;
    private String COL_BEAT_ID;
    private String COL_BEAT_NAME;
    private String COL_NAME;
    private String COL_ADDRESS;
    private String COL_ADDED;
    private String COL_DONE;
    private String TAG;

    public void bindStockatoutlet(DatabaseUtils.InsertHelper ih, PStockatoutlet stockatoutlet, boolean done) {
        ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getCreated()));
        ih.bind(ih.getColumnIndex("fordates"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getFordate()));
        ih.bind(ih.getColumnIndex("transaction_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getTransactionid()));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getOutlet_id()));
        ih.bind(ih.getColumnIndex("comment"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getComment()));
        ih.bind(ih.getColumnIndex("comp_stock"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getCstock()));
        ih.bind(ih.getColumnIndex("cprice"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getCprice()));
        // outlet_id is bound a second time with the same value; InsertHelper keeps only the last
        // bind per column, so the row is unchanged.
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getOutlet_id()));
        ih.bind(ih.getColumnIndex("user_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getUser_id()));
        ih.bind(ih.getColumnIndex("skunit_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getSkunit_id()));
        ih.bind(ih.getColumnIndex("stock_quantity"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getAvailablequantity()));
        ih.bind(ih.getColumnIndex("vas_stock_quantity"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getValueaddedstock()));
        ih.bind(ih.getColumnIndex("modified"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getModified()));
        ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getId()));
        // The done column is bound only when done is true; otherwise it keeps whatever the helper
        // held or the table default, so callers must clear the helper between rows.
        if (done)
            ih.bind(ih.getColumnIndex("done"), "1");
        // Records the stock date as midnight of its fordate, e.g. fordate "2020-01-05" becomes
        // "2020-01-05 00:00:00"; a null fordate gives "null 00:00:00".
        mStockatoutletCreated = stockatoutlet.getFordate() + " 00:00:00";
        Logg.d(TAG, "Stockatoutlet fordate: " + mStockatoutletCreated);
    }

    // Inserts a single TelvanoLastSaleMain row outside InsertHelper. insertOrThrow raises
    // SQLException on a constraint failure rather than returning -1.
    public long insertlastsale(PPayment sale) {
        ContentValues values1 = new ContentValues();
        values1.put("invoiceid",
                BasicUtil.getHtmlDecodedStr(sale.getInvoiceid()));
        values1.put("amount",
                BasicUtil.getHtmlDecodedStr(sale.getAmount()));
        values1.put("pending",
                BasicUtil.getHtmlDecodedStr(sale.getPending()));
        values1.put("outlet_id",
                BasicUtil.getHtmlDecodedStr(sale.getOutlet_id()));
        values1.put("created",
                sale.getCreated());
        // order_id is set only when present, so a sale without an order leaves that column at its
        // default.
        if (sale.getOrder_id() != null)
            values1.put("order_id", sale.getOrder_id());

        return applicationModel.getDbHelper().getDatabase().insertOrThrow("TelvanoLastSaleMain", null, values1);
    }

    public void bindLastSale(DatabaseUtils.InsertHelper ih, PPayment sale) {
        ih.bind(ih.getColumnIndex("invoiceid"), BasicUtil.getHtmlDecodedStr(sale.getInvoiceid()));
        ih.bind(ih.getColumnIndex("amount"), BasicUtil.getHtmlDecodedStr(sale.getAmount()));
        ih.bind(ih.getColumnIndex("pending"), BasicUtil.getHtmlDecodedStr(sale.getPending()));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(sale.getOutlet_id()));
        ih.bind(ih.getColumnIndex("created"), sale.getCreated());
        if (sale.getOrder_id() != null)
            ih.bind(ih.getColumnIndex("order_id"), sale.getOrder_id());
        // payment_id is bound only when the sale has an id.
        if (sale.getId() != null)
            ih.bind(ih.getColumnIndex("payment_id"), BasicUtil.getHtmlDecodedStr(sale.getId()));
    }

    // Links a payment id to an order id in a single mapping row; both values are HTML-decoded.
    public void bindSaleOrderMapping(DatabaseUtils.InsertHelper ih, String paymentId, String orderId) {
        ih.bind(ih.getColumnIndex("payment_id"), BasicUtil.getHtmlDecodedStr(paymentId));
        ih.bind(ih.getColumnIndex("order_id"), BasicUtil.getHtmlDecodedStr(orderId));
    }

    public long insertlastcomments(PActivity activity) {
        ContentValues values1 = new ContentValues();
        values1.put("comment",
                BasicUtil.getHtmlDecodedStr(activity.getComment()));
        values1.put("created",
                BasicUtil.getHtmlDecodedStr(activity.getCreated()));
        values1.put("outlet_id",
                BasicUtil.getHtmlDecodedStr(activity.getOutlet_id()));
        values1.put("activitytype_id",
                BasicUtil.getHtmlDecodedStr(activity.getActivitytype_id()));
        values1.put("followon",
                BasicUtil.getHtmlDecodedStr(activity.getFollowon()));
        values1.put("nextstep",
                BasicUtil.getHtmlDecodedStr(activity.getNextstep()));

        return applicationModel.getDbHelper().getDatabase().insertOrThrow("TelvanoLastActivityMain", null, values1);
    }

    //Binds one outlet contact row
    private void bindContactListMain(DatabaseUtils.InsertHelper ih, OutletContacts item) {
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(item.getOutletId()));
        ih.bind(ih.getColumnIndex("name"),
                BasicUtil.getHtmlDecodedStr(item.getName()));
        ih.bind(ih.getColumnIndex("phone"),
                BasicUtil.getHtmlDecodedStr(item.getPhone()));
        ih.bind(ih.getColumnIndex("alternatephone"),
                BasicUtil.getHtmlDecodedStr(item.getAlternatephone()));
        ih.bind(ih.getColumnIndex("email"),
                BasicUtil.getHtmlDecodedStr(item.getEmail()));
        ih.bind(ih.getColumnIndex("designation"),
                BasicUtil.getHtmlDecodedStr(item.getDesignation()));
        ih.bind(ih.getColumnIndex("common_id"),
                item.getSerialId());

        Logg.d(TAG, "insertContactmainHelper" +
                "name : " + item.getName() +
                ",phone : " + item.getPhone() +
                ",Alternate Phone : " + item.getAlternatephone() +
                ",Email : " + item.getEmail() +
                ", Designation : " + item.getDesignation() +
                ",outlet_id :" + item.getOutletId()
        );
    }

    //Binds one contact key/value detail row
    private void bindContactListDetail(DatabaseUtils.InsertHelper ih, ContactData itemP) {
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(itemP.getOutletId()));
        ih.bind(ih.getColumnIndex("keys"),
                BasicUtil.getHtmlDecodedStr(itemP.getField()));
        ih.bind(ih.getColumnIndex("val"),
                BasicUtil.getHtmlDecodedStr(itemP.getValue()));
        ih.bind(ih.getColumnIndex("common_id"),
                itemP.getSerialId());

        Logg.d(TAG, "insertContactDetailHelper" +
                "outlet_id : " + itemP.getOutletId() +
                ", Field : " + itemP.getField() +
                ", Val : " + itemP.getValue()
        );
    }

    //Binds one activity form label/value row
    private void bindActivityFormDetail(DatabaseUtils.InsertHelper ih, String activityformname, String date, String label, String value, String outletId) {
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(outletId));
        ih.bind(ih.getColumnIndex("activityform_name"),
                BasicUtil.getHtmlDecodedStr(activityformname));
        ih.bind(ih.getColumnIndex("fordate"),
                BasicUtil.getHtmlDecodedStr(date));
        ih.bind(ih.getColumnIndex("label"),
                BasicUtil.getHtmlDecodedStr(label));
        ih.bind(ih.getColumnIndex("value"),
                BasicUtil.getHtmlDecodedStr(value));

        Logg.d(TAG, "insertActivityDetailHelper" +
                "outlet_id : " + outletId +
                ",Name : " + activityformname +
                ",Date : " + date +
                ", Field : " + label +
                ", Val : " + value
        );
    }

    // Binds the same fields as insertlastcomments, plus activity_id, for bulk insert through
    // InsertHelper.
    public void bindLastComments(DatabaseUtils.InsertHelper ih, PActivity activity){
        ih.bind(ih.getColumnIndex("comment"),
                BasicUtil.getHtmlDecodedStr(activity.getComment()));
        ih.bind(ih.getColumnIndex("created"),
                BasicUtil.getHtmlDecodedStr(activity.getCreated()));
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(activity.getOutlet_id()));
        ih.bind(ih.getColumnIndex("activitytype_id"),
                BasicUtil.getHtmlDecodedStr(activity.getActivitytype_id()));
        ih.bind(ih.getColumnIndex("followon"),
                BasicUtil.getHtmlDecodedStr(activity.getFollowon()));
        ih.bind(ih.getColumnIndex("nextstep"),
                BasicUtil.getHtmlDecodedStr(activity.getNextstep()));
        ih.bind(ih.getColumnIndex("activity_id"),
                BasicUtil.getHtmlDecodedStr(activity.getId()));
    }

    public void inserttodb(List<DOutletsItem> outlets, String beat_id, String beat_name, boolean notifyProgress) {
        // Outlets are stored first; the scheme step below uses the company scheme option and runs
        // after every outlet list, with or without progress notices.
        inserttodb(outlets, beat_id, beat_name, notifyProgress, false);
        // Load outlet-wise schemes for the scheme options that need them
        int disSchOption = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getDisschoption());
        // Only scheme options 1 to 4 need outlet-wise schemes; any other value, including one
        // NumberUtils cannot parse, skips this step.
        if (disSchOption == 1 || disSchOption == 2 || disSchOption == 3 || disSchOption == 4) {
            Logg.i(TAG, "Getting outletwise scheme from here");
            // When all schemes are already present they are stored straight from what is held;
            // otherwise the scheme model is cleared and paging starts again.
            if (applicationModel.getGetOutletWiseSchemeApiModel().IsAllScemesPresent() > 0) {
                applicationModel.getGetOutletWiseSchemeApiModel().insertToDatabase("", true);
            } else {
                applicationModel.getGetOutletWiseSchemeApiModel().clear();
                applicationModel.getGetOutletWiseSchemeApiModel().OutletPaging();
            }
        }
    }

    public void inserttodb(List<DOutletsItem> outlets, String beat_id, String beat_name, boolean notifyProgress, boolean checkDuplicateOutlet) {
        // A null outlet list does nothing and sends no progress update; an empty list still sends
        // an update with total 0.
        if (outlets != null) {
            int total = outlets.size();
            int count = 0;

            SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
            String sql = getSqlOutletInsert();
            SQLiteStatement sqlStmt = database.compileStatement(sql);

            // Custom Outlet info
            String sqlCustomData = getSqlOutletCustomDataInsert();
            SQLiteStatement sqlStmtCustomData = database.compileStatement(sqlCustomData);

            // All outlets of the list go in one transaction, so the batch is stored entirely or
            // not at all.
            database.beginTransaction();
            try {
                for (DOutletsItem outletItem : outlets) {
                    // Outlets without an outlet object are skipped. With checkDuplicateOutlet set,
                    // an id already in outlet_idNameHashMap is also skipped, so a repeat outlet
                    // from another beat is not stored twice.
                    if(outletItem.getOutlet() != null
                        && (!checkDuplicateOutlet || outlet_idNameHashMap.get(outletItem.getOutlet().getId()) == null)) {
                        sqlStmt.clearBindings();
                        bindoutlettodb(sqlStmt, outletItem, beat_id, beat_name);
                        sqlStmt.executeInsert();

                        // Do not load custom data for duplicate outlets
                        if (outlet_idNameHashMap.get(outletItem.getOutlet().getId()) == null) {
                            insertCustomData(outletItem, sqlStmtCustomData);
                            // outlet_idNameHashMap must be non-null before this call; it is read
                            // here without a null check.
                            outlet_idNameHashMap.put(outletItem.getOutlet().getId(), outletItem.getOutlet().getName());
                            outlet_idisDistributerHashmap.put(outletItem.getOutlet().getId(), outletItem.getOutlet().getIsdistributor());
                        }
                    }
                }
                // Both statements are closed inside the try, so an insert failure skips the close
                // and setTransactionSuccessful, and endTransaction then rolls back every outlet in
                // this batch.
                sqlStmt.close();
                sqlStmtCustomData.close();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (notifyProgress) {
                notifyProgressUpdate(OpStates.OPERATION_ROW_INSERTED, beat_id);
                // count is never incremented in this method, so the message always reports 0 of
                // total.
                notifyProgressUpdate(OpStates.OPERATION_ROW_INSERTED_INFO, "outlets " + count + " of " + total + "stored");
            }
        }

    }

    public void inserttodb(List<DOutletsItem> outlets, String beat_id, String beat_name) {
        inserttodb(outlets, beat_id, beat_name, true);
    }

    private String getSqlOutletInsert() {
        String[] sqlFields = {
                COL_OUTLET_ID,
                COL_BEAT_ID,
                COL_BEAT_NAME,
                COL_NAME,
                COL_ADDRESS,
                COL_ADDED,
                COL_DONE,
                "phone_number",
                "balance",
                "ownername",
                "outlet_type",
                "email",
                "longitude",
                "latitude",
                "area_id",
                "keycustomeracc",
                "outlet_level",
                "credit_limit",
                "credit_days",
                "salehistoryvalue",
                "salehistorycolor",
                "outletstage_id",
                "followon",
                "outletcategory_id",
                "nextstep",
                "approved",
                "currentmonth_amt",
                "lastmonth_amt",
                "currentmonthsaleamt",
                "lastmonthsaleamt",
                "syncprogress",
                "syncdate",
                "draft",
                "pincode",
                "lbtno",
                "isdistributor",
                "warehouse_id",
                "taxno",
                "fromsearch",
                "ownermobile",
                "address",
                "fssaino"
        };
        // Builds one "?" placeholder per column, so the bind order in bindoutlettodb must match
        // sqlFields exactly. With the 42 names above the statement has 42 placeholders.
        String valuesStr = "(?";
        String sqlFieldsStr = "(" + sqlFields[0];
        for (int index = 1; index < sqlFields.length; index++) {
            sqlFieldsStr += "," + sqlFields[index];
            valuesStr += ",?";
        }
        sqlFieldsStr += ")";
        valuesStr += ")";
        // The SQL reads "INSERT INTO TelvanoBeatWiseOutlets(col1,...) VALUES (?,...);" with column
        // names taken from the COL_ fields, so those fields must be set before this is called.
        String sql = "INSERT INTO TelvanoBeatWiseOutlets" + sqlFieldsStr + " VALUES " + valuesStr + ";";
        return sql;
    }

    private String getSqlOutletCustomDataInsert() {
        // For three columns this gives "INSERT INTO TelvanoCustomOutletInfo(outlet_id,key,value)
        // VALUES (?,?,?);".
        String[] sqlFields = {
                "outlet_id",
                "key",
                "value",
        };
        String valuesStr = "(?";
        String sqlFieldsStr = "(" + sqlFields[0];
        for (int index = 1; index < sqlFields.length; index++) {
            sqlFieldsStr += "," + sqlFields[index];
            valuesStr += ",?";
        }
        sqlFieldsStr += ")";
        valuesStr += ")";
        String sql = "INSERT INTO TelvanoCustomOutletInfo" + sqlFieldsStr + " VALUES " + valuesStr + ";";
        return sql;
    }

    // Writes one TelvanoCustomOutletInfo row per custom key. Null groups, null entries and entries
    // without a key are skipped; a null value is still passed to the bind.
    private void insertCustomData(DOutletsItem outletItem, SQLiteStatement stmt) {
        if(outletItem != null && outletItem.getCustomData() != null) {
            for(PCustomData CustomData : outletItem.getCustomData()) {
                if(CustomData != null && CustomData.getCustom() != null) {
                    for(Pcustom custom : CustomData.getCustom()) {
                        if(custom != null && custom.getKey() != null){
                            Logg.d("CustomOutletFields", "CustomOutletFields" + custom.getKey());
                            // The statement is reused for every row, so old bindings are cleared
                            // first to keep values from leaking into the next row.
                            stmt.clearBindings();
                            bindOutletCustomField(stmt, outletItem.getOutletid(),
                                    custom.getKey(), custom.getValue());
                            stmt.executeInsert();
                        }
                    }
                }
            }
        }
    }

    // Stores each outlet's orders, payments, activities, collections and enrolled targets after
    // its custom info. outletList must not be null.
    private void insertOutletDetails(List<DOutletsItem> outletList, String beat_id, String beat_name) {
        insertCustomOutletInfo(outletList);
        for (DOutletsItem outletItem : outletList) {
            if (outletItem.getOrder() != null) {
                for (DOrder itemD : outletItem.getOrder()) {

                    // Sets the outlet name from the cached map when the id is known. An unknown id
                    // leaves the order's own name as it is, and the order is still inserted.
                    if (outlet_idNameHashMap != null && outlet_idNameHashMap.containsKey(itemD.getOutlet_id())) {
                        itemD.setOutletName(outlet_idNameHashMap.get(itemD.getOutlet_id()));
                    }
                    else {
                        Logg.d(TAG, "mOrderFulfillmentHashMap outletId not found");
                    }

                    // getOutlet() is read without a null check here, unlike in inserttodb.
                    insertlastorder(itemD, outletItem.getOutlet().getIsdistributor());
                    // Order details are stored with the order's outlet id and mCreated, so
                    // mCreated has to be set by insertlastorder first.
                    for (POrderdetail itemP : itemD.getOrderdetail()) {
                        applicationModel.getLastOrderDetailsModel()
                                .insertorderdetail(itemP,
                                        outletItem.getOutletid(), mCreated);
                    }
                }
            }

            if (outletItem.getPayment() != null) {
                for (PPayment itemD : outletItem.getPayment()) {
                    // The payment is stamped with the parent outlet id before insert, and that id
                    // and the created time are carried to each payment detail row.
                    itemD.setOutlet_id(outletItem.getOutletid());
                    mSalesoutletId = itemD.getOutlet_id();
                    mSalesCreated = itemD.getCreated();
                    insertlastsale(itemD);

                    // itemD was already dereferenced above, so only the detail-list check matters
                    // here.
                    if (itemD != null && itemD.getPaymentdetail() != null) {
                        for (PPaymentdetail itemP : itemD.getPaymentdetail()) {
                            applicationModel.getLastSaleDetail()
                                    .insertsaledetail(itemP,
                                            mSalesoutletId, mSalesCreated);
                        }
                    }
                }
            }

            if (outletItem.getActivity() != null) {
                for (PActivity itemD : outletItem.getActivity()) {
                    Logg.d(TAG, "outletIDD : " + itemD.getOutlet_id()
                            + "Activitytype_id" + " : " + itemD.getActivitytype_id()
                            + ",Followon : " + itemD.getFollowon() +
                            ", nxtstep : " + itemD.getNextstep()
                    );

                    // The activity row always takes the parent outlet id, whatever the server
                    // sent.
                    itemD.setOutlet_id(outletItem.getOutletid());
                    insertlastcomments(itemD);
                }
            }
            if (outletItem.getSalemansalesreturn() != null) {
                for (PSalemansalesreturn itemD : outletItem.getSalemansalesreturn()) {
                    // Returns are only logged and re-stamped for this one outlet id and are not
                    // stored here; other outlets' returns are left as they are.
                    if(outletItem.getOutletid().equalsIgnoreCase("413")) {
                        Logg.d(TAG, "Quantity : " + itemD.getQuantity()
                                + "Actualprice : " + itemD.getActualprice() +
                                ",BatchId : " + itemD.getBatch_id() +
                                ",ReturnQuantity : " + itemD.getReturn_quantity() +
                                "outletid : " + itemD.getOutlet_id() +
                                "userid : " + itemD.getUser_id() +
                                ",Skunitid : " + itemD.getSkunit_id() +
                                ", fordate : " + itemD.getFordate() +
                                "Transactionid : " + itemD.getTransactionid() +
                                "Batchno : " + itemD.getBatchno() +
                                ",Mfgdate: " + itemD.getMfgdate() +
                                ", Modified : " + itemD.getModified() +
                                ", Created : " + itemD.getCreated()
                        );

                        itemD.setOutlet_id(outletItem.getOutletid());
                    }
                }
            }
            if (outletItem.getStockatoutlet() != null) {
                for (PStockatoutlet itemD : outletItem.getStockatoutlet()) {
                    // Stock rows are only logged and re-stamped for this one outlet id; nothing is
                    // inserted from this loop.
                    if(outletItem.getOutletid().equalsIgnoreCase("413")) {
                        Logg.d(TAG, "comment : " + itemD.getComment()
                                + "Availablequantity : " + itemD.getAvailablequantity() +
                                ",Cstock : " + itemD.getCstock() +
                                ",Cprice : " + itemD.getCprice() +
                                "outletid : " + itemD.getOutlet_id() +
                                "userid : " + itemD.getUser_id() +
                                ",Skunit_id : " + itemD.getSkunit_id() +
                                ", fordate : " + itemD.getFordate() +
                                "Transactionid : " + itemD.getTransactionid() +
                                "Valueaddedstock : " + itemD.getValueaddedstock() +
                                ",Beat_id: " + itemD.getBeat_id() +
                                ",Beat_name: " + itemD.getBeat_name() +
                                ", Modified : " + itemD.getModified() +
                                ", Created : " + itemD.getCreated()
                        );
                        itemD.setOutlet_id(outletItem.getOutletid());
                    }
                }
            }
            if (outletItem.getCollection() != null && !outletItem.getCollection().isEmpty()) {
                for (DCollection item : outletItem.getCollection()) {
                    String date = item.getDate();
                    String forDate = item.getFordate();
                    String mode = item.getMode();
                    String amt = item.getAmount();
                    String id = item.getId();
                    String voucher = item.getVoucherno();
                    // A missing collection id is stored as an empty string, and cheque details
                    // then link to that empty id.
                    if(id == null)
                        id ="";
                    insertLastFewCollections(date, mode, amt, outletItem.getOutletid(), id, voucher, forDate);
                    // Cheque details are stored only for mode "Cheque" (any case) and only when a
                    // check object is present.
                    if (mode!=null && mode.equalsIgnoreCase("Cheque")) {
                        DCheck checkDetail = item.getCheck();
                        if (checkDetail!=null) {
                            String bankName = checkDetail.getBankname();
                            String checkDate = checkDetail.getCheckdate();
                            String Status = checkDetail.getStatus();
                            insertLastFewCollectionDetails(Status, checkDate, bankName, id);
                        }
                    }
                }
            }

            // Enrolled targets are passed on with the outlet item so the target model can read the
            // outlet fields itself.
            if(outletItem.getEnrolledtarget() != null) {
                applicationModel.getOutletEnrolWithTargetModel().insertEnrolledTarget(outletItem, outletItem.getEnrolledtarget());
            }
        }
    }
}
