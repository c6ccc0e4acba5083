/*
 * Holds a three-value row whose group label is the GROUP_CUSTOM_FIELDS text.
 */
package telvano.ikya.android.view.expandable_list_item;

public class CustomFields extends ExpandedListAdpterChildClass {

    public CustomFields(String child1, String child2, String child3) {
        super(child1, child2, child3);
        setGroup(GROUP_CUSTOM_FIELDS);
    }


}
