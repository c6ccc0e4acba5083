package telvano.ikya.android.data;

/**
 * One beat, its id and name as the server sends them. Unlike Beat, the id is kept as text.
 */
public class PBeat {

	/**
	 * The id stays text and nothing here parses it, so leading zeros and non-digits survive.
	 */
	private String beat_id;
	private String beat_name;

	public String getBeat_id() {
		return beat_id;
	}

	public void setBeat_id(String beat_id) {
		this.beat_id = beat_id;
	}

	public String getBeat_name() {
		return beat_name;
	}

	public void setBeat_name(String beat_name) {
		this.beat_name = beat_name;
	}

}
