/*
 * Part of a stand-in for AChartEngine, not the real library: a chart is its series and their
 * renderer. Nothing is drawn.
 */
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.io.Serializable;

public abstract class XYChart implements Serializable {

	protected final XYMultipleSeriesDataset mDataset;
	protected final XYMultipleSeriesRenderer mRenderer;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}
}
