package telvano.ikya.android.data;

/**
 * One credit or debit note of an outlet, with its amount and the balance still open.
 */
public class PCdnote {

	private String id;
	private String type;
	private String transaction_type;
	private String transactionid;
	private String amount;
	/**
	 * The amount and the open balance are separate text values; parse both before comparing them.
	 */
	private String balance;
	private String fordate;
	private String created;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTransaction_type() {
		return transaction_type;
	}

	public String getTransactionid() {
		return transactionid;
	}

	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getFordate() {
		return fordate;
	}

	public String getCreated() {
		return created;
	}

}
