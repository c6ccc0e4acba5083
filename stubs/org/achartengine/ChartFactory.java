/*
 * A stand-in for AChartEngine's ChartFactory, not the real library: builds charts that hold their
 * series and renderer (no chart is drawn), as a view or as an intent for GraphicalActivity.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// Series counts are not checked; real AChartEngine throws on a mismatch.
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}

	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return chartIntent(context, new BarChart(dataset, renderer, type));
	}

	public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return chartIntent(context, new LineChart(dataset, renderer));
	}

	private static Intent chartIntent(Context context, XYChart chart) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(GraphicalActivity.EXTRA_CHART, chart);
		return intent;
	}
}
