/*
 * Gathers what is attached to one outlet: the outlet itself, its payments, collections,
 * activities, orders, contacts, targets, asset records, returns and stock. Each setter stores the
 * reference it receives without copying it. getCollection is the only getter with a default: it
 * creates an empty list, so it never returns null. Every other getter returns null until its
 * setter has run.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DOutletsItem {
    private String Outletid;
    private POutlet Outlet;
    private List<PPayment> Payment;
    private List<DCollection> Collection;
    private List<PActivity> Activity;
    /**
     * Order and PendingOrder are two independent lists of DOrder with no shared state; nothing
     * here moves an order from one to the other.
     */
    private List<DOrder> Order;
    /**
     * Customoutletdata is exposed under the names getCustomData and setCustomData, not under its
     * own field name.
     */
    private List<PCustomData> Customoutletdata;
    /**
     * Salehistorycolor uses the same name for the field and its type; inside this class, a bare
     * Salehistorycolor in an expression refers to the field.
     */
    private Salehistorycolor Salehistorycolor;
    private List<OutletContacts> Outletcontacts;
    private List<ActivityFormData> Activityformdata;
    private List<DOrder> PendingOrder;
    /**
     * targetachivement maps a String key to a PTarget, while collectiontargetachievement holds a
     * single PTarget; the map's keys are whatever the caller supplies.
     */
    private Map<String,PTarget> targetachivement;
    private PTarget collectiontargetachievement;
    /**
     * assetorder and assetdetail are independent lists of DAssetOrder and DAssetDetail; nothing
     * here links an entry in one to an entry in the other.
     */
    private List<DAssetOrder> assetorder;
    private List<DAssetDetail> assetdetail;
    private List<PSalemansalesreturn> Salemansalesreturn;
    private List<PStockatoutlet> Stockatoutlet;
    private OutletEnrolledTarget enrolledtarget;

    public String getOutletid() {
        return Outletid;
    }

    public void setOutletid(String outletid) {
        Outletid = outletid;
    }

    public POutlet getOutlet() {
        return Outlet;
    }

    public void setOutlet(POutlet outlet) {
        Outlet = outlet;
    }

    public  List<DOrder> getOrder() {
        return Order;
    }

    public void setOrder( List<DOrder> order) {
        Order = order;
    }

    public List<PCustomData> getCustomData() {
        return Customoutletdata;
    }

    public void setCustomData(List<PCustomData> customData) {
        Customoutletdata = customData;
    }

    public List<PPayment> getPayment() {
        return Payment;
    }

    public void setPayment(List<PPayment> payment) {
        Payment = payment;
    }

    public List<PActivity> getActivity() {
        return Activity;
    }

    public void setActivity(List<PActivity> activity) {
        Activity = activity;
    }

    public  List<DCollection> getCollection() {
        // On the first call with Collection null, this creates and stores an empty ArrayList, so
        // items added to the returned list remain in this object. The setCollection call only
        // assigns the same list again.
        if(Collection == null) {
            Collection = new ArrayList<>();
            setCollection(Collection);
        }
        return Collection;
    }

    public void  setCollection(List<DCollection> collection) {
        this.Collection = collection;
    }

    public Salehistorycolor getSalehistorycolor() {
        return Salehistorycolor;
    }

    public void setSalehistorycolor(Salehistorycolor salehistorycolor) {
        Salehistorycolor = salehistorycolor;
    }

    public List<OutletContacts> getOutletcontacts() {
        return Outletcontacts;
    }

    public void setOutletcontacts(List<OutletContacts> outletcontacts) {
        Outletcontacts = outletcontacts;
    }

    public  List<ActivityFormData> getActivityformdata() {
        return Activityformdata;
    }

    public void setActivityformdata( List<ActivityFormData> activityformdata) {
        Activityformdata = activityformdata;
    }

    public  List<DOrder> getPendingOrder() {
        return PendingOrder;
    }

    public void setPendingOrder( List<DOrder> pendingOrder) {
        PendingOrder = pendingOrder;
    }

    public Map<String, PTarget> getTargetachivement() {
        return targetachivement;
    }

    public void setTargetachivement(Map<String, PTarget> targetachivement) {
        this.targetachivement = targetachivement;
    }

    public PTarget getCollectiontargetachievement() {
        return collectiontargetachievement;
    }

    public void setCollectiontargetachievement(PTarget collectiontargetachievement) {
        this.collectiontargetachievement = collectiontargetachievement;
    }
    public  List<DAssetOrder> getAssetorder() {
        return assetorder;
    }

    public void setAssetorder( List<DAssetOrder> assetorder) {
        this.assetorder = assetorder;
    }
    public List<DAssetDetail> getAssetdetail() {
        return assetdetail;
    }

    public void setAssetdetail(List<DAssetDetail> assetdetail) {
        this.assetdetail = assetdetail;
    }

    public List<PSalemansalesreturn> getSalemansalesreturn() {
        return Salemansalesreturn;
    }

    public void setSalemansalesreturn(List<PSalemansalesreturn> salemansalesreturn) {
        Salemansalesreturn = salemansalesreturn;
    }

    public List<PStockatoutlet> getStockatoutlet() {
        return Stockatoutlet;
    }

    public void setStockatoutlet(List<PStockatoutlet> stockatoutlet) {
        Stockatoutlet = stockatoutlet;
    }

    public OutletEnrolledTarget getEnrolledtarget() {
        return enrolledtarget;
    }

    public void setEnrolledtarget(OutletEnrolledTarget enrolledtarget) {
        this.enrolledtarget = enrolledtarget;
    }
}
