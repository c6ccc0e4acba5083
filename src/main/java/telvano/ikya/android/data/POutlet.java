/*
 * Holds one outlet's details as mutable String fields that are set and read through plain
 * accessors. Many getters turn a null field into a default. Some, like getName or getOutlet_level,
 * write that default back through their setter, so the field is no longer null afterwards. Others,
 * like getOutletstage_id or getFollowon, return the default without storing it. A few getters,
 * such as getId, getLabel, getOutlet_address and getPin, return the field as it is and may yield
 * null. The phoneno and pin fields are each reachable through two accessor pairs.
 */
package telvano.ikya.android.data;

public class POutlet {

    private String id;
    /**
     * These initial values match the defaults their getters fall back to, so a new object reads
     * the same before any setter runs and after a setter is called with null. area_id, ownername,
     * email and similar fields start as an empty string, and approved starts as "0".
     */
    private String area_id = "";
    private String name;
    private String address;
    private String phoneno;
    private String approved = "0";
    private String ownername = "";
    private String email = "";
    private String type = "";
    private String outlet_type;
    private String keycustomeracc;
    private String outlet_level;
    private String taxno;
    private String balance = "";
    private String longitude = "";
    private String latitude = "";
    private String caddress = "";
    private String credit_limit;
    private String credit_days;
    private String outletstage_id;
    private String outletcategory_id;
    private String followon;
    private String nextstep;
    private String currentmonthorderamount;
    private String lastmonthorderamount;
    private String currentmonthsaleamount;
    private String lastmonthsaleamount;
    private String lbtno;
    private String isdistributor;
    private String warehouse_id;
    private String fssai_no;
    private String outlet_address;
    private String ownermobile;

    /**
     * label and value get no null handling. pin backs both getPincode/setPincode and
     * getPin/setPin.
     */
    private String label;
    private String value;
    private String pin;

    /**
     * Returns null until setId is called, because no default applies here.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null name is replaced with "NA" through setName, so the first read stores it and later
     * reads return "NA" directly.
     */
    public String getName() {
        if (name == null) {
            setName("NA");
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null address becomes an empty string and is stored, the same lazy write-back used by many
     * getters below.
     */
    public String getAddress() {

        if (address == null) {
            setAddress("");
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * This pair and getPhoneno/setPhoneno read and write the same phoneno field, so a value set
     * through either is visible through both. Neither getter applies a default.
     */
    public String getPhoneNumber() {
        return phoneno;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneno = phoneNumber;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    /**
     * The field starts as an empty string, but setArea_id(null) can clear it. This check restores
     * the empty string on the next read.
     */
    public String getArea_id() {
        if (area_id == null) {
            setArea_id("");
        }
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * Defaults to "0" rather than an empty string, matching the field's initial value.
     */
    public String getApproved() {
        if (approved == null) {
            setApproved("0");
        }
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getOwnername() {
        if (ownername == null) {
            setOwnername("");
        }
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    public String getBalance() {
        if (balance == null) {
            setBalance("");
        }
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getEmail() {
        if (email == null) {
            setEmail("");
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        if (type == null) {
            setType("");
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOutlet_type() {
        if (outlet_type == null) {
            setOutlet_type("");
        }
        return outlet_type;
    }

    public void setOutlet_type(String outlet_type) {
        this.outlet_type = outlet_type;
    }

    /**
     * A null value becomes "0" and is stored, unlike the empty-string default that most text
     * fields here use.
     */
    public String getKeycustomeracc() {
        if (keycustomeracc == null) {
            setKeycustomeracc("0");
        }
        return keycustomeracc;

    }

    public void setKeycustomeracc(String keycustomeracc) {
        this.keycustomeracc = keycustomeracc;

    }

    public String getLongitude() {
        if (longitude == null) {
            setLongitude("");
        }
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * caddress is a separate field from address and outlet_address. Setting one leaves the other
     * two unchanged.
     */
    public String getcAddress() {
        if (caddress == null) {
            setcAddress("");
        }
        return caddress;
    }

    public void setcAddress(String address) {
        this.caddress = address;
    }


    public String getLatitude() {
        if (latitude == null) {
            setLatitude("");
        }
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Both null and whitespace-only values are replaced with "cash" and stored. For example, "  "
     * reads back as "cash", while a non-blank value such as " x " is returned untrimmed.
     */
    public String getOutlet_level() {
        if (outlet_level == null) {
            setOutlet_level("cash");
        } else if (outlet_level.trim().equalsIgnoreCase("")) {
            setOutlet_level("cash");
        }
        return outlet_level;

    }

    public void setOutlet_level(String outlet_level) {
        this.outlet_level = outlet_level;

    }

    /**
     * credit_limit falls back to "0", but credit_days below falls back to an empty string, so a
     * numeric parse of credit_days sees an empty string when it is unset.
     */
    public String getCredit_limit() {
        if (credit_limit == null) {
            setCredit_limit("0");
        }
        return credit_limit;
    }

    public void setCredit_limit(String credit_limit) {
        this.credit_limit = credit_limit;
    }

    public String getCredit_days() {
        if (credit_days == null) {
            setCredit_days("");
        }
        return credit_days;
    }

    public void setCredit_days(String credit_days) {
        this.credit_days = credit_days;
    }

    /**
     * This getter and several later ones use a ternary: the default "0" is returned but the field
     * stays null, so repeated reads see the same default without changing state, unlike the
     * write-back style above.
     */
    public String getOutletstage_id() {
        return outletstage_id == null ? "0" : outletstage_id;
    }

    public void setOutletstage_id(String outletstage_id) {
        this.outletstage_id = outletstage_id;
    }

    public String getOutletcategory_id() {
        return outletcategory_id == null ? "0" : outletcategory_id;
    }

    public void setOutletcategory_id(String outletcategory_id) {
        this.outletcategory_id = outletcategory_id;
    }

    public String getFollowon() {
        // A null or whitespace-only followon yields a fixed timestamp constant instead of an empty
        // string, and the field itself is left unchanged.
        return followon == null || followon.trim().equalsIgnoreCase("") ? "2090-11-11 12:00:00" : followon;

    }

    public void setFollowon(String followon) {
        this.followon = followon;
    }

    public String getNextstep() {
        return nextstep == null ? "" : nextstep;
    }

    public void setNextstep(String nextstep) {
        this.nextstep = nextstep;
    }

    /**
     * This getter stores "0" on a null read, while getLastmonthOrderAmount and the sale amount
     * getters return "0" without storing it. The setter for last month is spelled
     * setLastMonthOrderAmount, with different capitals from its getter.
     */
    public String getcurrentMonthOrderAmount() {
        if (currentmonthorderamount == null) {
            setcurrentMonthOrderAmount("0");
        }
        return currentmonthorderamount;
    }

    public void setcurrentMonthOrderAmount(String currentmonth_amt) {
        this.currentmonthorderamount = currentmonth_amt;
    }

    public String getLastmonthOrderAmount() {
        return lastmonthorderamount == null ? "0" : lastmonthorderamount;
    }

    public void setLastMonthOrderAmount(String lastmonth_amt) {
        this.lastmonthorderamount = lastmonth_amt;
    }

    public String getCurrentmonthsaleamount() {
        return currentmonthsaleamount == null ? "0" : currentmonthsaleamount;
    }

    public void setCurrentmonthsaleamount(String currentmonthsaleamount) {
        this.currentmonthsaleamount = currentmonthsaleamount;
    }

    public String getLastmonthsaleamount() {
        return lastmonthsaleamount == null ? "0" : lastmonthsaleamount;
    }

    public void setLastmonthsaleamount(String lastmonthsaleamount) {
        this.lastmonthsaleamount = lastmonthsaleamount;
    }

    /**
     * Reads the pin field, with null read as an empty string. getPin further down returns null
     * unchanged.
     */
    public String getPincode() {
        return pin == null ? "" : pin;
    }

    public void setPincode(String pincode) {
        this.pin = pincode;
    }

    public String getLbtno() {
        return lbtno == null ? "" : lbtno;
    }

    public void setLbtno(String lbtno) {
        this.lbtno = lbtno;
    }

    /**
     * isdistributor and warehouse_id both default to "0" when null, and the default is returned
     * without being stored.
     */
    public String getIsdistributor() {
        return isdistributor == null ? "0" : isdistributor;
    }

    public void setIsdistributor(String isdistributor) {
        this.isdistributor = isdistributor;
    }

    public String getWarehouse_id() {
        return warehouse_id == null ? "0" : warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getFssai_no() {
        return fssai_no == null ? "" : fssai_no;
    }

    public void setFssai_no(String fssai_no) {
        this.fssai_no = fssai_no;
    }

    public String getTaxno() {
        return taxno == null ? "" : taxno;
    }

    public void setTaxno(String taxno) {
        this.taxno = taxno;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * No default is applied, so this returns null until set, unlike getAddress and getcAddress.
     */
    public String getOutlet_address() {
        return outlet_address;
    }

    public void setOutlet_address(String outlet_address) {
        this.outlet_address = outlet_address;
    }

    public String getOwnermobile() {
        return ownermobile == null ? "" : ownermobile;
    }

    public void setOwnermobile(String ownermobile) {
        this.ownermobile = ownermobile;
    }

    /**
     * Shares the pin field with getPincode but skips its null-to-empty conversion.
     */
    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
