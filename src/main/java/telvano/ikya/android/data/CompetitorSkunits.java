/*
 * Holds a result flag, a reason string and a list of CompetitorSkunit wrappers, all exposed
 * through plain accessors.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.List;

public class CompetitorSkunits {

	
	private String Reason;
	private boolean Result;
	/**
	 * Starts as an empty list, so the getter returns non-null unless the setter is passed null.
	 */
	private List<CompetitorSkunit> Competitorskunits = new ArrayList<CompetitorSkunit>();
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public boolean isResult() {
		return Result;
	}
	public void setResult(boolean result) {
		Result = result;
	}
	public List<CompetitorSkunit> getCompetitorskunits() {
		return Competitorskunits;
	}
	public void setCompetitorskunits(List<CompetitorSkunit> competitorskunits) {
		Competitorskunits = competitorskunits;
	}

}
