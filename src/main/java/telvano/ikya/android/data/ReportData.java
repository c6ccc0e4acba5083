package telvano.ikya.android.data;

/**
 * One report to show: its label and url, with the login details needed to open it.
 */
public class ReportData {

	private String name;
	private String label;
	private String url;
	/**
	 * domainUrl, cookie and userId are the login details for opening the report. They are set by
	 * the caller, not looked up here.
	 */
	private String domainUrl;
	private String cookie;
	private String userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDomainUrl() {
		return domainUrl;
	}

	public void setDomainUrl(String domainUrl) {
		this.domainUrl = domainUrl;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
