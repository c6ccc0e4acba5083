/*
 * Lists candidate server base addresses, picks one as BASE_URL and builds the login endpoints from
 * it; Constant also compares BASE_URL with RELEASE_BASE2 to choose company ids.
 */
package telvano.ikya.android.constants;

public class Apiconst {
	
	public static final String TESTIG_BASE="http://signup.salesapp.example/";
	
	
	public static final String RELEASE_BASE2="http://salesapp.example/";
	
	public static final String STAGING_BASE6="http://staging.salesapp.example/";
	
	public static final String STAGING_TESTING_BASE_="http://192.168.2.6/";
	
	
	public static final String BASE_URL = RELEASE_BASE2;
	
	public static final String LOGIN_REQUEST = BASE_URL + "users/pdalogin";
	
	public static final String IS_LOGGED_IN=BASE_URL+"users/isloggedin";
}
