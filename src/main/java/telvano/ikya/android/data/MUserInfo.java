/*
 * Aggregates a PUser with its district names, a PHeadquarter, a tomorrowbeatname string, two lists
 * of DCustomFields and a list of Appcallsequence entries. Each getter returns the stored reference
 * or null, and nothing here computes or checks values.
 */
package telvano.ikya.android.data;

import java.util.List;

public class MUserInfo {
    private PUser User;
    private List<String> Districts;
    private PHeadquarter Headquarter;
    private String tomorrowbeatname;
    /**
     * UserCustomField and UserCustomData share the DCustomFields type but are stored and set
     * separately; nothing links their contents.
     */
    private List<DCustomFields> UserCustomField;
    private List<DCustomFields> UserCustomData;
    /**
     * The field reuses its element type's name; Java tells them apart by context, so inside the
     * accessors the bare name means this field.
     */
    private List<Appcallsequence> Appcallsequence;

    public PUser getUser() {
        return User;
    }

    public void setUser(PUser user) {
        User = user;
    }

    public String getTomorrowbeatname() {
        return tomorrowbeatname;
    }

    public void setTomorrowbeatname(String tomorrowbeatname) {
        this.tomorrowbeatname = tomorrowbeatname;
    }

    public List<DCustomFields> getUserCustomField() {
        return UserCustomField;
    }

    public void setUserCustomField(List<DCustomFields> userCustomField) {
        UserCustomField = userCustomField;
    }

    public List<DCustomFields> getUserCustomData() {
        return UserCustomData;
    }

    public void setUserCustomData(List<DCustomFields> userCustomData) {
        UserCustomData = userCustomData;
    }

    public List<Appcallsequence> getAppcallsequence() {
        return Appcallsequence;
    }

    public void setAppcallsequence(List<Appcallsequence> appcallsequence) {
        Appcallsequence = appcallsequence;
    }

    public List<String> getDistricts() {
        return Districts;
    }

    public void setDistricts(List<String> districts) {
        Districts = districts;
    }

    public PHeadquarter getHeadquarter() {
        return Headquarter;
    }

    public void setHeadquarter(PHeadquarter headquarter) {
        Headquarter = headquarter;
    }
}
