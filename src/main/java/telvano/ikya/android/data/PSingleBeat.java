package telvano.ikya.android.data;

import java.util.List;

/**
 * A beat together with its outlets, as the beat-wise outlet download sends it.
 */
public class PSingleBeat extends PBeat {

	/**
	 * The outlets sit beside the beat id and name inherited from PBeat.
	 */
	private List<DOutletsItem> Outlets;

	public List<DOutletsItem> getOutlets() {
		return Outlets;
	}

}
