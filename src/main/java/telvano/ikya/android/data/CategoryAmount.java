/*
 * Holds one category's original and current amount, discount type, discount, unit and name. The
 * amounts are kept as strings.
 */
package telvano.ikya.android.data;

public class CategoryAmount
{

	private String mCategoryId;
	private String mOriginalAmount;
	private String mAmount;
	/**
	 * Stays 0 until set, which matches neither Category.ABSOLUTE (1) nor Category.PERCENT (2).
	 */
	private int mDiscountType;
	private String mDiscount;
	private String mUnit;
	private String mName;

	/**
	 * The unit reads "kg" until setUnit is called.
	 */
	public CategoryAmount() {
		mUnit = "kg";
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(String aCategoryId) {
		this.mCategoryId = aCategoryId;
	}

	public String getOriginalAmount() {
		return mOriginalAmount;
	}

	public void setOriginalAmount(String aOriginalAmount) {
		this.mOriginalAmount = aOriginalAmount;
	}

	public String getAmount() {
		return mAmount;
	}

	public void setAmount(String aAmount) {
		this.mAmount = aAmount;
	}

	public int getDiscountType() {
		return mDiscountType;
	}

	public void setDiscountType(int aDiscountType) {
		this.mDiscountType = aDiscountType;
	}

	public String getDiscount() {
		return mDiscount;
	}

	public void setDiscount(String aDiscount) {
		this.mDiscount = aDiscount;
	}

	public String getUnit() {
		return mUnit;
	}

	public void setUnit(String aUnit) {
		this.mUnit = aUnit;
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		this.mName = aName;
	}

}
