package telvano.ikya.android.data;

import java.util.List;

/**
 * One field of a claim form: its name, label, type, the value entered and its options.
 * buf holds an image taken for the field; it is never part of the server data.
 */
public class PClaimFields {

	private String id;
	private String name;
	private String label;
	private String type;
	private String value;
	/**
	 * required, is_visible and isdependant are flags held as text.
	 */
	private String required;
	private String is_visible;
	private String isdependant;
	private List<PClaimfieldoption> Claimfieldoption;
	private byte[] buf;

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

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getIs_visible() {
		return is_visible;
	}

	public String getIsdependant() {
		return isdependant;
	}

	public void setIsdependant(String isdependant) {
		this.isdependant = isdependant;
	}

	public List<PClaimfieldoption> getClaimfieldoption() {
		return Claimfieldoption;
	}

	/**
	 * Returns the array itself, not a copy, so writing into it changes this field's image.
	 */
	public byte[] getBuf() {
		return buf;
	}

	/**
	 * Stores the caller's array as it is, so later changes by the caller show here.
	 */
	public void setBuf(byte[] buf) {
		this.buf = buf;
	}

}
