/*
 * Pairs a list of boolean values with a hex color string, rendering the values as space-separated
 * text and the color as an Android ARGB int.
 */
package telvano.ikya.android.data;

import android.graphics.Color;

import java.util.List;

public class Salehistorycolor {

	private List<Boolean> value;
	private String color;

	public List<Boolean> getValue() {
		return value;
	}

	public void setValue(List<Boolean> value) {
		this.value = value;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
		if (color != null) {
			// Stored lowercased; null stays null.
			this.color = color.toLowerCase();
		}
	}

	public String getValueStr() {
		String valStr = "";
		if (value != null && value.size() != 0) {
			valStr = value.get(0).toString();

			// Example: [true, false] gives "true false"; a null or empty list gives "".
			for (int ii = 1; ii < value.size(); ii++) {
				valStr += " " + value.get(ii).toString();
			}
		}

		return valStr;
	}

	public int getColorVal() {
		int valColor = Color.BLACK;
		if (color != null) {
			// Accepts bare hex digits only, so a "#" prefix makes Long.parseLong throw. Six digits
			// such as "ff0000" get full alpha, giving 0xFFFF0000; eight digits keep their own
			// alpha. A null color returns Color.BLACK.
			long parsed = Long.parseLong(color, 16);
			if (color.length() == 6) {
				parsed |= 0xFF000000L;
			}
			valColor = (int) parsed;
		}

		return valColor;
	}
}
