package telvano.ikya.android.data;

import telvano.ikya.android.util.NumberUtils;

import java.util.List;

/**
 * Order line for an SKU. When mSampling parses to 1, price, MRP and both discount getters return
 * "0". Ordering is by numeric id.
 */
public class PPSkunit extends PSkunit implements Comparable<PPSkunit> {
    private int row;
    private int col;
    private String discount;
    private String discountAbsolute;
    private int discountType;
    private List<QCollateral> Collaterals;
    private String brand_name;
    private String variant_name;
    private String packaging_name;
    private String size;
    private String unit;
    private String categoryName;
    private String subCategory;
    private String categoryId;
    private String schemePercent;
    private String schemeAbsolute;
    private String subCategoryId;
    private int index;
    private String mBatchNumber;
    private String mDate;
    private String mSuggestedOrder;
    private String mStockDate;
    private String mPercent;

    /**
     * @return the brand_name
     */
    public String getBrand_name() {
        return brand_name;
    }

    /**
     * @param brand_name the brand_name to set
     */
    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    /**
     * @return the variant_name
     */
    public String getVariant_name() {
        return variant_name;
    }

    /**
     * @param variant_name the variant_name to set
     */
    public void setVariant_name(String variant_name) {
        this.variant_name = variant_name;
    }

    /**
     * @return the packaging_name
     */
    public String getPackaging_name() {
        return packaging_name;
    }

    /**
     * @param packaging_name the packaging_name to set
     */
    public void setPackaging_name(String packaging_name) {
        this.packaging_name = packaging_name;
    }

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * @return the collaterals
     */
    public List<QCollateral> getCollaterals() {
        return Collaterals;
    }

    /**
     * @param collaterals the collaterals to set
     */
    public void setCollaterals(List<QCollateral> collaterals) {
        this.Collaterals = collaterals;
    }

    /**
     * @return the row
     */
    public int getRow() {
        return row;
    }

    /**
     * @param row the row to set
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * @return the col
     */
    public int getCol() {
        return col;
    }

    /**
     * @param col the col to set
     */
    public void setCol(int col) {
        this.col = col;
    }

    /**
     * @return the discount, or "0" for sampling
     */
    public String getDiscount() {
        // Reads the raw sampling flag, so a sampled line reports no discount whatever was set.
        return NumberUtils.parseInt(mSampling) == 1 ? "0" : discount;
    }

    /**
     * @param discount_amt the discount to set
     */
    public void setDiscount(String discount_amt) {
        this.discount = discount_amt;
    }

    /**
     * @return the absolute discount, or "0" for sampling
     */
    public String getDiscountAbsolute() {
        return NumberUtils.parseInt(mSampling) == 1 ? "0" : discountAbsolute;
    }

    /**
     * @param discount_amt the absolute discount to set
     */
    public void setDiscountAbsolute(String discount_amt) {
        this.discountAbsolute = discount_amt;
    }

    /**
     * @return the discount type
     */
    public int getDiscountType() {
        return discountType;
    }

    /**
     * @param discount_amt the discount type to set
     */
    public void setDiscountType(int discount_amt) {
        this.discountType = discount_amt;
    }

    @Override
    public int compareTo(PPSkunit ps) {
        // Integer subtraction of parsed ids; comparing to null counts as equal.
        return ps != null ? NumberUtils.parseInt(id) - NumberUtils.parseInt(ps.getId()) : 0;
    }

    /**
     * @return the categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName the categoryName to set
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return the categoryId
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId the categoryId to set
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the schemePercent
     */
    public String getSchemePercent() {
        return schemePercent;
    }

    /**
     * @param schemePercent the schemePercent to set
     */
    public void setSchemePercent(String schemePercent) {
        this.schemePercent = schemePercent;
    }

    /**
     * @return the schemeAbsolute
     */
    public String getSchemeAbsolute() {
        return schemeAbsolute;
    }

    /**
     * @param schemeAbsolute the schemeAbsolute to set
     */
    public void setSchemeAbsolute(String schemeAbsolute) {
        this.schemeAbsolute = schemeAbsolute;
    }

    /**
     * @return the subCategory
     */
    public String getSubCategory() {
        return subCategory;
    }

    /**
     * @param subCategory the subCategory to set
     */
    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBatchNumber() {
        return mBatchNumber;
    }

    public void setBatchNumber(String batch) {
        mBatchNumber = batch;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    public void setStockDate(String date) {
        this.mStockDate = date;
    }

    public String getStockDate() {
        return mStockDate;
    }

    public String getPercent() {
        return mPercent;
    }

    public void setPercent(String percent) {
        this.mPercent = percent;
    }

    public String getSubcategoryId() {
        return subCategoryId;
    }

    public void setSubcategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    /**
     * Used when VAS is on
     */
    private String vasCases;

    private String vasUnits;

    private String vasQuantity;

    /**
     * @return the vasCases
     */
    public String getVasCases() {
        return vasCases == null ? "" : vasCases;
    }

    /**
     * @param vasCases the vasCases to set
     */
    public void setVasCases(String vasCases) {
        this.vasCases = vasCases;
    }

    /**
     * @return the vasUnits
     */
    public String getVasUnits() {
        return vasUnits == null ? "" : vasUnits;
    }

    /**
     * @param vasUnits the vasUnits to set
     */
    public void setVasUnits(String vasUnits) {
        this.vasUnits = vasUnits;
    }

    /**
     * @return the vas quantity
     */
    public String getVasQuantity() {
        return this.vasQuantity == null ? "" : vasQuantity;
    }

    /**
     * @param vas the vas quantity to set
     */
    public void setVasQuantity(String vas) {
        this.vasQuantity = vas;
    }

    public void calculateTotalVasQuantity() {
        // Total units equal cases times units per case plus loose units, e.g. 2 cases of 12 plus 3
        // units gives 27.
        int quantity = parseInt(vasCases) * parseInt(unitspercase) + parseInt(vasUnits);
        setVasQuantity("" + quantity);
    }

    public void setSuggestedOrder(String suggested) {
        mSuggestedOrder = suggested;
    }

    public String getSuggestedOrder() {
        return mSuggestedOrder;
    }

    @Override
    public String getPrice() {
        return NumberUtils.parseInt(mSampling) == 1 ? "0" : super.getPrice();
    }

    @Override
    public String getMrp() {
        return NumberUtils.parseInt(mSampling) == 1 ? "0" : super.getMrp();
    }

    /**
     * Resets the per-order entries so the object can be reused. Stock goes back to "0" and the
     * remaining fields to empty or zero.
     */
    public void clear() {
        setCases("");
        setUnits("");
        setQuantity("");
        setAmount(0.0d);
        setDiscount("");
        setDiscountAbsolute("");
        setSchemeAbsolute("");
        setSchemePercent("");
        setDiscountType(0);
        setRow(0);
        setCol(0);
        setIndex(0);
        setStock("0");
        setReason("");
        setBatchNumber("");
        setDate("");
        setSampling("");
        setTransactionInMrp(0);
        mMaxDiscountAbsoluteOnMrp = 0.0d;
        mMaxDiscountPercentOnMrp = 0.0d;

    }

    /**
     * Converts a discount given on MRP into the equivalent discount on price.
     */
    public void calculateDiscountOnPrice() {
        // Only runs when the transaction is in MRP; otherwise the discount stays as set.
        if (mTransactionInMrp == 1) {
            double mPrice = NumberUtils.parseDouble(price);
            double mMrp = NumberUtils.parseDouble(mrp);
            // Example: price 80, MRP 100, 10% off MRP gives 10, so actual is 90 and the discount
            // on price is 10/80 = 12.5%.
            double discountOnMrp = (NumberUtils.parseDouble(discount) * mMrp) / 100;
            if (discountOnMrp != 0) {
                double actualPrice = mMrp - discountOnMrp;
                double discountOnPrice = mPrice - actualPrice;
                // A zero price makes this divide by zero and gives a non-finite string.
                setDiscount("" + ((discountOnPrice * 100) / mPrice));
            } else {
                // A zero result is normalised to "0" so no computed ratio is stored.
                setDiscount("0");
            }
        }

    }

    private double mMaxDiscountPercentOnMrp;
    private double mMaxDiscountAbsoluteOnMrp;

    /**
     * Turns a price-based discount ceiling into an MRP-based one. Example: price 80, cap 10% gives
     * 72; with MRP 100 that is 28 absolute and 28%.
     */
    public void calculateMaxDiscountOnMrp(double maxDiscountOnPricePercent) {
        if (maxDiscountOnPricePercent == 0) {
            mMaxDiscountPercentOnMrp = 0;
            mMaxDiscountAbsoluteOnMrp = 0;
        } else {

            // Goes through getPrice/getMrp, so a sampled line yields 0 for both.
            double mPrice = NumberUtils.parseDouble(getPrice());
            double actualPrice = mPrice - ((mPrice * maxDiscountOnPricePercent) / 100);

            double mMrp = NumberUtils.parseDouble(getMrp());
            double actualDisocuntOnMrp = mMrp - actualPrice;
            mMaxDiscountAbsoluteOnMrp = actualDisocuntOnMrp;
            // The percentage is rounded and then parsed back to a double.
            mMaxDiscountPercentOnMrp = NumberUtils.parseDouble(NumberUtils.roundOff((actualDisocuntOnMrp * 100) / mMrp));
        }

    }

    public double getMaxDiscountPercentOnMrp() {
        return mMaxDiscountPercentOnMrp;
    }

    public double getMaxDiscountAbsoluteOnMrp() {
        return mMaxDiscountAbsoluteOnMrp;
    }

    public void calculateAmount() {
        // The cases count is cut to a whole number before use; units per case and loose units may
        // be fractional.
        double mCases = (int) NumberUtils.parseDouble(cases);
        double mUnitsPerCase = NumberUtils.parseDouble(unitspercase);
        double mUnits = NumberUtils.parseDouble(units);
        double mPrice = NumberUtils.parseDouble(getPrice());

        // totalUnits is kept for callers as well as used here.
        totalUnits = mCases * mUnitsPerCase + mUnits;
        // An MRP transaction with a nonzero discount is billed at MRP; all other cases are billed
        // at price.
        if (mTransactionInMrp == 1 && NumberUtils.parseDouble(discount) != 0) {
            amount = totalUnits * NumberUtils.parseDouble(getMrp());
        } else {
            amount = totalUnits * mPrice;
        }
    }
}
