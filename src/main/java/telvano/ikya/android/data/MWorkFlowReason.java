package telvano.ikya.android.data;

import java.util.List;

/**
 * Workflow reasons response: a result string, the reason and the workflow reasons.
 */
public class MWorkFlowReason {

	/**
	 * Result is a string here, so test it as text, not as a boolean.
	 */
	private String Result;
	private String Reason;
	private List<DWorkFlowReason> Workflowreason;

	public String getResult() {
		return Result;
	}

	public String getReason() {
		return Reason;
	}

	public List<DWorkFlowReason> getWorkflowreason() {
		return Workflowreason;
	}
}
