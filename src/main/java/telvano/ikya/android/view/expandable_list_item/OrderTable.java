/*
 * Holds a five-value row labelled with TODAYS_ORDERS, whose text is "Today's Orders".
 */
package telvano.ikya.android.view.expandable_list_item;

public class OrderTable extends ExpandedListAdpterChildClass {

    public OrderTable(String child1, String child2, String child3, String child4, String child5) {
        super(child1, child2, child3, child4, child5);
        setGroup(TODAYS_ORDERS);
    }

}
