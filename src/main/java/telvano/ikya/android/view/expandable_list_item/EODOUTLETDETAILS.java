/*
 * Holds a three-value row labelled with the EODOUTLETDETAILS constant from the parent class.
 */
package telvano.ikya.android.view.expandable_list_item;

public class EODOUTLETDETAILS extends ExpandedListAdpterChildClass {

    public EODOUTLETDETAILS(String child1, String child2, String child3) {
        super(child1, child2, child3);
        setGroup(ExpandedListAdpterChildClass.EODOUTLETDETAILS);
    }

}
