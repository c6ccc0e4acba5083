package telvano.ikya.android.data;

/**
 * Login response: the result, the reason, and on success the domain to call, its cookie and
 * the user's role.
 */
public class MLogin {

	private boolean Result;
	private String Reason;
	/**
	 * The cookie belongs to the domain, so store or replace the two together.
	 */
	private String cookie;
	private String domain;
	/**
	 * All three role values are text, the ids included.
	 */
	private String roleId;
	private String roleName;
	private String roleSpecificId;

	public boolean getResult() {
		return Result;
	}

	/**
	 * Unlike most responses here, every field has a setter, so a MLogin can also be built or
	 * changed in code.
	 */
	public void setResult(boolean result) {
		Result = result;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleSpecificId() {
		return roleSpecificId;
	}

	public void setRoleSpecificId(String roleSpecificId) {
		this.roleSpecificId = roleSpecificId;
	}
}
