/*
 * A stand-in for AChartEngine's CategorySeries, not the real library: a titled list of values.
 * As an XYSeries the n-th value (from 0) sits at x = n + 1.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategorySeries implements Serializable {

	private final String mTitle;
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public synchronized void add(double value) {
		mValues.add(value);
	}

	public XYSeries toXYSeries() {
		XYSeries xySeries = new XYSeries(mTitle);
		for (int i = 0; i < mValues.size(); i++) {
			xySeries.add(i + 1, mValues.get(i));
		}
		return xySeries;
	}
}
