/*
 * Builds a two-bar chart with AChartEngine that compares a target value with an achievement value.
 * When values are supplied, execute places a bar chart view into the first given layout. It always
 * returns an Intent that shows the same dataset and renderer as a standalone chart activity. The
 * x-axis title is either a fixed current-month label or the reformatted date range.
 * buildCategoryRenderer yields a DefaultRenderer with one colored series renderer per color.
 */
package telvano.ikya.android.fragments.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import telvano.ikya.android.util.DateTimeUtil;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Chart {

    /**
     * Shared by all instances; it sets how many entries of Mycolors are copied into the category
     * colors, and must not exceed that array's length of two.
     */
    static int count = 2;
    int[] Mycolors = new int[] { Color.parseColor("#008000"), Color.RED };
    private String mStartDate;
    private String mEndDate;
    private GraphicalView ChartView1, mChartView2;

    public Intent execute(Context context, LinearLayout layoutToDisplayChart,
            LinearLayout layoutToDisplayChart2, List<Double> tAndAVal, List<Double> tAndADisVal,
            String startDate, String endDate) {

        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Mycolors[i];
        }

        DefaultRenderer renderer = buildCategoryRenderer(colors);
        renderer.setPanEnabled(false);

        renderer.setLabelsColor(Color.BLACK);
        renderer.setShowLabels(true);
        renderer.setLabelsTextSize(15);

        renderer.setDisplayValues(true);
        renderer.setInScroll(true);
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer mRenderer2 = new XYMultipleSeriesRenderer();

        // tAndAVal must hold at least two values: index 0 is the target and index 1 the
        // achievement, and each becomes a one-point series.
        if (tAndAVal != null && !tAndAVal.isEmpty()) {
            CategorySeries TValueSeries = new CategorySeries("Target");
            CategorySeries AValueseries = new CategorySeries("Achievement");
            TValueSeries.add(tAndAVal.get(0));
            AValueseries.add(tAndAVal.get(1));
            dataset.addSeries(TValueSeries.toXYSeries());
            dataset.addSeries(AValueseries.toXYSeries());

            XYSeriesRenderer TValuerenderer = new XYSeriesRenderer();
            TValuerenderer.setColor(Color.rgb(36, 125, 4));
            TValuerenderer.setFillPoints(true);
            TValuerenderer.setLineWidth(10.5f);
            TValuerenderer.setDisplayChartValues(true);

            XYSeriesRenderer AValuerenderer = new XYSeriesRenderer();
            AValuerenderer.setColor(Color.rgb(220, 80, 80));
            AValuerenderer.setFillPoints(true);
            AValuerenderer.setLineWidth(10.5f);
            AValuerenderer.setDisplayChartValues(true);

            mRenderer2.addSeriesRenderer(TValuerenderer);
            mRenderer2.addSeriesRenderer(AValuerenderer);

            // A null, empty or blank date on either side falls back to the current-month title;
            // otherwise both dates are converted from dd-MMM-yyyy to yyyy-MM-dd and joined with "
            // to ".
            if (startDate == null || startDate.trim().equalsIgnoreCase("") || endDate == null
                    || endDate.trim().equalsIgnoreCase("")) {
                mRenderer2.setXTitle("Current month");
            } else {
                startDate = DateTimeUtil.changeDateFormat(startDate, "dd-MMM-yyyy", "yyyy-MM-dd");
                endDate = DateTimeUtil.changeDateFormat(endDate, "dd-MMM-yyyy", "yyyy-MM-dd");
                mRenderer2.setXTitle(startDate + " to " + endDate);

            }

            mRenderer2.setYTitle("Quantity");
            // AChartEngine orders margins as top, left, bottom, right, so only a 20-pixel left
            // margin is kept; the fully transparent margin color lets the layout background show
            // through.
            mRenderer2.setMargins(new int[] { 0, 20, 0, 0 });
            mRenderer2.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
            mRenderer2.setLabelsColor(Color.BLACK);
            mRenderer2.setXLabelsColor(Color.BLACK);
            mRenderer2.setYLabelsColor(0, Color.BLACK);
            // Zero x labels hides the numeric x-axis ticks, and the fixed x range of 0 to 2 set
            // below frames the one-point series.
            mRenderer2.setXLabels(0);
            mRenderer2.setZoomButtonsVisible(true);
            mRenderer2.setXLabelsAlign(Paint.Align.LEFT);
            mRenderer2.setYLabelsAlign(Paint.Align.LEFT);
            mRenderer2.setShowGridX(true);
            mRenderer2.setShowGridY(true);
            mRenderer2.setBarSpacing(10);
            mRenderer2.setBarWidth(100);
            mRenderer2.setXAxisMin(0.0);
            mRenderer2.setXAxisMax(2.0);
            mRenderer2.setYAxisMin(0.0);

            // Horizontal panning is off and vertical panning on, so the user can scroll the
            // quantity axis but cannot shift the bars sideways.
            mRenderer2.setPanEnabled(false, true);
            ChartView1 = ChartFactory.getBarChartView(context, dataset, mRenderer2, BarChart.Type.DEFAULT);
            layoutToDisplayChart.addView(ChartView1);
            layoutToDisplayChart.setVisibility(View.VISIBLE);
        }


        // When tAndAVal is null or empty, nothing is added to the layout, and the returned Intent
        // carries an empty dataset and a renderer with no series renderers.
        return ChartFactory.getBarChartIntent(context, dataset, mRenderer2, BarChart.Type.DEFAULT);

    }


    protected DefaultRenderer buildCategoryRenderer(int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }
}
