/*
 * Holds a four-value row labelled with TARGETS_AND_ACHIEVEMENTS, whose text is "Targets and
 * Achievements".
 */
package telvano.ikya.android.view.expandable_list_item;

public class TargetsAndAchievementTable extends ExpandedListAdpterChildClass {

    public TargetsAndAchievementTable(String child1, String child2, String child3, String child4) {
        super(child1, child2, child3, child4);
        setGroup(TARGETS_AND_ACHIEVEMENTS);
    }

}
