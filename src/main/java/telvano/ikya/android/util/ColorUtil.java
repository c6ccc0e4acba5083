/*
 * Parses a colour string into an int, turning a 0x prefix into # so 0xFF0000 reads as #FF0000;
 * null or invalid input gives black.
 */
package telvano.ikya.android.util;

import android.graphics.Color;

public class ColorUtil {
	public static int parseColor(String intStr){
		int color = Color.BLACK ;
		if(intStr!=null) {
			String prepareStr = intStr ;
			if(prepareStr.startsWith("0x")) {
				prepareStr = "#" + prepareStr.substring(2);
			}
			try {
				color =Color.parseColor(prepareStr);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		return color ;
	}
}
