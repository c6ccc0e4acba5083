/*
 * Holds a five-value row labelled with the ENROLLED_SCHEMES text, "Enrollment details".
 */
package telvano.ikya.android.view.expandable_list_item;

public class Enrollment extends ExpandedListAdpterChildClass {

    public Enrollment(String child1, String child2, String child3, String child4, String child5) {
        super(child1, child2, child3, child4, child5);
        setGroup(ENROLLED_SCHEMES);
    }
}
