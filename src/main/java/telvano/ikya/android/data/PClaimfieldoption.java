/*
 * Describes one option of a claim field: ids, a label, a display name, relation strings, a
 * selectable flag and a spending limit kept in two fields. Several getters turn null into a
 * default. Both limit setters copy their argument into both limit fields, so after either setter
 * runs the pair agrees.
 */
package telvano.ikya.android.data;

/**
 *
 * This is Claimfieldoption Class
 *
 */
public class PClaimfieldoption {

	private String id;
	private String claimfield_id;
	private String label;
	private String maxlimit;
	private String amountlimit;
	private String selectable;
	private String belongsto;
	private String hasmany;

	private String name;

	public void PClaimfieldoption() {

	}

	/**
	 * Replaces null with an empty string through the setter, so the field itself changes on the
	 * first read; getBelongsto, getHasmany and getLabel follow the same pattern.
	 */
	public String getName() {
		if (name == null) {
			setName("");
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBelongsto() {
		if (belongsto == null) {
			setBelongsto("");
		}
		return belongsto;
	}

	public void setBelongsto(String belongsto) {
		this.belongsto = belongsto;
	}

	public String getHasmany() {
		if (hasmany == null) {
			setHasmany("");
		}
		return hasmany;
	}

	public void setHasmany(String hasmany) {
		this.hasmany = hasmany;
	}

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

	public String getLabel() {
		if (label == null) {
			setLabel("");
		}

		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAmountlimit() {
		// maxlimit takes precedence when set
		return maxlimit != null ? maxlimit : amountlimit;
	}

	public void setAmountlimit(String amountlimit) {
		// Keeps both limit fields in sync
		this.amountlimit = amountlimit;

		maxlimit = amountlimit;
	}

	/**
	 * Delegates to getName, so an unset name becomes an empty string when the option is turned
	 * into a string.
	 */
	@Override
	public String toString() {
		return getName();
	}

	public String getMaxlimit() {
		return maxlimit;
	}

	public void setMaxlimit(String maxlimit) {
		// Keeps both limit fields in sync
		this.maxlimit = maxlimit;
		amountlimit = maxlimit;
	}

	/**
	 * An unset flag reads as "1", while any value that was set, including an empty string, is
	 * returned unchanged.
	 */
	public String getSelectable() {
		return selectable == null ? "1" : selectable;
	}

	public void setSelectable(String selectable) {
		this.selectable = selectable;
	}

}
