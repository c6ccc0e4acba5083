/*
 * A stand-in for AChartEngine's DefaultRenderer, not the real library: the look of a chart and
 * its series renderers, kept as given (nothing is drawn).
 */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {

	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String mChartTitle;
	private boolean mPanEnabled;
	private int mLabelsColor;
	private boolean mShowLabels;
	private float mLabelsTextSize;
	private boolean mDisplayValues;
	private boolean mInScroll;
	private boolean mZoomButtonsVisible;
	private boolean mShowLegend;
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor;
	private int[] mMargins;
	private int mMarginsColor;
	private int mAxesColor;
	private String mTextTypefaceName;
	private int mTextTypefaceStyle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public void setShowLabels(boolean show) {
		mShowLabels = show;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public void setInScroll(boolean inScroll) {
		mInScroll = inScroll;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public void setTextTypeface(String typefaceName, int style) {
		mTextTypefaceName = typefaceName;
		mTextTypefaceStyle = style;
	}
}
