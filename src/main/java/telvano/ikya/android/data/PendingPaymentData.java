/*
 * Pairs a list of pending invoices with a result string; both stay null until set, so callers
 * check for null before iterating.
 */
package telvano.ikya.android.data;

import java.util.List;

public class PendingPaymentData {
	List<PendingInvoice> pendingInvoices;
	private String result;

	public List<PendingInvoice> getPendingInvoices() {
		return pendingInvoices;
	}

	public void setPendingInvoices(List<PendingInvoice> pendinginvoices) {
		this.pendingInvoices = pendinginvoices;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
