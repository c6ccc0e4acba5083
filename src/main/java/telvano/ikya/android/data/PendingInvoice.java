/*
 * Wraps one payment record, reached through getPayment and setPayment.
 */
package telvano.ikya.android.data;

public class PendingInvoice {
	private  PPayment Payment;

	public PPayment getPayment() {
		return Payment;
	}

	public void setPayment(PPayment payment) {
		Payment = payment;
	}
}
