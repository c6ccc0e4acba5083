package telvano.ikya.android.data;

/**
 * The main tab sequence of one user.
 */
public class PUsermaintabsequence {

	private String user_id;
	/**
	 * The sequence is kept as one string as received; it is not split here.
	 */
	private String sequence;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

}
