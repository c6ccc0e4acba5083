package telvano.ikya.android.data;

import java.util.List;

/**
 * Today's beat response: the result, the reason and the beats.
 */
public class MTodayBeatInfo {

	private boolean Result;
	private String Reason;
	private List<DBeats> Beats;

	/**
	 * The accessor is named isResult here, where the other responses use getResult.
	 */
	public boolean isResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public List<DBeats> getBeats() {
		return Beats;
	}
}
