/*
 * A stand-in for AChartEngine's XYSeries, not the real library: a titled list of (x, y) points.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {

	private final String mTitle;
	private final List<Double> mX = new ArrayList<Double>();
	private final List<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public synchronized void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}
}
