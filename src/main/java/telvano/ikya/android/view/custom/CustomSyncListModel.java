/*
 * Holds one row of the sync list: a display label, a command id that tells which data set the row
 * stands for, a selected flag and a list position. The integer constants are the command ids and
 * the string constants are row labels. The outlet-based labels are built once from the outlet
 * alias through getoutletName, when the class is initialised, so a later change to the alias does
 * not alter them.
 */
package telvano.ikya.android.view.custom;

import telvano.ikya.android.constants.UiAliasConstantValues;

/**
 * Model object class for an item of the sync list
 */
public class CustomSyncListModel {
    /**
     * Command ids, numbered 0 to 29 in sequence, stored in mCommand by the constructor or
     * setCommand.
     */
    public static final int CHANGE_PASSWORD = 0;
    public static final int GETCOLLATERALS = 1;
    public static final int GETCOMPANYINFO = 2;
    public static final int GETCUSTOMACTIVITYFIELDS = 3;
    public static final int GETCUSTOMEXTRAFIELDS = 4;
    public static final int GETCUSTOMOUTLETFIELDS = 5;
    public static final int GETALLOUTLETS = 6;
    public static final int GETOUTLETTYPE = 7;
    public static final int GETPRODUCTINFO = 8;
    public static final int GETDISCOUNTS = 9;
    public static final int GETSCHEMES = 10;
    public static final int GETUSERINFO = 11;
    public static final int GET_TARGETS_AND_ACHIEVEMENTS = 12;
    public static final int GETALLAREAS = 13;
    public static final int COMPETITOR_SKUNITS = 14;
    public static final int GET_TARGET_AND_ACHIEVEMENTS_FOR_DISTRIBUTER = 15;
    public static final int GET_PERFORMANCE_FOR_LAST_SIX_DAYS = 16;
    public static final int GET_RETURN_REASON = 17;
    public static final int GET_BEAT_JUMP_REASON = 18;
    public static final int GET_ORDER_REJECT_REJECT = 19;
    public static final int GET_TASK = 20;
    public static final int GET_INVENTORIES = 21;
    public static final int GET_UNFULFILLED_ORDERS = 22;
    public static final int GET_WORKFLOW_REASON = 23;
    public static final int GET_POP_INFO = 24;
    public static final int GET_REPORT_URLS = 25;
    public static final int GET_GENERIC_FORM_FIELDS = 26;
    public static final int GET_DISCOUNT_CATEGORY_DISCOUNTS = 27;
    public static final int GET_MAPPED_WAREHOUSE = 28;
    public static final int GET_FOCUS_SKUS = 29;
    public static final String CHANGE_PASSWORD_STR = "Change Password";
    public static final String COLLATERALS = "Collaterals";
    public static final String COMPANYINFO = "Company Info";
    public static final String CUSTOMACTIVITYFIELDS = "Custom Activity Fields";
    public static final String CUSTOMEXTRAFIELDS = "Custom Extra Fields";
    public static final String AREAS = "Area";
    /**
     * These three labels are computed during class initialisation, and the first call can also
     * write a default into the shared outlet alias.
     */
    public static final String OUTLETS = getoutletName() + "(s)";
    public static final String OUTLETTYPES = getoutletName() + " Type";
    public static final String CUSTOMOUTLETFIELDS = "Custom " + getoutletName()
            + " Fields";
    public static final String PRODUCTINFO = "Products Info";
    public static final String DISCOUNTS = "Discounts";
    public static final String SCHEMES = "Schemes";
    public static final String USERINFO = "User Info";
    public static final String TARGETS_AND_ACHIEVEMENTS = "Targets and Achievements";
    public static final String TARGETS_AND_ACHIEVEMENT_FOR_DISTRIBUTER = "Targets and Achievements (Distributor)";

    public static final String COMPETITOR_SKUNITS_STR = "Competitor Products";

    public static final String PERFORMANCE_FOR_LAST_SIX_DAYS = "Last 15 days Performance";

    public static final String RETURN_REASON = "Get Return Reason(s)";

    public static final String BEAT_JUMP_REASON = "Get Beat jump Reason(s)";

    public static final String ORDER_REJECT_REASON = "Get Order reject Reason(s)";

    public static final String TASKS = "Get Tasks";

    public static final String INVENTORIES = "Get Inventories";

    public static final String UNFULFILLED_ORDER = "Get Unfulfilled Orders";

    public static final String WORKFLOW_REASON = "Get Workflow Reasons";

    public static final String POP = "Get POP";

    public static final String GENERIC_FORM_FIELDS = "Generic Form Fields";

    private String name;
    /**
     * Starts false until setSelected is called.
     */
    private boolean selected;
    private int mCommand;
    /**
     * Starts at 0 and changes only through setPosition.
     */
    private int mPosition;

    /**
     * constructor
     * 
     * @param name
     *            : Name of the data set to be displayed
     * @param command
     *            : Flag to identify the data set
     */
    public CustomSyncListModel(String name, int command) {
        super();
        this.name = name;
        // The command is stored as given, with no check against the constants above.
        mCommand = command;

    }

    /**
     * returns the Name
     * 
     * @return : Name as String
     */
    public String getName() {
        return name;
    }

    /**
     * Finds whether is item is selected in the List
     * 
     * @return : true if selected false, otherwise
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set item as selected in the List
     * 
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Find the display name of Outlets, defaulting to "Outlet" when no alias
     * is set
     * 
     * @return : display name of Outlets
     */
    public static String getoutletName() {

        // Side effect: a blank or whitespace-only alias is replaced in the shared
        // UiAliasConstantValues.OUTLET, so every later reader also gets "Outlet". Example: "  "
        // trims to "" and becomes "Outlet".
        if (UiAliasConstantValues.OUTLET.trim().equalsIgnoreCase("")) {
            UiAliasConstantValues.OUTLET = "Outlet";
        }

        // A non-blank alias is returned untrimmed.
        return UiAliasConstantValues.OUTLET;
    }

    /**
     * returns the command id
     * 
     * @return : command
     */
    public int getCommand() {
        return mCommand;
    }

    /**
     * set the command id
     * 
     * 
     */
    public void setCommand(int mCommand) {
        this.mCommand = mCommand;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

}
