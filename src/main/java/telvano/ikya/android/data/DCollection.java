/*
 * Holds one recorded collection with its optional cheque details. Most getters store a default in
 * place of null: "0" for the amount, "NA" for the for-date and empty strings otherwise. id and
 * Check stay null until set.
 */
package telvano.ikya.android.data;

public class DCollection {
	private String id;
	private String amount;
	private String mode;
	private String date;
	private String voucherno;
	private String fordate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private DCheck Check;

	public DCheck getCheck() {
		return Check;
	}

	public void setCheck(DCheck check) {
		Check = check;
	}

	public String getAmount() {
		if(null == amount)
		{
			setAmount("0");
		}
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMode() {
		if(null == mode)
		{
			setMode("");
		}
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDate() {
		if(null == date)
		{
			setDate("");
		}
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getVoucherno() {
		if(null == voucherno)
		{
			setVoucherno("");
		}
		return voucherno;
	}

	public void setVoucherno(String voucherno) {
		this.voucherno = voucherno;
	}

	public String getFordate() {
		// The all-zero date string is treated like a missing value and replaced with "NA", which
		// is then stored in the field.
		if((null == fordate)||("0000-00-00".equals(fordate)))
		{
			fordate = "NA";
		}
		return fordate;
	}

	public void setFordate(String fordate) {
		this.fordate = fordate;
	}
}
