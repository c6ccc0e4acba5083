package telvano.ikya.android.data;

/**
 * One point-of-purchase item: its name, type and file url.
 * showbeforeattendance above 0 means it is shown before attendance is marked.
 */
public class PPop {

	private String id;
	private String name;
	private String pop_type;
	private String url;
	/**
	 * An int, so it reads 0 when the response gives none, and 0 means the item is not shown before
	 * attendance.
	 */
	private int showbeforeattendance;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPop_type() {
		return pop_type;
	}

	public String getUrl() {
		return url;
	}

	public int getShowbeforeattendance() {
		return showbeforeattendance;
	}

}
