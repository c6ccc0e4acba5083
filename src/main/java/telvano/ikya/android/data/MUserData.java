/*
 * Wraps one PUserData behind a getter and setter.
 */
package telvano.ikya.android.data;

public class MUserData {
    private PUserData User;

    public PUserData getUser() {
        return User;
    }

    public void setUser(PUserData user) {
        User = user;
    }
}
