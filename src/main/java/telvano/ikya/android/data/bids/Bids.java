package telvano.ikya.android.data.bids;

import java.util.List;

/**
 * Response listing bids.
 */
public class Bids {

	/**
	 * Reason carries the server's message. Data may be null.
	 */
	private String Reason;
	private List<BidData> Data;

	public String getReason() {
		return Reason;
	}

	public List<BidData> getData() {
		return Data;
	}

}
