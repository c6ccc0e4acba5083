/*
 * A stand-in for AChartEngine's XYMultipleSeriesRenderer, not the real library: axes, labels and
 * bars of an XY chart, kept as given (nothing is drawn).
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private String mXTitle;
	private String mYTitle;
	private float mAxisTitleTextSize;
	private int mXLabels;
	private final Map<Double, String> mXTextLabels = new HashMap<Double, String>();
	private int mXLabelsColor;
	private final Map<Integer, Integer> mYLabelsColor = new HashMap<Integer, Integer>();
	private float mXLabelsPadding;
	private Paint.Align mXLabelsAlign;
	private Paint.Align mYLabelsAlign;
	private boolean mShowGridX;
	private boolean mShowGridY;
	private int mGridColor;
	private double mBarSpacing;
	private float mBarWidth;
	private double mXAxisMin;
	private double mXAxisMax;
	private double mYAxisMin;
	private boolean mPanXEnabled;
	private boolean mPanYEnabled;

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public void setAxisTitleTextSize(float textSize) {
		mAxisTitleTextSize = textSize;
	}

	/** The number of numeric x labels; 0 shows none. */
	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor.put(scale, color);
	}

	public void setXLabelsPadding(float padding) {
		mXLabelsPadding = padding;
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public void setShowGridX(boolean show) {
		mShowGridX = show;
	}

	public void setShowGridY(boolean show) {
		mShowGridY = show;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public void setBarWidth(float width) {
		mBarWidth = width;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}
}
