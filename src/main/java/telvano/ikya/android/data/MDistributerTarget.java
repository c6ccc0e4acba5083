package telvano.ikya.android.data;

import java.util.Map;

/**
 * Distributor targets response: the result, the reason and the targets keyed by id.
 */
public class MDistributerTarget {

	private boolean Result;
	private String Reason;
	/**
	 * A Map promises no entry order, so sort the values if the display needs an order.
	 */
	private Map<String, PTarget> Data;

	public boolean getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public Map<String, PTarget> getData() {
		return Data;
	}
}
