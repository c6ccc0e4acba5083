/*
 * A stand-in for AChartEngine's SimpleSeriesRenderer, not the real library: the look of one
 * series, kept as given (nothing is drawn).
 */
package org.achartengine.renderer;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {

	private int mColor;

	public void setColor(int color) {
		mColor = color;
	}
}
