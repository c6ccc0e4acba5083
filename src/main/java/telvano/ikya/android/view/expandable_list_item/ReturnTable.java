/*
 * Holds a four-value row labelled with RETURN_PRODUCTS, "Return Products".
 */
package telvano.ikya.android.view.expandable_list_item;

public class ReturnTable extends ExpandedListAdpterChildClass {

    public ReturnTable(String child1, String child2, String child3, String child4) {
        super(child1, child2, child3, child4);
        setGroup(RETURN_PRODUCTS);
    }

}
