/*
 * Carries the outcome of a post call: two independent result flags, a reason text, an id, ids for
 * mobile health and stock transfer records, a nested Data payload and a list of
 * insufficient-inventory entries. Every member is a plain field with accessors.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.data.loadout.DInsufficientInventory;

import java.util.List;

public class PostBasicResponse {

	private Data data;
	private String mobileHealthId;
	private String stocktransferId;
	/**
	 * Result and result are separate fields: getResult and setResult use the capitalised one,
	 * getResult1 and setResult1 the lower-case one, so setting one never changes the other.
	 */
	private boolean Result;
	private boolean result;
	private String Reason;
	private String Id;
	/**
	 * Stays null unless setInsufficientSku is called, so callers reading it must handle null.
	 */
	private List<DInsufficientInventory> insufficientSku;

	public void setStocktransferId(String stockTransferId) {
		this.stocktransferId = stockTransferId;
	}

	public String getStocktransferId() {
		return stocktransferId;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getMobileHealthId() {
		return mobileHealthId;
	}

	public void setMobileHealthId(String mobileHealthId) {
		this.mobileHealthId = mobileHealthId;
	}

	public boolean getResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	public boolean getResult1() {
		return result;
	}

	public void setResult1(boolean result1) {
		this.result = result1;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		this.Reason = reason;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public List<DInsufficientInventory> getInsufficientSku() {
		return insufficientSku;
	}

	public void setInsufficientSku(List<DInsufficientInventory> insufficientSku) {
		this.insufficientSku = insufficientSku;
	}
}
