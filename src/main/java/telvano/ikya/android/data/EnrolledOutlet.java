package telvano.ikya.android.data;

import java.util.List;

/**
 * An enrolled outlet with its invoices.
 */
public class EnrolledOutlet {

	private String outlet_id;
	/**
	 * Returned as held, and null when the outlet carries no invoices.
	 */
	private List<EnrolledInvoices> invoices;

	public String getOutlet_id() {
		return outlet_id;
	}

	public List<EnrolledInvoices> getInvoices() {
		return invoices;
	}
}
