/*
 * Links a claim type to a claim field and holds both the claimfield_id string and the PClaimFields
 * object itself. The two are set independently, so nothing here keeps the id and the object in
 * agreement.
 */
package telvano.ikya.android.data;

public class PClaimTypeDetails {

	private String id;
	private String claimtype_id;
	private PClaimFields Claimfield;
	private String claimfield_id;

	public String getClaimfield_id() {
		return claimfield_id;
	}

	public void setClaimfield_id(String claimfield_id) {
		this.claimfield_id = claimfield_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClaimtype_id() {
		return claimtype_id;
	}

	public void setClaimtype_id(String claimtype_id) {
		this.claimtype_id = claimtype_id;
	}

	public PClaimFields getClaimfield() {
		return Claimfield;
	}

	public void setClaimfield(PClaimFields claimfield) {
		Claimfield = claimfield;
	}

}
