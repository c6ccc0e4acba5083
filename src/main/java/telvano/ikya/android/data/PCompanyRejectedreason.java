package telvano.ikya.android.data;

/**
 * One reason the company gives for rejecting attendance.
 */
public class PCompanyRejectedreason {

	/**
	 * The id and the name are both text.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
