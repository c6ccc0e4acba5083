/*
 * Holds a four-value row labelled with GROUP_LAST_FEW_ORDERS, which is built from the order alias.
 */
package telvano.ikya.android.view.expandable_list_item;

public class LastFewOrders extends ExpandedListAdpterChildClass {

    public LastFewOrders(String child1, String child2, String child3, String child4) {
        super(child1, child2, child3, child4);
        setGroup(GROUP_LAST_FEW_ORDERS);
    }

}
