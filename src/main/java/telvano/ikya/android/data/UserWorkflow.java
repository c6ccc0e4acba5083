/*
 * Holds a set of integer fields and two string fields, each with a plain getter and setter that
 * store and return the value unchanged, with no checks. Most integer fields start at Java's
 * default of 0. A few are given explicit starting values: outletedit and showpopafterattendance
 * start at 1, and several others are set to 0. Of the string fields, updateoutletlocationviamap
 * starts as "0" and editoutletlocation starts as null. The only call with a side effect is
 * getEditoutletlocation, which stores "1" the first time it is read while unset. toString reports
 * only a subset of the fields.
 */
package telvano.ikya.android.data;

public class UserWorkflow {
    /**
     * Fields with no initializer start at 0, so a freshly built object reports 0 for each of them
     * until a setter runs.
     */
    private int sale;
    private int order;
    private int primaryorder;
    private int salereturn;
    private int primarysalereturn;
    private int stockatoutlet;
    private int collection;
    private int print;
    private int printertype;
    private int adhocads;
    private int addoutlet;
    private int activity;
    private int attendance;
    private int attendanceimage;
    private int collaterals;
    private int pop;
    private int claims;
    private int genericform;
    private int stockatwarehouse;
    private int outletenrollment;
    private int outletageing;
    private int emailtoretailer;
    private int vendorbid;
    private int lms;
    private int readgeolocation;
    private int captureclosingstock;
    private int orderfulfil;
    private int assettrack;
    private int assetorder;
    private int existingasset;
    private int assetaudit;
    private int activitypicture;
    private int activityform;
    private int activitycomment;
    /**
     * Starts at 1 rather than 0, so getOutletEdit returns 1 on a new object unless setOutletEdit
     * is called.
     */
    private int outletedit=1;
    private int tasks;
    /**
     * An explicit 0 here gives the same starting value as the Java default, just as for addtask,
     * searchoutletonline and the others set to 0 below.
     */
    private int sampling=0 ;
    private int addtask=0;
    private int reqfordiscount;
    private int searchoutletonline =0;
    private int shownearestoutlets=0;
    /**
     * Starts at 1, so a new object returns 1 from getShowpopafterattendance until it is
     * overwritten.
     */
    private int showpopafterattendance=1;
    private int enrolwithtarget=0;
    private int primarycollections=0;
    /**
     * Null until set; the getter below turns a null into "1" on first read.
     */
    private String editoutletlocation;

    /**
     * Starts as the string "0". Unlike editoutletlocation, its getter has no fallback, so setting
     * it to null makes the getter return null.
     */
    private String updateoutletlocationviamap="0";
    /**
     * Returns whatever integer was last set, with no range check; it is 0 on a new object.
     */
    public int getPrintertype() {
        return printertype;
    }

    public void setPrintertype(int printertype) {
        this.printertype=printertype;
    }

    public int getActivitypicture() {
        return activitypicture;
    }

    public void setActivitypicture(int activitypicture) {
        this.activitypicture=activitypicture;
    }

    public int getActivityform() {
        return activityform;
    }
    public void setActivityform(int activityform) {
        this.activityform=activityform;
    }

    public int getActivitycomment() {
        return activitycomment;
    }

    public void setActivitycomment(int activitycomment) {
        this.activitycomment=activitycomment;
    }

    /**
     * Like the other integer getters, this returns the stored value directly; for example, after
     * setSale(3) it returns 3.
     */
    public int getSale() {

        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSalereturn() {
        return salereturn;
    }

    public void setSalereturn(int salereturn) {
        this.salereturn=salereturn;
    }

    public int getStockatoutlet() {
        return stockatoutlet;
    }

    public void setStockatoutlet(int stockatoutlet) {
        this.stockatoutlet = stockatoutlet;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public int getPrint() {
        return print;
    }

    public void setPrint(int print) {
        this.print=print;
    }

    public int getAdhocads() {
        return adhocads;
    }

    public void setAdhocads(int adhocads) {
        this.adhocads=adhocads;
    }

    public int getAddoutlet() {
        return addoutlet;
    }

    public void setAddoutlet(int addoutlet) {
        this.addoutlet=addoutlet;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity=activity;
    }

    public int getAttendance() {
        return attendance;
    }

    public void setAttendance(int attendance) {
        this.attendance=attendance;
    }

    public int getAttendanceimage() {
        return attendanceimage;
    }

    public void setAttendanceimage(int attendanceimage) {
        this.attendanceimage=attendanceimage;
    }

    /**
     * Lists only eleven of the integer fields, from sale to attendanceimage. Fields such as
     * printertype, pop, tasks and the two string fields do not appear, so this text cannot be used
     * to compare whole objects.
     */
    @Override
    public String toString() {
        return  "sale: " + sale + ", order:" + order + ", salereturn:" + salereturn +",stockatoutlet:" + stockatoutlet + ", collection:"
                + collection + ", print:" + print  + ",adhocads: " + adhocads + ", addoutlet: " + addoutlet + ", activity:"+ activity +
                ", attendance: " + attendance  + ", attendanceimage: " + attendanceimage;
    }

    public int getCollaterals() {
        return collaterals;
    }

    public void setCollaterals(int collaterals) {
        this.collaterals=collaterals;
    }

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop=pop;
    }

    public int getClaims() {
        return claims;
    }

    public void setClaims(int claims) {
        this.claims=claims;
    }

    public int getGenericform() {
        return genericform;
    }

    public void setGenericform(int genericform) {
        this.genericform=genericform;
    }

    public int getStockatwarehouse() {
        return stockatwarehouse;
    }

    public void setStockatwarehouse(int stockatwarehouse) {
        this.stockatwarehouse=stockatwarehouse;
    }

    public int getOutletageing() {
        return outletageing;
    }

    public void setOutletageing(int outletageing) {
        this.outletageing=outletageing;
    }

    /**
     * The accessor name is spelled VendorBid while the field is vendorbid, so JavaBeans-style
     * introspection reads this property as vendorBid, not as the field name.
     */
    public int getVendorBid() {
        return vendorbid;
    }

    public void setVendorBid(int vendorbid) {
        this.vendorbid=vendorbid;
    }

    public int getOutletenrollment() {
        return outletenrollment;
    }

    public void setOutletenrollment(int outletenrollment) {
        this.outletenrollment=outletenrollment;
    }

    public int getEmailtoretailer() {
        return emailtoretailer;
    }

    public void setEmailtoretailer(int emailtoretailer) {
        this.emailtoretailer=emailtoretailer;
    }

    public int getLms() {
        return lms;
    }

    public void setLms(int lms) {
        this.lms=lms;
    }

    public int getReadgeolocation() {
        return readgeolocation;
    }

    public void setReadgeolocation(int readgeolocation) {
        this.readgeolocation=readgeolocation;
    }

    public int getCaptureclosingstock() {
        return captureclosingstock;
    }

    public void setCaptureclosingstock(int captureclosingstock) {
        this.captureclosingstock=captureclosingstock;
    }

    public int getOrderfulfil() {
        return orderfulfil;
    }

    public void setOrderfulfil(int orderfulfil) {
        this.orderfulfil=orderfulfil;
    }

    /**
     * As with VendorBid, the accessor spelling OutletEdit gives the bean property name outletEdit,
     * while the field is outletedit; on a new object this returns 1.
     */
    public int getOutletEdit() {
        return outletedit;
    }

    public void setOutletEdit(int outletedit) {
        this.outletedit=outletedit;
    }

    public int getTasks() {
        return tasks;
    }

    public void setTasks(int tasks) {
        this.tasks=tasks;
    }

    public int getAssettrack() {
        return assettrack;
    }

    public void setAssettrack(int assettrack) {
        this.assettrack=assettrack;
    }

    public int getAssetorder() {
        return assetorder;
    }

    public void setAssetorder(int assetorder) {
        this.assetorder=assetorder;
    }

    public int getExistingasset() {
        return existingasset;
    }

    public void setExistingasset(int existingasset) {
        this.existingasset=existingasset;
    }
    public int getReqfordiscount() {
        return reqfordiscount;
    }

    public void setReqfordiscount(int reqfordiscount) {
        this.reqfordiscount=reqfordiscount;
    }

    public int getAssetaudit() {
        return assetaudit;
    }

    public void setAssetaudit(int assetaudit) {
        this.assetaudit=assetaudit;
    }
    public int getAddtask() {
        return addtask;
    }

    public void setAddtask(int addtask) {
        this.addtask=addtask;
    }
    public int getSearchoutletonline() {
        return searchoutletonline;
    }

    public void setSearchoutletonline(int searchoutletonline) {
        this.searchoutletonline=searchoutletonline;
    }
    public int getShownearestoutlets() {
        return shownearestoutlets;
    }

    public void setShownearestoutlets(int shownearestoutlets) {
        this.shownearestoutlets=shownearestoutlets;
    }
    /**
     * Returns 1 on a new object because of the field initializer, and 0 only after it is set to 0.
     */
    public int getShowpopafterattendance() {
        return showpopafterattendance;
    }

    public void setShowpopafterattendance(int showpopafterattendance) {
        this.showpopafterattendance=showpopafterattendance;
    }
    public int getEnrolwithtarget() {
        return enrolwithtarget;
    }

    public void setEnrolwithtarget(int enrolwithtarget) {
        this.enrolwithtarget=enrolwithtarget;
    }
    public int getSampling() {
        return sampling;
    }

    public void setSampling(int sampling) {
        this.sampling=sampling;
    }
    public int getPrimaryorder(){
        return primaryorder;
    }
    public void setPrimaryorder(int primaryorder){
        this.primaryorder=primaryorder;
    }
    public int getPrimarysalereturn(){
        return primarysalereturn;
    }
    public void setPrimarysalereturn(int primarysalereturn){
        this.primarysalereturn=primarysalereturn;
    }

    public int getPrimarycollections() {
        return primarycollections;
    }

    public void setPrimarycollections(int primarycollections) {
        this.primarycollections = primarycollections;
    }

    /**
     * Returns the stored string as is: "0" by default, or whatever was last set, including null.
     */
    public String getUpdateoutletlocationviamap() {
        return updateoutletlocationviamap;
    }

    public void setUpdateoutletlocationviamap(String updateoutletlocationviamap) {
        this.updateoutletlocationviamap = updateoutletlocationviamap;
    }

    /**
     * Reading through this getter is what supplies the default: when the field is null, it stores
     * "1" in the field before returning it. From then on the field itself holds "1", and later
     * reads return it without the check.
     */
    public String getEditoutletlocation(){
        if(editoutletlocation==null){
            editoutletlocation="1";
        }
        return editoutletlocation;
    }

    /**
     * Setting null here does not keep null for long. The next getEditoutletlocation call replaces
     * it with "1", so callers cannot read back a null through the getter.
     */
    public void setEditoutletlocation(String editoutletlocation) {
        this.editoutletlocation = editoutletlocation;
    }
}
