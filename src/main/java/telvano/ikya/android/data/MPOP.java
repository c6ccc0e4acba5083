package telvano.ikya.android.data;

import java.util.List;

/**
 * POP response: the POP items.
 */
public class MPOP {

	/**
	 * There is no setter, so the list is null unless the response fills it.
	 */
	private List<DPop> Pops;

	public List<DPop> getPops() {
		return Pops;
	}
}
