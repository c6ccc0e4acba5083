package telvano.ikya.android.data.outletfields;

import java.util.ArrayList;

/**
 * English texts and defaults of a custom field: label, description, value, count and styles, with
 * the default checked buttons and default positions.
 */
public class Qen {

    private String label;
    private String description;
    private String value;
    /**
     * count is text, not a number; parse it before use.
     */
    private String count;
    private String styles;
    /**
     * Null when the response has no defaults; treat null and empty alike.
     */
    private ArrayList<String> _checkButtonArrayDefault;
    /**
     * Left raw: callers read the positions both as text and as numbers.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList _positionArrayDefault;

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getCount() {
        return count;
    }

    public String getStyles() {
        return styles;
    }

    public ArrayList<String> get_checkButtonArrayDefault() {
        return _checkButtonArrayDefault;
    }

    /**
     * This is a raw list: check each element's type before casting it.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList get_positionArrayDefault() {
        return _positionArrayDefault;
    }

}
