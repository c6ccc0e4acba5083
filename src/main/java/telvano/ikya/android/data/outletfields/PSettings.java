/*
 * Holds one outlet field's settings as plain getters and setters: flags, grouping, styling,
 * restrictions, a Qen value and a DependsOn link. Every flag and count is kept as a string.
 * Callers therefore compare or parse the text themselves, and nothing here validates it.
 */
package telvano.ikya.android.data.outletfields;

public class PSettings {

    /**
     * The leading underscore is kept in both the field name and its accessor names.
     */
    private String _persistable;
    private Qen en;
    private String groupno;
    /**
     * required, fordevice, addmore and editable are strings, not booleans, and nothing here turns
     * them into true or false.
     */
    private String required;
    private String fordevice;
    private String styles;
    private String restriction;
    /**
     * Stays null until setDependson is called, and getDependson() returns it as it is.
     */
    private DependsOn dependson;
    private String addmore;
    private String editable;
    /**
     * count is a string as well, with no numeric or range check applied.
     */
    private String count;

    public Qen getEn() {
        return en;
    }

    public void setEn(Qen en) {
        this.en = en;
    }

    public String get_persistable() {
        return _persistable;
    }

    public void set_persistable(String _persistable) {
        this._persistable = _persistable;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getFordevice() {
        return fordevice;
    }

    public void setFordevice(String fordevice) {
        this.fordevice = fordevice;
    }

    public String getStyles() {
        return styles;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public DependsOn getDependson() {
        return dependson;
    }

    public void setDependson(DependsOn dependson) {
        this.dependson = dependson;
    }

    public String getAddmore() {
        return addmore;
    }

    public void setAddmore(String addmore) {
        this.addmore = addmore;
    }

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
