/*
 * Lenient number helpers in which each parse method returns 0 instead of throwing for null or
 * malformed text, plus density scaling and BigDecimal rounding.
 */
package telvano.ikya.android.util;

import android.app.Activity;

import java.math.BigDecimal;

public class NumberUtils {

	/**
	 * Out-of-range text also gives 0; for example, "3000000000" overflows an int.
	 */
	public static int parseInt(String intStr) {
		int value = 0;
		if (intStr != null) {
			try {
				value =  Integer.parseInt(intStr);
			} catch (NumberFormatException e) {
				
			} 
		}
		return value;
	}

	public static long parseLong(String longStr) {
		long value = 0;
		if (longStr != null) {
			try {
				value =  Long.parseLong(longStr);
			} catch (NumberFormatException e) {
				
			} 
		}
		return value;
	}
	
	public static int parseInt(String intStr ,int radix) {
		int value = 0;
		if (intStr != null) {
			// A leading '#' is dropped, so "#FF" with radix 16 gives 255. Failures print a stack
			// trace and give 0.
			if (intStr.startsWith("#"))
				intStr = intStr.substring(1);
			try {
				value =  Integer.parseInt(intStr ,radix);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} 
		}
		return value;
	}
	
	public static float parseFloat(String floatStr) {
		float value = 0;
		if (floatStr != null) {
			try {
				value =  Float.parseFloat(floatStr);
			} catch (NumberFormatException e) {
				
			} 
		}
		return value;
	}
	
	public static double parseDouble(String floatStr) {
		double value = 0;
		if (floatStr != null) {
			try {
				value =  Double.parseDouble(floatStr);
			} catch (NumberFormatException e) {
				
			} 
		}
		return value;
	}
	
	/**
	 * Null text also makes Integer.parseInt throw NumberFormatException, so null gives false.
	 */
	static boolean isInt(String s)
	{
	    try
	    {
	        Integer.parseInt(s);
	        return true;
	    } catch(NumberFormatException er){}

	    return false;
	}
	
	/**
	 * Scales the given value by the screen density.
	 * 
	 * @param pixels
	 * @param act
	 * @return scaled value
	 */
	public static int getDipsFromPixel(float pixels,Activity act)
	{
		// Get the screen's density scale
		final float scale = act.getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
	
	public static String roundOff(double grandTotal) {
		return roundOff(grandTotal, 2);
	}
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
	 * below that value, becomes "2.67". The string keeps trailing zeros; for example, 3 gives
	 * "3.00".
	 */
	public static String roundOff(double grandTotal,int roundTo) {
		BigDecimal bd = new BigDecimal(grandTotal);
		return String.valueOf(bd.setScale(roundTo, BigDecimal.ROUND_HALF_DOWN));
	}

	/**
	 * Uses the same rounding as roundOff but converts back to double, so trailing zeros are lost.
	 */
	public static double roundOffDouble(double grandTotal,int roundTo) {
		BigDecimal bd = new BigDecimal(grandTotal);
		return bd.setScale(roundTo, BigDecimal.ROUND_HALF_DOWN).doubleValue();
	}
}
