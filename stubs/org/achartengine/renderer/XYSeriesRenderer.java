/*
 * A stand-in for AChartEngine's XYSeriesRenderer, not the real library: the look of one XY
 * series, kept as given (nothing is drawn).
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private boolean mFillPoints;
	private float mLineWidth;
	private boolean mDisplayChartValues;
	private PointStyle mPointStyle;

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}
}
