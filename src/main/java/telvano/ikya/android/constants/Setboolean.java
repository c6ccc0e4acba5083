/*
 * Mixes two kinds of fields: public static non-final flags and values that any code in the process
 * can read and overwrite, and final String keys used to name stored settings. The mutable fields
 * keep whatever was last assigned for as long as the class stays loaded, so a fresh process starts
 * again from these initial values. Callers share this state with no synchronization.
 */
package telvano.ikya.android.constants;

public class Setboolean {
    public static boolean LOGOUT = false;
    public static int CHECK_LOGOUT = 0;
    public static boolean OFFLINE_DATA_PRESENT = false;
    public static boolean CHECK_RETURN_SALE = false;
    public static String GETCOOKIEVAL = "vfsdnvsid3582738";
    public static String GETUSERNAME = "";
    public static String GETPASSWORD = "";
    public static boolean CHECKSESSIONTIMEOUT = false;
    /**
     * Starts as null rather than an empty string, so code that reads it before it is assigned must
     * handle null.
     */
    public static String AREA_ID_FOR_OUTLET = null;
    public static boolean isRunning = false;
    public static final String INFO_PREFERENCES = "InfoPrefs";
    public static final String INFO_PREFERENCES_NAME = "name";
    public static final String INFO_PREFERENCES_NAME2 = "";
    public static final String INFO_PREFERENCES_NAME1 = "pwd";
    public static final String INFO_PREFERENCES_LOGINASUSER = "loginasuser";
    /**
     * A String holding "true", not a boolean, so it must be compared with equals rather than used
     * as a condition.
     */
    public final static String REASON_FOR_ORDER = "true";
    public static final String INFO_PREFERENCES1 = "Password";
    public static final String INFO_TODAYS_BEAT = "todaysBeat";
    public static final String INFO_NEXTDAY_BEAT = "nextDayBeat";

    /**
     * Key names for two tracking time settings, kept beside the beat and user keys below.
     */
    public static final String LOCATION_TRACKING_CUTOFF_TIME = "trackingcutofftime";
    public static final String TRACKGEOLOCTIME = "trackgeolocationtime";

    public static final String INFO_BEAT_PREFERENCES = "Beat";
    public static final String INFO_PREFERENCES_BEATID = "Beatid";
    public static final String INFO_PREFERENCES_BEATNAME = "Beatname";
    public static final String INFO_PREFERENCES_TODAYS_BEATID = "todaysBeatid";
    public static final String INFO_PREFERENCES_TODAYS_BEATNAME = "todaysBeatname";
    /**
     * Same text as INFO_PREFERENCES_BEATNAME, so both names address one stored entry, and writing
     * through either overwrites the other.
     */
    public static final String INFO_PREFERENCES2 = "Beatname";

    public static final String USERID = "userId";
    public static final String COMPANYID = "companyId";
}
