package telvano.ikya.android.data;

/**
 * One step of the user's app call sequence.
 */
public class PAppcallsequence {

	private String user_id;
	private String type;
	/**
	 * The sequence and the compulsory flag are text. Sort by the parsed number, since text order
	 * puts "10" before "2".
	 */
	private String sequence;
	private String compulsory;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getCompulsory() {
		return compulsory;
	}

	public void setCompulsory(String compulsory) {
		this.compulsory = compulsory;
	}
}
