/*
 * Bundles a PPSkunit with the discount text entered for it and an int discount type.
 * DiscountTextWatcher reads all three to pass edits to the model. mMaxDiscount is not a
 * constructor argument; it stays 0 until setMaxDiscount is called.
 */
package telvano.ikya.android.productinfo.variants.view;

import telvano.ikya.android.data.PPSkunit;

/*  ************************************************************************************
    Discount text info: class which stores skunit, discount text and discount type.
    ************************************************************************************ */
public class DiscountTextInfo {

    private PPSkunit mSkunit;
    private String mDiscount;
    private int mDiscountType = 0;//this is the discount type for multimode
    private double mMaxDiscount = 0;


    /**
     * Stores the references as given, with no null checks. A null skunit makes DiscountTextWatcher
     * fail when it reads the id.
     */
    public DiscountTextInfo(PPSkunit skunits,String discount, int discountType) {
        mSkunit = skunits;
        mDiscount = discount;
        mDiscountType = discountType;
    }

    public PPSkunit getSkunit() {
        return mSkunit;
    }

    public void setSkunit(PPSkunit skunit) {
        mSkunit = skunit;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public void setDiscount(String discount) {
        mDiscount = discount;
    }

    public int getDiscountType() {
        return mDiscountType;
    }

    public void setDiscountType(int discountType) {
        mDiscountType = discountType;
    }

    public double getMaxDiscount() {
        return mMaxDiscount;
    }

    public void setMaxDiscount(double maxDiscount) {
        mMaxDiscount = maxDiscount;
    }
}
