/*
 * Holds one claim type's settings as strings: a name and an id, an expense title, an editable
 * flag, an expense formula, a claim-limit formula, a selectable flag and field validation. Each
 * getter returns its field unchanged, so anything never set comes back as null.
 */
package telvano.ikya.android.data;

/**
 *
 * This is ClaimType Class
 *
 */
public class PClaimType {
	private String expensetitle;
	private String expenseeditable;
	private String expenseformula;
	/**
	 * Exposed through getClaimLimit and setClaimLimit rather than through accessors named after
	 * the field.
	 */
	private String claimlimitformula;
	private String selectable;

	/**
	 * Stored and returned verbatim; this class does not evaluate the validation or formula
	 * strings.
	 */
	private String fieldvalidation;
	private String name;
	private String id;

	public String getClaimLimit() {
		return claimlimitformula;
	}

	public void setClaimLimit(String mClaimLimit) {
		this.claimlimitformula = mClaimLimit;
	}

	public String getSelectable() {
		return selectable;
	}

	public void setSelectable(String selectable) {
		this.selectable = selectable;
	}

	public String getExpenseformula() {
		return expenseformula;
	}

	public void setExpenseformula(String expenseformula) {
		this.expenseformula = expenseformula;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpenseeditable() {
		return expenseeditable;
	}

	public void setExpenseeditable(String expenseeditable) {
		this.expenseeditable = expenseeditable;
	}

	public String getExpensetitle() {
		return expensetitle;
	}

	public void setExpensetitle(String expensetitle) {
		this.expensetitle = expensetitle;
	}

	public String getFieldvalidation() {
		return fieldvalidation;
	}

	public void setFieldvalidation(String fieldvalidation) {
		this.fieldvalidation = fieldvalidation;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
