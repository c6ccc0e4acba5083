/*
 * Holds a five-value row labelled with LOADOUT_TABLE, whose text is "Today's Details".
 */
package telvano.ikya.android.view.expandable_list_item;

public class LoadoutTable extends ExpandedListAdpterChildClass {

    public LoadoutTable(String child1, String child2, String child3, String child4, String child5) {
        super(child1, child2, child3, child4, child5);
        setGroup(LOADOUT_TABLE);
    }

}
