package telvano.ikya.android.data;

/**
 * One leave type of the company, with the yearly maximum and the leave already taken.
 */
public class PCompanyLeaveTypes {

	private String id;
	private String name;
	/**
	 * All three counts are text; parse them before comparing the leave taken with the yearly
	 * maximum.
	 */
	private String maxleaveinyear;
	private String leavetakencurrentmonth;
	private String leavetakencurrentyear;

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

	public String getMaxleaveinyear() {
		return maxleaveinyear;
	}

	public String getLeavetakencurrentmonth() {
		return leavetakencurrentmonth;
	}

	public String getLeavetakencurrentyear() {
		return leavetakencurrentyear;
	}

}
