package telvano.ikya.android.data.area;

/**
 * One area.
 */
public class PAreas {

	/**
	 * Read-only: id and name come only from the parsed response.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
