package telvano.ikya.android.data;

/**
 * An outlet near the user's position: the outlet with its distance from there.
 */
public class DNearestOutlet extends POutlet {

	/**
	 * Distance is the text sent, with no unit or number conversion applied here.
	 */
	private String distance;

	public String getDistance() {
		return distance;
	}
}
