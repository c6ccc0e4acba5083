/*
 * A stand-in for AChartEngine's GraphicalView, not the real library: a plain View holding the
 * chart (series and renderer) it is given. No chart is drawn.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.XYChart;

public class GraphicalView extends View {

	private final XYChart mChart;

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		mChart = chart;
	}
}
