package telvano.ikya.android.data.loadout;

import java.util.List;

/**
 * Response listing the starting loadout.
 */
public class MStartingLoadout {

	/**
	 * This is a primitive boolean, so a missing Result reads as false.
	 */
	private boolean Result;
	private List<DStartingLoadout> Loadouts;

	public boolean getResult() {
		return Result;
	}

	public List<DStartingLoadout> getLoadouts() {
		return Loadouts;
	}

}
