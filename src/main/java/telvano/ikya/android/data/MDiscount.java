package telvano.ikya.android.data;

import java.util.List;

/**
 * Discounts response: the result, the reason and the discounts.
 */
public class MDiscount {

	/**
	 * A primitive, so it reads false both on a failed call and when no result is given.
	 */
	private boolean Result;
	private String Reason;
	private List<DDiscount> Discounts;

	public boolean getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public List<DDiscount> getDiscounts() {
		return Discounts;
	}
}
