package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import telvano.ikya.android.data.ActivityFormData;
import telvano.ikya.android.data.ContactData;
import telvano.ikya.android.data.Contactformdata;
import telvano.ikya.android.data.DAssetDetail;
import telvano.ikya.android.data.DAssetOrder;
import telvano.ikya.android.data.DAssetOrderDetail;
import telvano.ikya.android.data.DCollection;
import telvano.ikya.android.data.DOrder;
import telvano.ikya.android.data.DOutletsItem;
import telvano.ikya.android.data.OutletContacts;
import telvano.ikya.android.data.PActivity;
import telvano.ikya.android.data.POrderdetail;
import telvano.ikya.android.data.PPayment;
import telvano.ikya.android.data.PPaymentdetail;
import telvano.ikya.android.data.PSalemansalesreturn;
import telvano.ikya.android.data.PStockatoutlet;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"Wakelock", "DefaultLocale"})
public class GetBeatWiseOutletModel extends BaseModel {

    String mSalesCreated, mSalesoutletId, mCreated, mPendingOrderCreated;
    private String TAG;
    private LinkedHashMap<String, String> mIsOutletIdExist;
    private LinkedHashMap<String, String> outlet_idNameHashMap;


    // Writes every section of each outlet in outletsItems into its own table, in one transaction.
    // beat_id and beat_name are not used here.
    private void insertOutletDetailsBulk(List<DOutletsItem> outletsItems, String beat_id, String beat_name) {

        SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
        DatabaseUtils.InsertHelper lastOrderMainInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastOrderMain");
        DatabaseUtils.InsertHelper lastOrderDetailHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastOrderDetail");
        DatabaseUtils.InsertHelper lastSaleMainInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastSaleMain");
        DatabaseUtils.InsertHelper lastSaleDetailHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastSaleDetail");
        DatabaseUtils.InsertHelper lastCommentsInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastActivityMain");
        DatabaseUtils.InsertHelper multipleActivityFormsDetail = new DatabaseUtils.InsertHelper(db, "TelvanoMultipleActivityFormMain");
        DatabaseUtils.InsertHelper saleOrderMapping = new DatabaseUtils.InsertHelper(db, "TelvanoPaymentordermappings");
        DatabaseUtils.InsertHelper pendingOrderMainInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoPendingOrderMain");
        DatabaseUtils.InsertHelper outletTargetMapping = new DatabaseUtils.InsertHelper(db, "TelvanoOutletWiseTargetAchievement");
        DatabaseUtils.InsertHelper telvanoCollectionWiseTargetAcheivement = new DatabaseUtils.InsertHelper(db, "TelvanoCollectionWiseTargetAcheivement");
        DatabaseUtils.InsertHelper pendingOrderDetailHelper = new DatabaseUtils.InsertHelper(db, "TelvanoPendingOrderDetail");
        DatabaseUtils.InsertHelper salemansalesreturnHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastFewReturns");
        DatabaseUtils.InsertHelper stockatoutletHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastFewStock");
        DatabaseUtils.InsertHelper insertContactOutletListMainHealper = new DatabaseUtils.InsertHelper(db, "TelvanoOutletContacts");
        DatabaseUtils.InsertHelper insertContactOutletListDetailHealper = new DatabaseUtils.InsertHelper(db, "TelvanoOutletContactsCustomForm");
        DatabaseUtils.InsertHelper collectionInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoCollections");
        DatabaseUtils.InsertHelper assetMainHealper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOrderMain");
        DatabaseUtils.InsertHelper assetOrderDetailHealper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOrderDetail");
        DatabaseUtils.InsertHelper assetDetailHeolper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOutletDetail");
        DatabaseUtils.InsertHelper assetAuditDetailHealper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetAuditOutletDetails");
        DatabaseUtils.InsertHelper assetOutletDetaliNew = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOutletDetailsNew");
        DatabaseUtils.InsertHelper enrolledTarget = new DatabaseUtils.InsertHelper(db, "TelvanoEnrolWithTarget");

        // Every insert below runs inside one transaction: if any bind or execute throws,
        // endTransaction in the finally block rolls back all outlets written so far, not just the
        // outlet that failed.
        db.setLockingEnabled(false);
        db.beginTransaction();
        try {

            for (DOutletsItem outlet : outletsItems) {
                // An outlet id already held in mIsOutletIdExist is skipped whole, including its
                // orders, assets, payments and contacts. Ids are recorded before any row is
                // written, so the first occurrence in the list (or from an earlier call, since the
                // map is a field) wins and later duplicates add nothing.
                if (!mIsOutletIdExist.isEmpty() && mIsOutletIdExist.containsKey(outlet.getOutletid())) {
                    Logg.d(TAG, "outletid exists " + outlet.getOutletid());
                    continue;
                } else {
                    mIsOutletIdExist.put(outlet.getOutletid(), "exists");
                }

                if (outlet.getOrder() != null) {
                    for (DOrder itemD : outlet.getOrder()) {
                        if (itemD == null || itemD.getOutlet_id() == null) {
                            continue;
                        }

                        if (outlet_idNameHashMap != null && outlet_idNameHashMap.containsKey(itemD.getOutlet_id())) {
                            itemD.setOutletName(outlet_idNameHashMap.get(itemD.getOutlet_id()));
                        } else {
                            Logg.d(TAG, "mOrderFulfillmentHashMap outletId not found");
                        }
                        lastOrderMainInsertHelper.prepareForInsert();
                        bindLastOrder(lastOrderMainInsertHelper, itemD);
                        lastOrderMainInsertHelper.execute();
                        // getOrderdetail() is iterated without a null check; a null list throws
                        // and rolls back the whole batch. mCreated is a field, so every detail row
                        // gets the same created value, not the order's own.
                        for (POrderdetail itemP : itemD.getOrderdetail()) {
                            lastOrderDetailHelper.prepareForInsert();
                            applicationModel.getLastOrderDetailsModel().bindOrderdetail(lastOrderDetailHelper, itemP, outlet.getOutletid(), mCreated, "0", "");
                            lastOrderDetailHelper.execute();
                        }
                    }
                }
                // Only the asset sections depend on assettrack; the sections from payments through
                // enrolled targets sit inside this null check, so an outlet of a user with no
                // workflow gets only its last orders stored.
                if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow() != null) {
                    if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow()
                            .getAssettrack() > 0) {
                        if (outlet.getAssetorder() != null && !outlet.getAssetorder().isEmpty()) {
                            for (DAssetOrder assetOrder : outlet.getAssetorder()) {
                                assetMainHealper.prepareForInsert();
                                bindAssetMain(assetMainHealper, assetOrder, outlet.getOutletid());
                                assetMainHealper.execute();

                                // assetOrder.getAssetorder() is called without a null check, and
                                // so are getAsset() and getAssetdetail() below; a null there
                                // throws and rolls back the batch.
                                List<DAssetOrderDetail> assetorderDetail = assetOrder.getAssetorder().getAssetorderdetails();
                                if (assetorderDetail != null && !assetorderDetail.isEmpty()) {
                                    for (DAssetOrderDetail assetOrderDetailItem : assetorderDetail) {
                                        assetOrderDetailHealper.prepareForInsert();
                                        bindAssetOrderDetail(assetOrderDetailHealper, assetOrderDetailItem,
                                                assetOrder.getAssetorder().getTransactionid());
                                        assetOrderDetailHealper.execute();
                                    }
                                }
                            }
                        }

                        if (outlet.getAssetdetail() != null && !outlet.getAssetdetail().isEmpty()) {
                            for (DAssetDetail item : outlet.getAssetdetail()) {
                                // item.getAsset() and item.getAssetdetail() are dereferenced
                                // without a null check.
                                String assetName = item.getAsset().getName();
                                String color = item.getAssetdetail().getColor();
                                String activityformField_Id = "";
                                // A missing form-field id is stored as an empty string rather than
                                // null.
                                if (item.getActivityformfield_id() != null && item.getActivityformfield_id().getActivityformfield_id() != null) {
                                    activityformField_Id = item.getActivityformfield_id().getActivityformfield_id();
                                }
                                String assetdeatil_id = item.getAssetdetail().getId();
                                String serialno = item.getAssetdetail().getSerialno();
                                assetDetailHeolper.prepareForInsert();
                                bindAssetOutletDetail(assetDetailHeolper, assetName, color, assetdeatil_id, serialno, outlet.getOutletid(), activityformField_Id);
                                Logg.d(TAG, "assetDetailTable:" + assetName + ", sno:" + serialno + "outletid" + outlet.getOutletid() + ",color:" + color + "assetdetail_id:" + assetdeatil_id);
                                assetDetailHeolper.execute();
                            }
                        }
                    }
                    // Asset Audit Outlet Details
                    if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow()
                            .getAssettrack() > 0) {
                        if (outlet.getAssetdetail() != null && !outlet.getAssetdetail().isEmpty()) {
                            // transactionId counts only the assets that were written to
                            // TelvanoAssetOutletDetailsNew, starting at 0 for each outlet. With
                            // three assets where the second has no audit form, the stored ids are
                            // 0 and 1.
                            int transactionId = 0;
                            for (DAssetDetail item : outlet.getAssetdetail()) {
                                String assetName = item.getAsset().getName();
                                String color = item.getAssetdetail().getColor();
                                String assetDetail_Id = item.getAssetdetail().getId();
                                String serialNo = item.getAssetdetail().getSerialno();
                                // Both lookups go through maps keyed by name, then by asset id. An
                                // asset name missing from the first map gives a null asset_id and
                                // a null activityFormId, and that asset is then left out of the
                                // audit tables.
                                String asset_id = applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap().get(assetName);
                                String activityFormId = applicationModel.getAssetWareHouseModel().getAssetAuditIdActivityFormIdHashMap().get(asset_id);
                                if (activityFormId != null && item.getActivityFormData() != null
                                        && item.getActivityFormData().activitydata != null) {
                                    if (!item.getActivityFormData().activitydata.isEmpty()) {
                                        for (Map.Entry<String, String> entry : item.getActivityFormData().activitydata.entrySet()) {
                                            // prepareForInsert runs even for entries with a null
                                            // key or value. Those entries are never executed, and
                                            // the next prepareForInsert starts a fresh row, so
                                            // they add nothing.
                                            assetAuditDetailHealper.prepareForInsert();
                                            if (entry.getKey() != null && entry.getValue() != null) {
                                                bindAssetAuditOutletDetail(assetAuditDetailHealper, assetDetail_Id, entry.getKey(), entry.getValue(), outlet.getOutletid());
                                                Logg.i(TAG, "Asset Audit Outlet detail id" + assetDetail_Id + "label" + entry.getKey() + " value " + entry.getValue() + " outletId " + outlet.getOutletid());
                                                assetAuditDetailHealper.execute();
                                            }
                                        }
                                        // A single summary row is written per asset after its
                                        // audit label/value rows, and only when the activity data
                                        // is non-empty.
                                        assetOutletDetaliNew.prepareForInsert();
                                        Logg.i(TAG, assetOutletDetaliNew + "assetOutletDetaliNewassetId" + asset_id + "outlet Id" + outlet.getOutletid() + "assetName" + assetName + "activityformId" + activityFormId + "assetDetailId" + assetDetail_Id + "serialNo" + serialNo + "color" + color + "transaction Id No" + transactionId);
                                        bindOutletdetailNew(assetOutletDetaliNew, asset_id, outlet.getOutletid(), assetName, activityFormId, assetDetail_Id, serialNo, color, transactionId);
                                        assetOutletDetaliNew.execute();
                                        transactionId++;
                                    }
                                }
                            }
                        }
                    }


                    if (outlet.getPayment() != null) {
                        for (PPayment itemD : outlet.getPayment()) {
                            itemD.setOutlet_id(outlet.getOutletid());
                            // These fields hold the outlet and created time of the payment being
                            // processed, and its detail rows are bound with them. Because they are
                            // fields, they keep the values of the last payment once the loop ends.
                            mSalesoutletId = itemD.getOutlet_id();
                            mSalesCreated = itemD.getCreated();
                            lastSaleMainInsertHelper.prepareForInsert();
                            bindLastSale(lastSaleMainInsertHelper, itemD);
                            lastSaleMainInsertHelper.execute();

                            // itemD was already dereferenced by setOutlet_id and bindLastSale
                            // above, so a null payment throws before reaching this check.
                            if (itemD != null) {
                                if (itemD.getOrders() != null) {
                                    List<String> mOrderids = itemD.getOrders();
                                    for (String orderId : mOrderids) {
                                        saleOrderMapping.prepareForInsert();
                                        bindSaleOrderMapping(saleOrderMapping, itemD.getId(), orderId);
                                        saleOrderMapping.execute();
                                    }
                                }

                                if (itemD.getPaymentdetail() != null) {
                                    for (PPaymentdetail itemP : itemD.getPaymentdetail()) {
                                        lastSaleDetailHelper.prepareForInsert();
                                        applicationModel.getLastSaleDetail().bindSaleDetail(lastSaleDetailHelper, itemP, mSalesoutletId, mSalesCreated);
                                        lastSaleDetailHelper.execute();
                                    }
                                }
                            }
                        }
                    }

                    if (outlet.getPendingOrder() != null) {
                        for (DOrder itemD : outlet.getPendingOrder()) {
                            if (itemD == null || itemD.getOutlet_id() == null) {
                                continue;
                            }

                            pendingOrderMainInsertHelper.prepareForInsert();
                            bindPendingOrder(pendingOrderMainInsertHelper, itemD);
                            pendingOrderMainInsertHelper.execute();
                            for (POrderdetail itemP : itemD.getOrderdetail()) {
                                pendingOrderDetailHelper.prepareForInsert();
                                // mPendingOrderCreated is a field shared by all pending orders in
                                // this call, not read from itemD.
                                applicationModel.getLastOrderDetailsModel().bindPendingOrderdetail(pendingOrderDetailHelper, itemP, outlet.getOutletid(), mPendingOrderCreated);
                                pendingOrderDetailHelper.execute();
                            }
                        }
                    }

                    if (outlet.getSalemansalesreturn() != null) {
                        for (PSalemansalesreturn itemD : outlet.getSalemansalesreturn()) {
                            if (itemD == null || itemD.getOutlet_id() == null) {
                                continue;
                            }

                            salemansalesreturnHelper.prepareForInsert();
                            bindSalemansalesreturn(salemansalesreturnHelper, itemD);
                            salemansalesreturnHelper.execute();
                        }
                    }

                    if (outlet.getStockatoutlet() != null) {
                        for (PStockatoutlet itemD : outlet.getStockatoutlet()) {
                            if (itemD == null || itemD.getOutlet_id() == null) {
                                continue;
                            }

                            stockatoutletHelper.prepareForInsert();
                            bindStockatoutlet(stockatoutletHelper, itemD);
                            stockatoutletHelper.execute();
                        }
                    }


                    // Outlet item Based Target
                    if (outlet.getTargetachivement() != null) {

                        List<String> itemSKUID = new ArrayList<>();
                        // The keys are copied into a list before the loop, so the map is not
                        // iterated directly while values are read from it. A null key or a null
                        // value is skipped.
                        itemSKUID.addAll(outlet.getTargetachivement().keySet());

                        for (String item : itemSKUID) {
                            if (item == null || outlet.getTargetachivement().get(item) == null) continue;

                            outletTargetMapping.prepareForInsert();
                            bindTargetAchievement(outletTargetMapping, outlet.getTargetachivement().get(item), item, outlet.getOutletid());
                            outletTargetMapping.execute();

                        }

                    }

                    // Collection target achievement stored in TelvanoCollectionWiseTargetAcheivement table
                    if (outlet.getCollectiontargetachievement() != null) {
                        // Each outlet has at most one collection-target row.
                        telvanoCollectionWiseTargetAcheivement.prepareForInsert();
                        bindcollectionWiseTarget(telvanoCollectionWiseTargetAcheivement, outlet.getCollectiontargetachievement(), outlet.getOutletid());
                        telvanoCollectionWiseTargetAcheivement.execute();
                    }

                    if (outlet.getOutletcontacts() != null && !outlet.getOutletcontacts().isEmpty()) {
                        // Serial ids run 1, 2, 3… within each outlet, and the contact's
                        // custom-form rows reuse the serial id of their contact so the two tables
                        // can be joined. Three contacts give 1, 2 and 3.
                        int number = 0;
                        for (OutletContacts item : outlet.getOutletcontacts()) {
                            item.setOutletId(outlet.getOutletid());
                            number++;
                            item.setSerialId(number);
                            Logg.d(TAG, "insertContactmainHelper : outletId" + item.getOutletId());
                            insertContactOutletListMainHealper.prepareForInsert();
                            bindContactListMain(insertContactOutletListMainHealper, item);
                            insertContactOutletListMainHealper.execute();
                            if (item.getContactformdata() != null && !item.getContactformdata().isEmpty()) {
                                for (Contactformdata itemD : item.getContactformdata()) {
                                    if (itemD.getContactdata() != null && !itemD.getContactdata().isEmpty()) {
                                        for (ContactData itemP : itemD.getContactdata()) {
                                            itemP.setOutletId(item.getOutletId());
                                            itemP.setSerialId(number);
                                            Logg.d(TAG, "insertContactDetailHelper : outletId" + item.getOutletId());
                                            insertContactOutletListDetailHealper.prepareForInsert();
                                            bindContactListDetail(insertContactOutletListDetailHealper, itemP);
                                            insertContactOutletListDetailHealper.execute();
                                        }
                                    }
                                }
                            }

                        }
                    }

                    //Activity forms new

                    if (outlet.getActivityformdata() != null && !outlet.getActivityformdata().isEmpty()) {
                        for (ActivityFormData item : outlet.getActivityformdata()) {
                            String activityformname = item.getName();
                            String fordate = item.getFordate();
                            if (item.getData() != null) {
                                for (Map.Entry<String, String> entry : item.getData().entrySet()) {
                                    // As in the audit loop, a prepared row with a null key or
                                    // value is never executed.
                                    multipleActivityFormsDetail.prepareForInsert();
                                    if (entry.getKey() != null && entry.getValue() != null) {
                                        String label = entry.getKey();
                                        // The key is expected to hold a '#'. With no '#', indexOf
                                        // returns -1 and substring throws, which aborts and rolls
                                        // back the whole bulk insert. For "Remarks#12" the stored
                                        // label is "Remarks".
                                        String labels = label.substring(0, label.indexOf('#'));//truncating substring
                                        bindActivityFormDetail(multipleActivityFormsDetail, activityformname, fordate, labels, entry
                                                .getValue(), outlet.getOutletid());
                                        Logg.i(TAG, "Activity form name" + activityformname + "date" + fordate + "label" + entry.getKey() + " value " + entry.getValue() + " outletId " + outlet.getOutletid());
                                        multipleActivityFormsDetail.execute();
                                    }
                                }
                            }
                        }
                    }

                    if (outlet.getActivity() != null) {
                        for (PActivity itemD : outlet.getActivity()) {
                            // The outlet id of the enclosing outlet overrides whatever the
                            // activity carried; payments and contacts do the same.
                            itemD.setOutlet_id(outlet.getOutletid());
                            lastCommentsInsertHelper.prepareForInsert();
                            bindLastComments(lastCommentsInsertHelper, itemD);
                            lastCommentsInsertHelper.execute();
                        }
                    }

                    if (outlet.getCollection() != null && !outlet.getCollection().isEmpty()) {
                        for (DCollection item : outlet.getCollection()) {
                            collectionInsertHelper.prepareForInsert();
                            bindCollection(collectionInsertHelper, outlet.getOutletid(), item);
                            collectionInsertHelper.execute();
                        }
                    }

                    if (outlet.getEnrolledtarget() != null) {
                        enrolledTarget.prepareForInsert();
                        applicationModel.getOutletEnrolWithTargetModel().bindEnrolledTarget(enrolledTarget, outlet.getOutletid(), outlet.getEnrolledtarget());
                        enrolledTarget.execute();
                    }

                }
            }
            // Marked successful only if every outlet was processed without an exception.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Locking is turned back on and every insert helper is closed, even when the
            // transaction failed.
            db.setLockingEnabled(true);
            lastOrderMainInsertHelper.close();
            lastOrderDetailHelper.close();
            assetAuditDetailHealper.close();
            assetOutletDetaliNew.close();
            lastSaleMainInsertHelper.close();
            lastSaleDetailHelper.close();
            lastCommentsInsertHelper.close();
            multipleActivityFormsDetail.close();
            collectionInsertHelper.close();
            enrolledTarget.close();
            saleOrderMapping.close();
            pendingOrderMainInsertHelper.close();
            outletTargetMapping.close();
            telvanoCollectionWiseTargetAcheivement.close();
            pendingOrderDetailHelper.close();
            salemansalesreturnHelper.close();
            stockatoutletHelper.close();
            insertContactOutletListMainHealper.close();
            insertContactOutletListDetailHealper.close();
            assetMainHealper.close();
            assetOrderDetailHealper.close();
            assetDetailHeolper.close();
        }
    }

    //Bind methods

    private void bindAssetOutletDetail(DatabaseUtils.InsertHelper ih, String assetName, String color,
                                       String assetdeatil_id, String serialno, String outletid, String activityformField_Id) {

        // Each value passes through HTML decoding before it is bound, as in the other bind
        // methods.
        ih.bind(ih.getColumnIndex("assetdetail_id"), BasicUtil.getHtmlDecodedStr
                (assetdeatil_id));
        ih.bind(ih.getColumnIndex("assetname"), BasicUtil.getHtmlDecodedStr(assetName));
        ih.bind(ih.getColumnIndex("color"), BasicUtil.getHtmlDecodedStr(color));
        ih.bind(ih.getColumnIndex("srno"), BasicUtil.getHtmlDecodedStr(serialno));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(outletid));
        ih.bind(ih.getColumnIndex("activityformfield_id"), BasicUtil.getHtmlDecodedStr(activityformField_Id));
    }

    // Binds one label/value pair of an asset's audit form.
    private void bindAssetAuditOutletDetail(DatabaseUtils.InsertHelper ih,
                                            String asset_detail_id, String label, String value, String outletId) {
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr
                (outletId));
        // The column name "asser_detail_Id" is used exactly as it is spelled, both here and in
        // bindOutletdetailNew.
        ih.bind(ih.getColumnIndex("asser_detail_Id"), BasicUtil.getHtmlDecodedStr(asset_detail_id));
        ih.bind(ih.getColumnIndex("label"), BasicUtil.getHtmlDecodedStr(label));
        ih.bind(ih.getColumnIndex("value"), BasicUtil.getHtmlDecodedStr(value));
    }

    // Binds the per-asset audit summary row. from_mobile is always "0" for rows taken from this
    // download, and transaction_id is the per-outlet counter stored as text.
    private void bindOutletdetailNew(DatabaseUtils.InsertHelper ih, String asset_id, String outlet_id,
                                     String assetName, String activityForm_Id, String assetDetail_Id,
                                     String serialNo,
                                     String color, int transaction_id) {
        ih.bind(ih.getColumnIndex("asset_id"), BasicUtil.getHtmlDecodedStr
                (asset_id));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr
                (outlet_id));
        ih.bind(ih.getColumnIndex("assetname"), BasicUtil.getHtmlDecodedStr
                (assetName));
        ih.bind(ih.getColumnIndex("activityformfield_id_audit"), BasicUtil.getHtmlDecodedStr
                (activityForm_Id));
        ih.bind(ih.getColumnIndex("asser_detail_Id"), BasicUtil.getHtmlDecodedStr
                (assetDetail_Id));
        ih.bind(ih.getColumnIndex("serial_no"), BasicUtil.getHtmlDecodedStr(serialNo));
        ih.bind(ih.getColumnIndex("color"), BasicUtil.getHtmlDecodedStr(color));
        ih.bind(ih.getColumnIndex("from_mobile"), BasicUtil.getHtmlDecodedStr("0"));
        ih.bind(ih.getColumnIndex("transaction_id"), BasicUtil.getHtmlDecodedStr(transaction_id + ""));

    }
}
