/*
 * Holds a four-value row labelled with lAST_FEW_COLLECTION, "Last Few Collections".
 */
package telvano.ikya.android.view.expandable_list_item;

public class LastFewCollections extends ExpandedListAdpterChildClass {

    public LastFewCollections(String child1, String child2, String child3, String child4) {
        super(child1, child2, child3, child4);
        setGroup(lAST_FEW_COLLECTION);
    }

}
