/*
 * Carries one activity record as plain strings: an id, a comment, a creation value, outlet and
 * activity-type references, and follow-on and next-step text. Setters store whatever they get,
 * including null. Three getters replace null with a default, so callers can use their results
 * without a null check.
 */
package telvano.ikya.android.data;

/**
 *
 * This is Activity Class
 *
 */
public class PActivity {
    private String id;
    private String comment;
    private String created;
    private String outlet_id;
    private String activitytype_id;
    private String followon;
    private String nextstep;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(String outlet_id) {
        this.outlet_id = outlet_id;
    }

    /**
     * A missing type id reads as "0" rather than null, but an empty string set by a caller is
     * returned as is; getFollowon and getNextstep below return an empty string for null instead.
     */
    public String getActivitytype_id() {
        return activitytype_id == null ? "0" : activitytype_id;
    }

    public void setActivitytype_id(String activitytype_id) {
        this.activitytype_id = activitytype_id;
    }

    public String getFollowon() {
        return followon == null ? "" : followon;
    }

    public void setFollowon(String followon) {
        this.followon = followon;
    }

    public String getNextstep() {
        return nextstep == null ? "" : nextstep;
    }

    public void setNextstep(String nextstep) {
        this.nextstep = nextstep;
    }


}
