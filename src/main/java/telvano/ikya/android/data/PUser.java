/*
 * A mutable holder for one user's profile: identity and contact strings, money-like values, a
 * default area, and nested workflow, attendance, call-sequence and tab-sequence data. Every member
 * is a plain getter and setter except two getters that substitute defaults. getProfilepicurl fills
 * in and stores a fixed base URL when the field is null. getOutletenrolmaxlimit reports "0" for
 * null without storing it. No method checks or converts a value, so callers get exactly what was
 * set.
 */
package telvano.ikya.android.data;

import java.util.List;

public class PUser {
	private String cmd;
	private String id;
	private String username;
	private String name;
	private String email;
	private String	phoneno;
	private String address;
	/**
	 * Credit limit and balance are kept as strings; nothing here parses them, so any arithmetic
	 * needs the caller to convert and handle null or malformed text.
	 */
	private String creditlimit;
	private String balance;
	private String company_id;
	private DAttendanceWorkflow attendance;
	private String profilepicurl;
	private String defaultareaid;
	/**
	 * Exposed through getWorkflow and setWorkflow, not through accessors named after this plural
	 * field.
	 */
	private UserWorkflow workflows;
	private String defaultareaname;
	/**
	 * Stored as text; a null here reads back as "0" through its getter.
	 */
	private String 	outletenrolmaxlimit;
	/**
	 * These capitalized list and approver fields are reached through accessors with ordinary
	 * lower-case-first names.
	 */
	private List<String> Districts;
	private List<Appcallsequence> Appcallsequence;
	private String Approver;
	private List<MaintabSequence> Maintabsequence;
	private String designation;
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	
	
	public String getDefaultareaname() {
		return defaultareaname;
	}
	public void setDefaultareaname(String defaultareaname) {
		this.defaultareaname = defaultareaname;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhoneno() {
		return phoneno;
	}
	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCreditlimit() {
		return creditlimit;
	}
	public void setCreditlimit(String creditlimit) {
		this.creditlimit = creditlimit;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public UserWorkflow getWorkflow() {
		return workflows;
	}
	public void setWorkflow(UserWorkflow workflows) {
		this.workflows = workflows;
	}
	
	public DAttendanceWorkflow getAttendance() {
		return this.attendance;
	}
	public void setAttendance(DAttendanceWorkflow attendance) {
		this.attendance=attendance;
	}
	
	/**
	 * @return the profilepicurl
	 */
	public String getProfilepicurl() {
		// On a null read the fixed base URL is written through the setter, so later reads return
		// that same stored value until a new one is set.
		if(profilepicurl == null){
			setProfilepicurl("https://s3-ap-southeast-1.amazonaws.com/userprofilepic/");
		}
		return profilepicurl;
	}
	/**
	 * @param profilepicurl the profilepicurl to set
	 */
	public void setProfilepicurl(String profilepicurl) {
		this.profilepicurl = profilepicurl;
	}
	/**
	 * @return the defaultareaid
	 */
	public String getDefaultareaid() {
		return defaultareaid;
	}
	/**
	 * @param defaultareaid the defaultareaid to set
	 */
	public void setDefaultareaid(String defaultareaid) {
		this.defaultareaid = defaultareaid;
	}

	public String getOutletenrolmaxlimit() {
		// Null is reported as "0" but the field itself stays null; for example, unset gives "0",
		// and after setting "25" the getter returns "25".
		return outletenrolmaxlimit == null? "0" : outletenrolmaxlimit;
	}
	public void setOutletenrolmaxlimit(String outletenrolmaxlimit) {
		this.outletenrolmaxlimit = outletenrolmaxlimit;
	}
	public List<Appcallsequence>  getAppcallsequence() {
		return Appcallsequence;
	}
	public void setAppcallsequence(List<Appcallsequence>  Appcallsequence) {
		this.Appcallsequence = Appcallsequence;
	}
	public List<String>  getDistricts() {
		return Districts;
	}
	public void setDistricts(List<String>  Districts) {
		this.Districts = Districts;
	}
	public String  getApprover() {
		return Approver;
	}
	public void setApprover(String  Approver) {
		this.Approver = Approver;
	}
	/**
	 * The getter name uses a capital S while the field spells it Maintabsequence.
	 */
	public List<MaintabSequence> getMaintabSequence() {
		return Maintabsequence;
	}
	public void setMaintabSequence(List<MaintabSequence> Maintabsequence) {
		this.Maintabsequence = Maintabsequence;
	}
	
	public String getDesignation() {
		return this.designation;
	}
	public void setDesignation(String designation) {
		this.designation = designation;
	}
	
}
