/*
 * Pads or cuts a string to exactly fixedLength characters with spaces. Null counts as empty, and
 * any align other than ALIGN_RIGHT pads on the right; for example, "ab" at width 4 right-aligned
 * gives "  ab".
 */
package telvano.ikya.android.util;

public class StringUtil {
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;

	public static String getStringFixedLength(String s, int fixedLength, int align) {
		s = (s == null ? "" : s);
		if (s.length() > fixedLength) {
			s = s.substring(0, fixedLength);
		}

		int length = fixedLength - s.length();

		for (int i = 0; i < length; i++) {
			if (align == ALIGN_RIGHT) {
				s = " " + s;
			} else {
				s = s + " ";
			}
		}
		return s;
	}
}
