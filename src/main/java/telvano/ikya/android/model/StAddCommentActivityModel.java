/*
 * Holds nothing and does nothing: the constructor ignores the application model it receives.
 */
package telvano.ikya.android.model;

public class StAddCommentActivityModel {

    public StAddCommentActivityModel(ApplicationModel mAppModel) {
    }

}
