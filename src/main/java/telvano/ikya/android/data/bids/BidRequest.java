/*
 * Carries one bid request's fields as plain strings through getters and setters, with no checks or
 * conversions. BidData.getHeading() reads validupto and erpbid_id from it. validupto is passed to
 * a date-format conversion there, so its text must match one of the two patterns that call names.
 */
package telvano.ikya.android.data.bids;

public class BidRequest {

    private String awardeduser_id;
    /**
     * erpbid_id is the value shown in BidData's heading after "Bid Id:", not id.
     */
    private String erpbid_id;
    private String despatch_number;
    /**
     * id is kept apart from erpbid_id, and nothing here ties the two together.
     */
    private String id;
    private String bidtype_id;
    /**
     * awarded_amount is held as text, so any sum or comparison must parse it first.
     */
    private String awarded_amount;
    /**
     * opendate, closedate, validupto and departuredate are raw strings. Only validupto is
     * reformatted, and only in BidData.getHeading().
     */
    private String opendate;
    private String closedate;
    /**
     * Must be non-null and in the pattern getHeading() converts from, because that method passes
     * it straight to DateTimeUtil.changeDateFormat.
     */
    private String validupto;
    private String departuredate;
    private String remark;
    private String created;
    private String modified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getErpbid_id() {
        return erpbid_id;
    }

    public void setErpbid_id(String erpbid_id) {
        this.erpbid_id = erpbid_id;
    }

    public String getBidtype_id() {
        return bidtype_id;
    }

    public void setBidtype_id(String bidtype_id) {
        this.bidtype_id = bidtype_id;
    }

    public String getOpendate() {
        return opendate;
    }

    public void setOpendate(String opendate) {
        this.opendate = opendate;
    }

    public String getClosedate() {
        return closedate;
    }

    public void setClosedate(String closedate) {
        this.closedate = closedate;
    }

    public String getValidupto() {
        return validupto;
    }

    public void setValidupto(String validupto) {
        this.validupto = validupto;
    }

    public String getDeparturedate() {
        return departuredate;
    }

    public void setDeparturedate(String departuredate) {
        this.departuredate = departuredate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getAwardeduser_id() {
        return awardeduser_id;
    }

    public void setAwardeduser_id(String awardeduser_id) {
        this.awardeduser_id = awardeduser_id;
    }

    public String getAwarded_amount() {
        return awarded_amount;
    }

    public void setAwarded_amount(String awarded_amount) {
        this.awarded_amount = awarded_amount;
    }

    public String getDespatch_number() {
        return despatch_number;
    }

    public void setDespatch_number(String despatch_number) {
        this.despatch_number = despatch_number;
    }
}
