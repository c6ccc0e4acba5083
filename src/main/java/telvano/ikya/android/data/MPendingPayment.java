package telvano.ikya.android.data;

import java.util.List;

/**
 * Pending payment response: the credit/debit notes, read through getDData.
 */
public class MPendingPayment {

	private List<DData> Data;

	/**
	 * The getter is named getDData, not getData, though it returns the Data field.
	 */
	public List<DData> getDData() {
		return Data;
	}
}
