package telvano.ikya.android.data;

import java.util.List;

/**
 * Discount category discounts response: the result and the discounts.
 */
public class DiscountCategoryDiscountResponse {

	/**
	 * Primitive boolean, so a response without Result reads as false.
	 */
	private boolean Result;
	private List<DiscountCategoryDiscount> Data;

	public boolean isResult() {
		return Result;
	}

	public List<DiscountCategoryDiscount> getData() {
		return Data;
	}
}
