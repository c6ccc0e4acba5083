package telvano.ikya.android.data;

import java.util.List;

/**
 * Ageing of one outlet: the outlet id, the total and the values per day range.
 */
public class MAgeingOutlet {

	/**
	 * The total and the per-range values are held as text, so parse them before doing any
	 * arithmetic.
	 */
	private String outlet_id;
	private String total;
	private List<DAgeingOutlet> ageingoutlet;

	public String getOutlet_id() {
		return outlet_id;
	}

	public String getTotal() {
		return total;
	}

	public List<DAgeingOutlet> getAgeingoutlet() {
		return ageingoutlet;
	}
}
