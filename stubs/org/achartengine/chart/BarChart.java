/*
 * A stand-in for AChartEngine's BarChart, not the real library: series, renderer and bar type;
 * nothing is drawn.
 */
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

	public enum Type {
		/**
		 * Real AChartEngine also has STACKED.
		 */
		DEFAULT
	}

	private final Type mType;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		mType = type;
	}
}
