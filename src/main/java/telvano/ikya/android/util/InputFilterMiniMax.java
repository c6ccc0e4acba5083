/*
 * Accepts typed text in an Android field only when every typed character is a digit and the whole
 * text after the edit, read as an int, lies between two bounds given in either order.
 */
package telvano.ikya.android.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMiniMax implements InputFilter {

	private int mMinimumVal,mMaximumValue;

	public InputFilterMiniMax(int minimumVal, int maximumValue){
		this.mMinimumVal=minimumVal;
		this.mMaximumValue=maximumValue;
	}

	/**
	 * Bounds given as text go through NumberUtils.parseInt, so null or non-numeric strings become
	 * 0.
	 */
	public InputFilterMiniMax(String minimumVal, String maximumValue){
		this.mMinimumVal=NumberUtils.parseInt(minimumVal);
		this.mMaximumValue=NumberUtils.parseInt(maximumValue);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		int input;
		try {
			for (int i = start; i < end; i++){
				if (!Character.isDigit(source.charAt(i))){
					return "";
				}
			}
			// Builds the text as it would read after the change, wherever the input lands;
			// e.g. "1" then "5" checks 15.
			input=NumberUtils.parseInt(dest.subSequence(0, dstart).toString()
					+ source.subSequence(start, end).toString()
					+ dest.subSequence(dend, dest.length()).toString());
			// Returning null keeps the edit and returning an empty string drops it. Empty text
			// reads as 0, so with bounds 1 to 100, deleting the only digit of "5" is refused.
			if(isInRange(mMinimumVal, mMaximumValue, input)){
				return null;
			}
		} catch (NumberFormatException ignored){
		}
		return "";
	}

	private boolean isInRange(int minimumValue, int maximumValue, int inputValue){
		// Equal bounds fall to the else branch and allow only that one value.
		if(maximumValue>minimumValue){
			return inputValue>=minimumValue && inputValue<=maximumValue;
		}
		else{
			return inputValue>=maximumValue && inputValue<=minimumValue;
		}
	}
}
