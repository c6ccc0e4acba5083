/*
 * A stand-in for AChartEngine's PointStyle, not the real library.
 */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE; the real enum has more.
	 */
	CIRCLE
}
