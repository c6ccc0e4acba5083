/*
 * Holds a three-value row whose group label is the literal "Maps".
 */
package telvano.ikya.android.view.expandable_list_item;

public class Maps extends ExpandedListAdpterChildClass {

    public Maps(String child1, String child2, String child3) {
        super(child1, child2, child3);
        setGroup("Maps");
    }

}
