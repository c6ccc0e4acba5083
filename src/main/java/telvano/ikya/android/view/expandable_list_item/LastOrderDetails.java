/*
 * Holds a three-value row labelled with LAST_ORDER_DETAILS, which is built from the order alias.
 */
package telvano.ikya.android.view.expandable_list_item;

public class LastOrderDetails extends ExpandedListAdpterChildClass {

    public LastOrderDetails(String child1, String child2, String child3) {
        super(child1, child2, child3);
        setGroup(LAST_ORDER_DETAILS);
    }

}
