package telvano.ikya.android.data;

/**
 * One upload type of the company.
 */
public class PUploadType {

	/**
	 * Id, name and type are plain text; nothing here checks or converts them.
	 */
	private String id;
	private String name;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
