package telvano.ikya.android.data;

import java.util.List;

/**
 * Response listing rejection reasons. The result comes as text, under Result from one endpoint
 * and under result from another.
 */
public class Reasons {

	private String Result;
	private String result;
	private String Reason;
	private List<Data> Data;

	/**
	 * Check both getters: each endpoint fills only one of Result and result.
	 */
	public String getResult() {
		return Result;
	}

	public String getresult() {
		return result;
	}

	public String getReason() {
		return Reason;
	}

	public List<Data> getData() {
		return Data;
	}

}
