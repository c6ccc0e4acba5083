package telvano.ikya.android.data;

/**
 * Wraps one PUploadType under the capitalised key Uploadtype.
 */
public class UploadType {

	private PUploadType Uploadtype;

	public PUploadType getUploadtype() {
		return Uploadtype;
	}

	public void setUploadtype(PUploadType Uploadtype) {
		this.Uploadtype = Uploadtype;
	}
}
