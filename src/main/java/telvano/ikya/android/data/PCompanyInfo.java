/*
 * Holds a company's profile and account figures as String fields declared on one line. These cover
 * identity and contact details, several registration numbers, a logo URL, user and record limits
 * with per-user and per-record rates, a current balance and a retail-invoice value. Every accessor
 * returns or assigns its field directly with no defaults, so anything not set reads as null.
 */
package telvano.ikya.android.data;

/**
 *
 * This is CompanyInfo Class
 *
 */
public class PCompanyInfo {
	/**
	 * The fields have no access modifier, so other classes in this package can read and write them
	 * directly without going through the accessors.
	 */
	String id,name,address,phoneno,email,taxno,tnc,cstno,lbtno,logo_url,userslimit,recordslimit,rateperrecord,rateperuser,currentbalance,retailinvoice;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTaxno() {
		return taxno;
	}

	public void setTaxno(String taxno) {
		this.taxno = taxno;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}


	/**
	 * Limits, rates and the balance are held as text, so any arithmetic on them requires the
	 * caller to parse them and to handle null.
	 */
	public String getUserslimit() {
		return userslimit;
	}

	public void setUserslimit(String userslimit) {
		this.userslimit = userslimit;
	}

	public String getRecordslimit() {
		return recordslimit;
	}

	public void setRecordslimit(String recordslimit) {
		this.recordslimit = recordslimit;
	}

	public String getRateperuser() {
		return rateperuser;
	}

	public void setRateperuser(String rateperuser) {
		this.rateperuser = rateperuser;
	}

	public String getRateperrecord() {
		return rateperrecord;
	}

	public void setRateperrecord(String rateperrecord) {
		this.rateperrecord = rateperrecord;
	}

	public String getCurrentbalance() {
		return currentbalance;
	}

	public void setCurrentbalance(String currentbalance) {
		this.currentbalance = currentbalance;
	}

	/**
	 * @return the cstno
	 */
	public String getCstno() {
		return cstno;
	}

	/**
	 * @param cstno the cstno to set
	 */
	public void setCstno(String cstno) {
		this.cstno = cstno;
	}

	/**
	 * @return the tnc
	 */
	public String getTnc() {
		return tnc;
	}

	/**
	 * @param tnc the tnc to set
	 */
	public void setTnc(String tnc) {
		this.tnc = tnc;
	}

	/**
	 * @return the lbtno
	 */
	public String getLbtno() {
		return lbtno;
	}

	/**
	 * @param lbtno the lbtno to set
	 */
	public void setLbtno(String lbtno) {
		this.lbtno = lbtno;
	}

	/**
	 * Returned unchanged, with no default, like every other accessor in this class.
	 */
	public String getRetailinvoice() {
		return retailinvoice;
	}

	public void setRetailinvoice(String retailinvoice) {
		this.retailinvoice = retailinvoice;
	}
}
