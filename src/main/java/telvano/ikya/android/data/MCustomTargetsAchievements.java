/*
 * Pairs a PTarget with a category name and a skunitId, all plain stored values.
 */
package telvano.ikya.android.data;

public class MCustomTargetsAchievements {

    private PTarget mTarget;
    private String mCategoryName;

    public PTarget getTarget() {
        return mTarget;
    }

    public void setTarget(PTarget target) {
        this.mTarget = target;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getSkunitId() {
        return skunitId;
    }

    public void setSkunitId(String skunitId) {
        this.skunitId = skunitId;
    }

    /**
     * Declared after its accessors; starts null until setSkunitId is called.
     */
    private String skunitId;
}
