package telvano.ikya.android.data.outlettypes;

import telvano.ikya.android.data.outletfields.DFields;

import java.util.List;

/**
 * The custom fields of one outlet type.
 */
public class OutletTypeFieldInfo {

	private String id;
	/**
	 * This is the same DFields type as the custom order fields.
	 */
	private List<DFields> fields;

	public String getId() {
		return id;
	}

	public List<DFields> getFields() {
		return fields;
	}

}
