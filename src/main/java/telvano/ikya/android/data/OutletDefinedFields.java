/*
 * Describes one configurable outlet field by model, column, alias, type, device flag, regex,
 * required and editable settings, all kept as strings.
 */
package telvano.ikya.android.data;

public class OutletDefinedFields  {

    /**
     * The only field with a default: Editable reads "1" until setEditable is called, while
     * Required and the rest start null.
     */
    private String Editable = "1";

    /**
     * Empty constructor; leaves every field but Editable null.
     */
    public OutletDefinedFields(){

    }
    private String Model;
    private String Column;

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        this.Model = model;
    }

    public String getColumn() {
        return Column;
    }

    public void setColumn(String column) {
        this.Column = column;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String Alias) {
        this.Alias = Alias;
    }

    private String Alias;

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    private String Type;

    public String getRequired() {
        return Required;
    }

    public void setRequired(String Required) {
        this.Required = Required;
    }

    private String Required;

    public String getFordevice() {
        return Fordevice;
    }

    public void setFordevice(String Fordevice) {
        this.Fordevice = Fordevice;
    }

    private String Fordevice;

    public String getRegex() {
        return Regex;
    }

    public void setRegex(String Regex) {
        this.Regex = Regex;
    }

    /**
     * The pattern is only stored; nothing here applies it to a value.
     */
    private String Regex;

    public String getEditable() {
         return Editable;
    }

    public void setEditable(String editable) {
        Editable = editable;
    }
}
