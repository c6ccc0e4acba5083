/*
 * Holds a three-value row labelled with GROUP_SCHEMES, whose text is "Schemes".
 */
package telvano.ikya.android.view.expandable_list_item;

public class Schemes extends ExpandedListAdpterChildClass {

    public Schemes(String child1, String child2, String child3) {
        super(child1, child2, child3);
        setGroup(GROUP_SCHEMES);
    }

}
