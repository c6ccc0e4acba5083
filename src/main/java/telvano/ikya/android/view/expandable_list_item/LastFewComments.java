/*
 * Holds a three-value row whose group label is the literal "Last Few Comments".
 */
package telvano.ikya.android.view.expandable_list_item;

public class LastFewComments extends ExpandedListAdpterChildClass {

    public LastFewComments(String child1, String child2, String child3) {
        super(child1, child2, child3);
        setGroup("Last Few Comments");
    }

}
