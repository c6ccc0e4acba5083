package telvano.ikya.android.view.expandable_list_item;

/**
 * Enum used for differentiation of the respective child and group views
 */
public enum ExpandedGroupStates {
    /**
     * The column count of each constant decides which getviewValue overload can build it.
     */
    LastFewSales, LastFewComments, LastFewOrders, Schemes, Maps, CustomFields, LastFewCollections, LastOrderDetails,
    EODOUTLETDETAILS,

    /**
     * Each added constant needs a case in the getviewValue overload that matches its column count.
     */
    TODAYSALES, TODAYORDER, TODAYRETURN, TODAYLOADOUT, TARGETSANDACHIEVEMENTS, ENROLLMENT

}
