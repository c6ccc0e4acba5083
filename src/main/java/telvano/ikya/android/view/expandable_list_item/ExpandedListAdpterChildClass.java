/*
 * Holds the text for one row of an expandable list: up to five child strings plus a group label.
 * Each subclass picks the constructor that matches how many values its row has. It then calls
 * setGroup with one of the label constants declared here, so the label is fixed when the row is
 * built unless setGroup is called again. The fields have plain getters and setters, and a row
 * never rechecks that its values match its group.
 */
package telvano.ikya.android.view.expandable_list_item;

import telvano.ikya.android.constants.UiAliasConstantValues;

/**
 * Parent Child class which holds data for creating EXpandable List's Child View and group view.
 * This class is next extended by many subclasses and creates object for particular views
 */
public class ExpandedListAdpterChildClass {
    /**
     * These are the labels the row subclasses pass to setGroup. Those built from
     * UiAliasConstantValues are concatenated once, when this class is initialized.
     */
    public static final String LOADOUT_TABLE = "Today's Details";
    public static final String RETURN_PRODUCTS = "Return Products";
    public static final String TODAYS_ORDERS = "Today's Orders";
    public static final String TODAYS_SALES = "Today's Sales";
    public static final String GROUP_SCHEMES = "Schemes";
    public static final String OUTSADDEDTODAY = UiAliasConstantValues.OUTLET + "(s) Added Today";
    public static final String EODOUTLETDETAILS = "More " + UiAliasConstantValues.OUTLET + " Details";
    /**
     * These labels are not final, so reassigning one changes the label only for rows created
     * afterward, because setGroup stores the string at construction. This one holds the same text
     * as EODOUTLETDETAILS.
     */
    public static String GROUP_CUSTOM_FIELDS = "More " + UiAliasConstantValues.OUTLET + " Details";
    public static String GROUP_LAST_FEW_ORDERS = "Last Few " + UiAliasConstantValues.ORDER + "(s)";
    public static String LAST_ORDER_DETAILS = "Last " + UiAliasConstantValues.ORDER + " Details";
    public static String lAST_FEW_COLLECTION = "Last Few Collections";
    public static String TARGETS_AND_ACHIEVEMENTS = "Targets and Achievements";
    public static String ENROLLED_SCHEMES = "Enrollment details";
    public static  String LAST_FEW_SALES="Last Few Sales "+UiAliasConstantValues.SALE+"(s)";
    /**
     * These hold the row's text values; a field stays null when the chosen constructor does not
     * take it.
     */
    private String child1;
    private String child2;
    private String child3;
    private String group;
    private String child4;
    private String child5;

    /**
     * A three-value row leaves child4 and child5 null, and group stays null until setGroup is
     * called.
     */
    public ExpandedListAdpterChildClass(String child1, String child2, String child3) {
        this.child1 = child1;
        this.child2 = child2;
        this.child3 = child3;
    }

    /**
     * A four-value row leaves child5 null.
     */
    public ExpandedListAdpterChildClass(String child1, String child2, String child3, String child4) {
        this.child1 = child1;
        this.child2 = child2;
        this.child3 = child3;
        this.child4 = child4;
    }

    public ExpandedListAdpterChildClass(String child1, String child2, String child3, String child4, String child5) {
        this.child1 = child1;
        this.child2 = child2;
        this.child3 = child3;
        this.child4 = child4;
        this.child5 = child5;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Returns child1; the first value has no numbered getter or setter.
     */
    public String getchild() {
        return child1;
    }

    public void setchild(String str) {
        this.child1 = str;
    }

    public String getchild2() {
        return child2;
    }

    public void setchild2(String str) {
        this.child2 = str;
    }

    public String getchild3() {
        return child3;
    }

    public void setchild3(String str) {
        this.child3 = str;
    }

    public String getChild4() {
        return child4;
    }

    public void setChild4(String child4) {
        this.child4 = child4;
    }

    public String getChild5() {
        return child5;
    }

    public void setChild5(String child5) {
        this.child5 = child5;
    }

}
