package telvano.ikya.android.productinfo.variants.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Decimal form of util.InputFilterMiniMax: accepts a keystroke only if the resulting text is a
 * number, decimals allowed, within the bounds, whichever order they are given in.
 */
public class InputFilterMinMax implements InputFilter {

	private double mMinimumVal, mMaximumValue;

	public InputFilterMinMax(double minimumVal, double maximumValue) {
		this.mMinimumVal = minimumVal;
		this.mMaximumValue = maximumValue;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The edit is applied to the current text, so typing, pasting or deleting anywhere is
		// judged on the text that would result; e.g. "1" then "." then "5" checks 1.5.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		if (result.length() == 0 || result.equals(".")) {
			// An emptied field, or a lone point before the digits, is allowed while typing.
			return null;
		}
		try {
			for (int i = 0; i < result.length(); i++) {
				char c = result.charAt(i);
				if (!Character.isDigit(c) && c != '.') {
					return "";
				}
			}
			if (isInRange(mMinimumVal, mMaximumValue, Double.parseDouble(result))) {
				return null;
			}
		} catch (NumberFormatException ignored) {
			// more than one decimal point
		}
		return "";
	}

	private boolean isInRange(double minimumValue, double maximumValue, double inputValue) {
		if (maximumValue > minimumValue) {
			return inputValue >= minimumValue && inputValue <= maximumValue;
		} else {
			return inputValue >= maximumValue && inputValue <= minimumValue;
		}
	}
}
