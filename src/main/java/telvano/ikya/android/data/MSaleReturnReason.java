package telvano.ikya.android.data;

import java.util.List;

/**
 * Sale return reasons response.
 */
public class MSaleReturnReason {

	/**
	 * The list is null unless the response fills it; check it before iterating.
	 */
	private List<DReason> Saleretreason;

	public List<DReason> getSaleretreason() {
		return Saleretreason;
	}
}
