package telvano.ikya.android.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.GetEndOfDayData;
import telvano.ikya.android.data.MEndOfDays;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

/**
 * Fragment that shows the user's own figures, including a day-by-day end-of-day table built in
 * code rather than from a layout.
 */
public class MyInfoFragment extends Fragment {

	private ApplicationModel applicationModel;
	private TableLayout mEndOfDayTableLayout;

	// Fills the end-of-day report table with a header row, one row per day and a totals row.
	private void showEndOfDayData(GetEndOfDayData endOfDay) {

		// With a null report or a null day list nothing is touched, so the table keeps whatever it
		// showed before (or stays hidden).
		if (endOfDay != null && endOfDay.getEndofDays() != null) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			// This one flag decides whether the LPSC, TLSD, P(%) and DS columns appear. The
			// header, each day row and the totals row all check it, so every row ends up with the
			// same column count.
			boolean showNewSelected = applicationModel.getGetCompanyInfoModel()
					.showExtraColumns();

			mEndOfDayTableLayout.setVisibility(View.VISIBLE);
			Logg.d("MyInfoFragment", "inside setTable");

			// Old rows are cleared before rebuilding, so calling this again with new data replaces
			// the table instead of appending a second copy.
			mEndOfDayTableLayout.removeAllViewsInLayout();
			mEndOfDayTableLayout.removeAllViews();
			mEndOfDayTableLayout.refreshDrawableState();

			TableRow tableRow = new TableRow(getActivity());
			tableRow.setId(0);
			tableRow.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView dateView = new TextView(getActivity());
			dateView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			dateView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			dateView.setText(" Date ");
			// A repeat limit of -1 means the marquee repeats without end. The view must also be
			// selected for a single-line TextView to scroll.
			dateView.setMarqueeRepeatLimit(-1);
			dateView.setSelected(true);
			dateView.setSingleLine(true);
			dateView.setHorizontallyScrolling(true);
			// Maximum widths are integer fractions of the screen width in pixels. On a 1080 px
			// screen, 4/10 gives 432, 6/20 gives 324, 4/20 gives 216 and 3/20 gives 162. The
			// division truncates toward zero.
			dateView.setMaxWidth((width * 4) / 10);
			dateView.setMaxLines(1);
			dateView.setEllipsize(TruncateAt.END);

			dateView.setTypeface(null, Typeface.BOLD);

			TextView tcView = new TextView(getActivity());
			tcView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));

			tcView.setTypeface(null, Typeface.BOLD);
			tcView.setMarqueeRepeatLimit(-1);
			tcView.setSelected(true);
			tcView.setSingleLine(true);
			tcView.setHorizontallyScrolling(true);
			tcView.setMaxLines(1);
			tcView.setEllipsize(TruncateAt.END);
			tcView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			tcView.setText("   TC   ");
			tcView.setMaxWidth((width * 4) / 10);

			TextView productiveCallsView = new TextView(getActivity());
			productiveCallsView.setTypeface(null, Typeface.BOLD);
			productiveCallsView.setMarqueeRepeatLimit(-1);
			productiveCallsView.setSelected(true);
			productiveCallsView.setSingleLine(true);
			productiveCallsView.setHorizontallyScrolling(true);
			productiveCallsView.setMaxLines(1);
			productiveCallsView.setEllipsize(TruncateAt.END);
			productiveCallsView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.cell_shape));
			productiveCallsView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			productiveCallsView.setText("   PC   ");
			productiveCallsView.setMaxWidth((width * 6) / 20);

			TextView NewView = new TextView(getActivity());
			NewView.setTypeface(null, Typeface.BOLD);
			NewView.setMarqueeRepeatLimit(-1);
			NewView.setSelected(true);
			NewView.setSingleLine(true);
			NewView.setHorizontallyScrolling(true);
			NewView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			NewView.setMaxLines(1);
			NewView.setEllipsize(TruncateAt.END);
			NewView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			NewView.setText("   NC   ");
			NewView.setMaxWidth((width * 4) / 20);

			TextView LpscView = new TextView(getActivity());
			LpscView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			LpscView.setTypeface(null, Typeface.BOLD);
			LpscView.setMarqueeRepeatLimit(-1);
			LpscView.setSelected(true);
			LpscView.setSingleLine(true);
			LpscView.setHorizontallyScrolling(true);
			LpscView.setMaxLines(1);
			LpscView.setEllipsize(TruncateAt.END);
			LpscView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			LpscView.setText("   LPSC   ");
			LpscView.setMaxWidth((width * 4) / 10);
			TextView TltsdView = new TextView(getActivity());
			TltsdView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			TltsdView.setTypeface(null, Typeface.BOLD);
			TltsdView.setMarqueeRepeatLimit(-1);
			TltsdView.setSelected(true);
			TltsdView.setSingleLine(true);
			TltsdView.setHorizontallyScrolling(true);
			TltsdView.setMaxLines(1);
			TltsdView.setEllipsize(TruncateAt.END);
			TltsdView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			TltsdView.setText("   TLSD   ");
			TltsdView.setMaxWidth((width * 4) / 10);

			TextView pdtPView = new TextView(getActivity());
			pdtPView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			pdtPView.setTypeface(null, Typeface.BOLD);
			pdtPView.setMarqueeRepeatLimit(-1);
			pdtPView.setSelected(true);
			pdtPView.setSingleLine(true);
			pdtPView.setHorizontallyScrolling(true);
			pdtPView.setMaxLines(1);
			pdtPView.setEllipsize(TruncateAt.END);
			pdtPView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			pdtPView.setText("   P(%)   ");
			pdtPView.setMaxWidth((width * 4) / 10);

			TextView DropSizeView = new TextView(getActivity());
			DropSizeView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			DropSizeView.setTypeface(null, Typeface.BOLD);
			DropSizeView.setMarqueeRepeatLimit(-1);
			DropSizeView.setSelected(true);
			DropSizeView.setSingleLine(true);
			DropSizeView.setHorizontallyScrolling(true);
			DropSizeView.setMaxLines(1);
			DropSizeView.setEllipsize(TruncateAt.END);
			DropSizeView.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			DropSizeView.setText("   DS   ");
			DropSizeView.setMaxWidth((width * 4) / 10);

			tableRow.addView(dateView);
			tableRow.addView(tcView);
			tableRow.addView(productiveCallsView);
			tableRow.addView(NewView);
			// These four header cells are added only when the extra columns are enabled. The day
			// rows and the totals row must add their matching cells in this same order, or the
			// columns misalign.
			if (showNewSelected) {
				tableRow.addView(LpscView);
				tableRow.addView(TltsdView);
				tableRow.addView(pdtPView);
				tableRow.addView(DropSizeView);
			}
			tableRow.setBackgroundColor(Color.WHITE);
			// The header always sits at index 0. Day rows are placed after it at i + 1, and the
			// totals row goes after the last day row.
			mEndOfDayTableLayout.addView(tableRow, 0, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// The decimal totals start at zero and only grow. A day with an empty or unparsable
			// value adds whatever NumberUtils.parseDouble returns for it.
			double lpscTotal = 0;
			double tlsdTotal = 0;
			double pdtPTotal = 0;
			double dropsizeTotal = 0;

			Integer totalProductiveCallsNum = 0;
			Integer totalNewCallsNum = 0;
			Integer totalCallsNum = 0;
			// This counts only the days whose productivity percentage is above zero. It is the
			// divisor for the average shown in the totals row.
			Integer pdtpRowCnt = 0;

			for (int i = 0; i < endOfDay.getEndofDays().size(); i++) {

				String reportDate1 = ((MEndOfDays) endOfDay.getEndofDays().get(i))
						.getEndofdayreport().getForDate();
				int totalproductivesales = NumberUtils.parseInt(((MEndOfDays) endOfDay
						.getEndofDays().get(i)).getEndofdayreport()
						.getTotalproductivesales());
				int nonPJPproductivesales = NumberUtils.parseInt(((MEndOfDays) endOfDay
						.getEndofDays().get(i)).getEndofdayreport()
						.getTotalnonpjpproductivecalls());

				// The productive-call count is the PJP figure plus the non-PJP figure, for example
				// 12 + 3 = 15.
				Integer productivecallnum = totalproductivesales
						+ nonPJPproductivesales;
				String productivecall = Integer.toString(productivecallnum);
				String newcalls = ((MEndOfDays) endOfDay.getEndofDays().get(i))
						.getEndofdayreport().getNewcalls();
				int totalsales = NumberUtils.parseInt(((MEndOfDays) endOfDay.getEndofDays()
						.get(i)).getEndofdayreport().getTotalsales());
				int nonPJPtotalsales = NumberUtils.parseInt(((MEndOfDays) endOfDay
						.getEndofDays().get(i)).getEndofdayreport()
						.getTotalnonpjpcalls());
				// The total-call count likewise adds the PJP and non-PJP figures, for example 20 +
				// 5 = 25.
				Integer totalCallsNum1 = totalsales + nonPJPtotalsales;
				String totalcall = Integer.toString(totalCallsNum1);
				String lpsc = ((MEndOfDays) endOfDay.getEndofDays().get(i)).getEndofdayreport()
						.getLpsc();
				String tlsd = ((MEndOfDays) endOfDay.getEndofDays().get(i)).getEndofdayreport()
						.getTlsd();
				String pdtPrcnt = ((MEndOfDays) endOfDay.getEndofDays().get(i))
						.getEndofdayreport().getPercentproductivity();
				String dropSize = ((MEndOfDays) endOfDay.getEndofDays().get(i))
						.getEndofdayreport().getDropsize();

				// The date is only converted for display, between the two given patterns. It plays
				// no part in the totals.
				reportDate1 = DateTimeUtil.changeDateFormat(reportDate1,
						"dd-MMM-yyyy", "yyyy-MM-dd");

				// The integer totals accumulate the per-day sums computed above, so the totals row
				// matches the figures shown in each day row.
				totalProductiveCallsNum += productivecallnum;
				// The new-calls cell shows the raw string, but the total uses its parsed value. A
				// non-numeric entry is displayed as is and adds only what parseInt returns for it.
				totalNewCallsNum += NumberUtils.parseInt(newcalls);
				totalCallsNum += totalCallsNum1;

				// These sums use the full parsed values, before the strings are overwritten with
				// rounded text further down. If they were moved after the rounding, the totals
				// would add rounded figures and could drift.
				lpscTotal += NumberUtils.parseDouble(lpsc);
				tlsdTotal += NumberUtils.parseDouble(tlsd);
				pdtPTotal += NumberUtils.parseDouble(pdtPrcnt);
				// Days at zero or below are left out of the average. With 50, 0 and 70 the average
				// is 120 / 2 = 60.00, not 40.00.
				if (NumberUtils.parseDouble(pdtPrcnt) > 0)
					pdtpRowCnt++;
				dropsizeTotal += NumberUtils.parseDouble(dropSize);

				TableRow tableRow1 = new TableRow(getActivity());
				tableRow1.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				TextView dateChild = new TextView(getActivity());
				dateChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				dateChild.setText(" " + reportDate1 + " ");
				dateChild.setMaxWidth((width * 4) / 10);
				dateChild.setMarqueeRepeatLimit(-1);
				dateChild.setSelected(true);
				dateChild.setSingleLine(true);
				dateChild.setHorizontallyScrolling(true);

				dateChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));

				TextView tcChild = new TextView(getActivity());

				tcChild.setMarqueeRepeatLimit(-1);
				tcChild.setSelected(true);
				tcChild.setSingleLine(true);
				tcChild.setHorizontallyScrolling(true);

				tcChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				tcChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				tcChild.setText("  " + totalcall);

				tcChild.setMaxWidth((width * 3) / 10);

				TextView productiveCallsChild = new TextView(getActivity());
				productiveCallsChild.setMarqueeRepeatLimit(-1);
				productiveCallsChild.setSelected(true);
				productiveCallsChild.setSingleLine(true);
				productiveCallsChild.setHorizontallyScrolling(true);
				productiveCallsChild.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.cell_shape));
				productiveCallsChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				productiveCallsChild.setText("  " + productivecall);
				productiveCallsChild.setMaxWidth((width * 6) / 20);

				TextView NewCallsChild = new TextView(getActivity());
				NewCallsChild.setMarqueeRepeatLimit(-1);
				NewCallsChild.setSelected(true);
				NewCallsChild.setSingleLine(true);
				NewCallsChild.setHorizontallyScrolling(true);
				NewCallsChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				NewCallsChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				NewCallsChild.setText("  " + newcalls);

				NewCallsChild.setMaxWidth((width * 3) / 20);

				TextView TlsdChild = new TextView(getActivity());
				TlsdChild.setMarqueeRepeatLimit(-1);
				TlsdChild.setSelected(true);
				TlsdChild.setSingleLine(true);
				TlsdChild.setHorizontallyScrolling(true);
				TlsdChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				TlsdChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				// The string is replaced with its value rounded to two decimals, only for display.
				// The running total has already taken the unrounded value.
				tlsd = NumberUtils.roundOff(NumberUtils.parseDouble(tlsd), 2);
				TlsdChild.setText("  " + tlsd);

				TlsdChild.setMaxWidth((width * 3) / 20);
				TextView lpscChild = new TextView(getActivity());
				lpscChild.setMarqueeRepeatLimit(-1);
				lpscChild.setSelected(true);
				lpscChild.setSingleLine(true);
				lpscChild.setHorizontallyScrolling(true);
				lpscChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				lpscChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				lpsc = NumberUtils.roundOff(NumberUtils.parseDouble(lpsc), 2);
				lpscChild.setText("  " + lpsc);
				lpscChild.setMaxWidth((width * 3) / 20);

				TextView pdtPChild = new TextView(getActivity());
				pdtPChild.setMarqueeRepeatLimit(-1);
				pdtPChild.setSelected(true);
				pdtPChild.setSingleLine(true);
				pdtPChild.setHorizontallyScrolling(true);
				pdtPChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				pdtPChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				pdtPrcnt = NumberUtils.roundOff(
						NumberUtils.parseDouble(pdtPrcnt), 2);
				pdtPChild.setText("  " + pdtPrcnt);

				pdtPChild.setMaxWidth((width * 3) / 20);

				TextView DropsizeChild = new TextView(getActivity());
				DropsizeChild.setMarqueeRepeatLimit(-1);
				DropsizeChild.setSelected(true);
				DropsizeChild.setSingleLine(true);
				DropsizeChild.setHorizontallyScrolling(true);
				DropsizeChild.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_shape));
				DropsizeChild.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.3F));
				dropSize = NumberUtils.roundOff(
						NumberUtils.parseDouble(dropSize), 2);
				DropsizeChild.setText("  " + dropSize);
				DropsizeChild.setMaxWidth((width * 3) / 20);

				tableRow1.addView(dateChild);
				tableRow1.addView(tcChild);
				tableRow1.addView(productiveCallsChild);
				tableRow1.addView(NewCallsChild);
				// This must mirror the header's conditional block so that each day row has the
				// same columns as the header.
				if (showNewSelected) {
					tableRow1.addView(lpscChild);
					tableRow1.addView(TlsdChild);
					tableRow1.addView(pdtPChild);
					tableRow1.addView(DropsizeChild);
				}

				tableRow1.setBackgroundColor(Color.WHITE);
				// Day i goes one position below the header, so day 0 lands at index 1.
				mEndOfDayTableLayout.addView(tableRow1, i + 1,
						new TableLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));

			}

			TableRow tableRow1 = new TableRow(getActivity());
			tableRow1.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView dateChild = new TextView(getActivity());
			dateChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			dateChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			// The totals row shows sums for calls, new calls, TLSD, LPSC and drop size, but an
			// average for P(%).
			dateChild.setText(" Total : ");
			dateChild.setMaxWidth((width * 4) / 10);
			TextView tcChild = new TextView(getActivity());

			tcChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			tcChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			tcChild.setMaxWidth((width * 3) / 10);
			tcChild.setText("  " + totalCallsNum + "");
			TextView productiveCallsChild = new TextView(getActivity());
			productiveCallsChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			productiveCallsChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			productiveCallsChild.setText("  " + totalProductiveCallsNum + "");
			productiveCallsChild.setMaxWidth((width * 6) / 20);
			TextView NewCallsChild = new TextView(getActivity());
			NewCallsChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			NewCallsChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			NewCallsChild.setMaxWidth((width * 3) / 20);
			NewCallsChild.setText("  " + totalNewCallsNum + "");

			TextView TlsdChild = new TextView(getActivity());
			TlsdChild.setMarqueeRepeatLimit(-1);
			TlsdChild.setSelected(true);
			TlsdChild.setSingleLine(true);
			TlsdChild.setHorizontallyScrolling(true);
			TlsdChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			TlsdChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			String totalTlsd = NumberUtils.roundOff(tlsdTotal, 2);
			TlsdChild.setText("  " + totalTlsd);
			TlsdChild.setMaxWidth((width * 3) / 20);
			TextView lpscChild = new TextView(getActivity());
			lpscChild.setMarqueeRepeatLimit(-1);
			lpscChild.setSelected(true);
			lpscChild.setSingleLine(true);
			lpscChild.setHorizontallyScrolling(true);
			lpscChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			lpscChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			String totalLpsc = NumberUtils.roundOff(lpscTotal, 2);
			lpscChild.setText("  " + totalLpsc);
			lpscChild.setMaxWidth((width * 3) / 20);

			TextView pdtPChild = new TextView(getActivity());
			pdtPChild.setMarqueeRepeatLimit(-1);
			pdtPChild.setSelected(true);
			pdtPChild.setSingleLine(true);
			pdtPChild.setHorizontallyScrolling(true);
			pdtPChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			pdtPChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			// "0.00" covers the case where no day had a positive percentage, so the code never
			// divides by a zero count.
			String totalpdtP = "0.00";
			// The average is taken over positive days only. For example, 150.0 over 2 days gives
			// 75.00.
			if (pdtpRowCnt > 0)
				totalpdtP = NumberUtils
						.roundOff((pdtPTotal / pdtpRowCnt), 2);
			pdtPChild.setText("  " + totalpdtP);

			pdtPChild.setMaxWidth((width * 3) / 20);

			TextView DropsizeChild = new TextView(getActivity());
			DropsizeChild.setMarqueeRepeatLimit(-1);
			DropsizeChild.setSelected(true);
			DropsizeChild.setSingleLine(true);
			DropsizeChild.setHorizontallyScrolling(true);
			DropsizeChild.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cell_shape));
			DropsizeChild.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3F));
			String totalDropSize = NumberUtils.roundOff(dropsizeTotal, 2);
			DropsizeChild.setText("  " + totalDropSize);
			DropsizeChild.setMaxWidth((width * 3) / 20);
			
			tableRow1.addView(dateChild);
			tableRow1.addView(tcChild);
			tableRow1.addView(productiveCallsChild);
			tableRow1.addView(NewCallsChild);
			// This must mirror the header's conditional block so the totals line up under their
			// columns.
			if (showNewSelected) {
				tableRow1.addView(lpscChild);
				tableRow1.addView(TlsdChild);
				tableRow1.addView(pdtPChild);
				tableRow1.addView(DropsizeChild);
			}
			
			
			// Index size + 1 places the totals after the header and all day rows. With 5 days it
			// lands at index 6.
			mEndOfDayTableLayout.addView(tableRow1,
					endOfDay.getEndofDays().size() + 1,
					new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));

		}

	}
}
