/*
 * Holds seven strings describing a scheme record: SKU unit id, scheme id, a for-SKU-unit id and
 * for-quantity, a free quantity, a free value and free cash, each with a plain getter and setter.
 */
package telvano.ikya.android.data;

public class SchemeAppliedInfo {

	private String mSkunitId;
	private String mSchemeId;
	private String mForSkunitId;
	/**
	 * Quantities and cash are kept as text, so callers must parse them before any arithmetic; no
	 * field is checked or defaulted, and unset ones read as null.
	 */
	private String mForQuantity;
	private String mFreeQuantity;
	private String mFree;
	private String mFreeCash;

	public String getSkunitId() {
		return mSkunitId;
	}

	public void setSkunitId(String skunitId) {
		this.mSkunitId = skunitId;
	}

	public String getFree() {
		return mFree;
	}

	public void setFree(String free) {
		this.mFree = free;
	}

	public String getSchemeId() {
		return mSchemeId;
	}

	public void setSchemeId(String schemeId) {
		this.mSchemeId = schemeId;
	}

	public String getForSkunitId() {
		return mForSkunitId;
	}

	public void setForSkunitId(String forSkunitId) {
		this.mForSkunitId = forSkunitId;
	}

	public String getForQuantity() {
		return mForQuantity;
	}

	public void setForQuantity(String forQuantity) {
		this.mForQuantity = forQuantity;
	}

	public String getFreeQuantity() {
		return mFreeQuantity;
	}

	public void setFreeQuantity(String freeQuantity) {
		this.mFreeQuantity = freeQuantity;
	}

	public String getFreeCash() {
		return mFreeCash;
	}

	public void setFreeCash(String freeCash) {
		this.mFreeCash = freeCash;
	}

}
