/*
 * Holds one product line's SKU unit id, name, case and unit counts, and amounts, and orders lines
 * by numeric SKU unit id.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.util.NumberUtils;

public class ProductItemValue implements Comparable<ProductItemValue> {
	private String mSkunitId;
	private String mName;
	/**
	 * The boxed Integer and Double fields start as null, so callers that unbox them must set them
	 * first.
	 */
	private Integer mCases;
	private Integer mUnits;
	private Double mAmount;
	private Double mOriginalAmount;
	private Double mDiscount;
	
	public String getSkunitId() {
		return mSkunitId;
	}

	public void setSkunitId(String skunitId) {
		this.mSkunitId = skunitId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public Integer getCases() {
		return mCases;
	}

	public void setCases(Integer cases) {
		this.mCases = cases;
	}

	public Integer getUnits() {
		return mUnits;
	}

	public void setUnits(Integer units) {
		this.mUnits = units;
	}

	public Double getAmount() {
		return mAmount;
	}

	public void setAmount(Double amount) {
		this.mAmount = amount;
	}

	public Double getDiscount() {
		return mDiscount;
	}

	public void setDiscount(Double discount) {
		this.mDiscount = discount;
	}

	@Override
	public int compareTo(ProductItemValue another) {
		int val = 0;
		
		if (another != null) {
			// Subtracts the parsed ids, so "12" against "5" gives 7 and lines sort numerically,
			// not as strings where "12" precedes "5"; a null argument yields 0, meaning equal.
			val = NumberUtils.parseInt(mSkunitId)
					- NumberUtils.parseInt(another.getSkunitId());
		}
		return val;
	}

	public Double getOriginalAmount() {
		return mOriginalAmount;
	}

	public void setOriginalAmount(Double originalAmount) {
		this.mOriginalAmount = originalAmount;
	}

}
