package telvano.ikya.android.data;

import telvano.ikya.android.util.NumberUtils;

/**
 * One SKU as the product list sends it: name, code, prices, tax, pack size and stock. The order
 * entry state (cases, units, quantity, amount, stock, reason, sampling and the MRP flag) is set by
 * the app on the same object.
 */
public class PSkunit extends BaseData {
    /**
     * Protected fields can be written by subclasses directly, bypassing the setters below.
     */
    protected String id;
    private String name;
    protected String mrp;
    private String vat;
    protected String price;
    private String fordevice;
    protected String unitspercase;
    private String unitcase;
    private String focussku;
    private String skucode;
    private String availableinventory;
    private String company_id;
    /**
     * Cases and units are the entered text; calculateTotalQuantity parses them.
     */
    protected String cases;
    protected String units;
    private String quantity;
    private String stock;
    private String reason;
    /**
     * The amount is a double, unlike the prices above, which are text.
     */
    protected double amount;
    /**
     * In this class it is written only by calculateTotalQuantity, and unrounded, so it can differ
     * from the 2-place quantity.
     */
    protected double totalUnits;
    protected String mSampling;
    protected int mTransactionInMrp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFordevice() {
        return fordevice;
    }

    public void setFordevice(String fordevice) {
        this.fordevice = fordevice;
    }

    public String getUnitspercase() {
        return unitspercase;
    }

    public void setUnitspercase(String unitspercase) {
        this.unitspercase = unitspercase;
    }

    public String getUnitcase() {
        return unitcase;
    }

    public void setUnitcase(String unitcase) {
        this.unitcase = unitcase;
    }

    public String getFocussku() {
        return focussku;
    }

    public void setFocussku(String focussku) {
        this.focussku = focussku;
    }

    public String getSkucode() {
        return skucode;
    }

    public void setSkucode(String skucode) {
        this.skucode = skucode;
    }

    public String getAvailableinventory() {
        return availableinventory;
    }

    public void setAvailableinventory(String availableinventory) {
        this.availableinventory = availableinventory;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCases() {
        return cases;
    }

    public void setCases(String cases) {
        this.cases = cases;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSampling(String sampling) {
        this.mSampling = sampling;
    }

    /**
     * @return 1 when the transaction is in MRP, else 0
     */
    public int getTransactionInMrp() {
        return mTransactionInMrp;
    }

    public void setTransactionInMrp(int transactionInMrp) {
        this.mTransactionInMrp = transactionInMrp;
    }

    /**
     * Sets the quantity to the total units entered: whole cases times units per case plus loose
     * units, e.g. 2 cases of 12 plus 3 units gives "27". Cases are cut to a whole number, as in
     * PPSkunit.calculateAmount; a fractional total is kept to 2 places.
     */
    public void calculateTotalQuantity() {
        // The (int) cast drops the fraction of cases only: 2.5 cases of 12 plus 3 units gives 27,
        // not 33. Units per case and loose units keep their fractions, and a case count past the
        // int range clamps to Integer.MAX_VALUE.
        totalUnits = (int) NumberUtils.parseDouble(cases) * NumberUtils.parseDouble(unitspercase)
                + NumberUtils.parseDouble(units);
        double rounded = NumberUtils.roundOffDouble(totalUnits, 2);
        // A whole result is written without decimals, so 27.0 becomes "27". A total beyond the int
        // range fails this test and takes the roundOff branch.
        if (rounded == (int) rounded) {
            setQuantity("" + (int) rounded);
        } else {
            // This branch formats totalUnits rather than rounded, e.g. 12.5 from 1 case of 12 plus
            // 0.5 units.
            setQuantity(NumberUtils.roundOff(totalUnits, 2));
        }
    }
}
