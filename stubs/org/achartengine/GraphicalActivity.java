/*
 * A stand-in for AChartEngine's GraphicalActivity, not the real library: the screen that
 * ChartFactory's chart intents open; it shows a GraphicalView holding the chart from the intent.
 * The app's manifest must declare it.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.chart.XYChart;

public class GraphicalActivity extends Activity {

	static final String EXTRA_CHART = "chart";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XYChart chart = (XYChart) getIntent().getSerializableExtra(EXTRA_CHART);
		setContentView(new GraphicalView(this, chart));
	}
}
