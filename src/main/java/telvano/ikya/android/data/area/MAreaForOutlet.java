package telvano.ikya.android.data.area;

import java.util.List;

/**
 * Response listing areas with their warehouses. Result is kept as text.
 */
public class MAreaForOutlet {

	/**
	 * Result is text. Areas may be null.
	 */
	private String Result;
	private List<DAreas> Areas;

	public String getResult() {
		return Result;
	}

	public List<DAreas> getAreas() {
		return Areas;
	}

}
