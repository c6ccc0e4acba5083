package telvano.ikya.android.view.expandable_list_item;

/**
 * Class for creating object for a particular view with data for binding to specific list row view
 */
public class DataProvider {
    /**
     * Function for creating view. This function requires 3 parameters to bind in row view for Expandable list .
     * Three Textview are present in a row so data is passed as 3 string arguments
     *
     * @param type   Enum to differentiate the text view's name for which box is to be created
     * @return object created for particular specific table with given string, or null for an unhandled type
     */
    public static ExpandedListAdpterChildClass getviewValue(String child1, String child2, String child3,
                                                            ExpandedGroupStates type) {
        // Stays null when the type has no three-column row, so callers must check the result
        // before use.
        ExpandedListAdpterChildClass mExpandedListAdpterChildClass = null;
        // A null type throws NullPointerException here, since switching on an enum dereferences
        // it.
        switch (type) {
            case LastFewComments:
                mExpandedListAdpterChildClass = new LastFewComments(child1, child2, child3);
                break;

            case Schemes:
                mExpandedListAdpterChildClass = new Schemes(child1, child2, child3);
                break;

            case Maps:
                mExpandedListAdpterChildClass = new Maps(child1, child2, child3);
                break;
            case CustomFields:
                mExpandedListAdpterChildClass = new CustomFields(child1, child2, child3);
                break;
            case LastOrderDetails:
                mExpandedListAdpterChildClass = new LastOrderDetails(child1, child2, child3);
                break;
            case EODOUTLETDETAILS:
                mExpandedListAdpterChildClass = new EODOUTLETDETAILS(child1, child2, child3);
                break;
            // Types with four or five columns land here, so picking the wrong overload gives null
            // rather than an error.
            default:
                break;
        }
        return mExpandedListAdpterChildClass;
    }


    /**
     * Function for creating view. This function requires 4 parameters to bind in row view for Expandable list .
     * Data is passed as 4 string arguments
     *
     * @param type   Enum to differentiate the text view's name for which box is to be created
     * @return object created for particular specific table with given string, or null for an unhandled type
     */

    public static ExpandedListAdpterChildClass getviewValue(String child1, String child2, String child3, String child4,
                                                            ExpandedGroupStates type) {
        // Only the four-column types are built here; any other type returns null.
        ExpandedListAdpterChildClass mExpandedListAdpterChildClass = null;
        switch (type) {
            // TODAYRETURN maps to ReturnTable, whose class name does not match the enum constant
            // name.
            case TODAYRETURN:
                mExpandedListAdpterChildClass = new ReturnTable(child1, child2, child3, child4);
                break;
            case LastFewOrders:
                mExpandedListAdpterChildClass = new LastFewOrders(child1, child2, child3, child4);
                break;

            // TARGETSANDACHIEVEMENTS builds TargetsAndAchievementTable, which takes four values.
            case TARGETSANDACHIEVEMENTS:
                mExpandedListAdpterChildClass = new TargetsAndAchievementTable(child1, child2, child3, child4);
                break;
            case LastFewCollections:
                mExpandedListAdpterChildClass = new LastFewCollections(child1, child2, child3, child4);
                break;

            default:
                break;
        }
        return mExpandedListAdpterChildClass;
    }

    /**
     * Function for creating view. This function requires 5 parameters to bind in row view for Expandable list .
     * Data is passed as 5 string arguments
     *
     * @param type   Enum to differentiate the text view's name for which box is to be created
     * @return object created for particular specific table with given string, or null for an unhandled type
     */
    public static ExpandedListAdpterChildClass getviewValue(String child1, String child2, String child3, String child4, String child5,
                                                            ExpandedGroupStates type) {
        // Only the five-column types are built here; any other type returns null.
        ExpandedListAdpterChildClass mExpandedListAdpterChildClass = null;
        switch (type) {
            // TODAYSALES maps to TotalSalesTable, and TODAYLOADOUT maps to LoadoutTable.
            case TODAYSALES:
                mExpandedListAdpterChildClass = new TotalSalesTable(child1, child2, child3, child4, child5);
                break;

            case TODAYORDER:
                mExpandedListAdpterChildClass = new OrderTable(child1, child2, child3, child4, child5);
                break;
            case TODAYLOADOUT:
                mExpandedListAdpterChildClass = new LoadoutTable(child1, child2, child3, child4, child5);
                break;
            case LastFewSales:
                mExpandedListAdpterChildClass = new LastFewSales(child1, child2, child3, child4, child5);
                break;

            // ENROLLMENT builds Enrollment, whose group label is ENROLLED_SCHEMES.
            case ENROLLMENT:
                mExpandedListAdpterChildClass = new Enrollment(child1, child2, child3, child4, child5);
                break;
            default:
                break;
        }
        return mExpandedListAdpterChildClass;
    }
}
