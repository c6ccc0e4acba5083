/*
 * Binds each cursor row of an outlet list to a row layout, on top of the column-to-view binding of
 * SimpleCursorAdapter. bindView reads the row's columns and picks order or sale amounts according
 * to the flag given to the constructor. It then computes the percentage change between this month
 * and last month and rounds it to two places. It fills a ViewHolder with the row's views and sets
 * text, colours, typefaces and visibility from the row values and from settings held in
 * ApplicationModel. Later blocks override earlier ones, so the order of the blocks in bindView
 * decides how a row finally looks.
 */
package telvano.ikya.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.custom_progressbar.TextProgressBar;
import telvano.ikya.android.model.ApplicationModel;

import java.math.BigDecimal;
import java.util.Calendar;

public class TelvanoCursorAdapter extends SimpleCursorAdapter {

	/**
	 * Supplies the user workflow, the company colour-coding setting and the per-outlet last-month
	 * checks that bindView consults for every row.
	 */
	ApplicationModel mApplicationModel;
	/**
	 * When true, rows show order amounts and read created dates with a time part; otherwise they
	 * show sale amounts and read a date-only format.
	 */
	private boolean mOrder = false;
	/**
	 * Text size for the performance bar label: 15 by default, raised to 25 by the constructor on
	 * large screens.
	 */
	private int mTEXT_SIZE = 15;

	/**
	 * Passes layout, cursor and column mapping to SimpleCursorAdapter, keeps the model and the
	 * order flag, and sizes the label text from the display.
	 */
	public TelvanoCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, ApplicationModel appmodel, boolean isOrder) {
		super(context, layout, c, from, to);
		mApplicationModel = appmodel;
		mOrder = isOrder;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		Logg.d("Config", "h--->" + height + ",w---" + width);
		// Both dimensions must exceed their limits: a 720 x 1280 display gets 25, while a 720 x
		// 1200 one keeps 15 because its height is not above 1200.
		if (width > 700 && height > 1200) {
			mTEXT_SIZE = 25;
		}
	}

	/** this method will bind the data from cursor to View */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The superclass binds the from/to columns first, and the code below then overrides and
		// adds to those views.
		super.bindView(view, context, cursor);
		TextView tag = (TextView) view.getTag();
		// A new holder is built on every bind; it only groups the views looked up during this
		// call.
		ViewHolder holder = new ViewHolder();

		// get data from cursor obj.......................................
		int index = cursor.getColumnIndex("done");
		// done selects the row colours and the name colour below, with 1, 0 and any other value
		// each taking their own branch.
		int done = cursor.getInt(index);

		int nameIndex = cursor.getColumnIndex("name");
		String name = cursor.getString(nameIndex);

		int outletIdIndex = cursor.getColumnIndex("Moutlet_id");
		String outletId = cursor.getString(outletIdIndex);

		int createdIndex = cursor.getColumnIndex("mcreated");
		String created = cursor.getString(createdIndex);

		int noutletIdIndex = cursor.getColumnIndex("NoutletId");
		cursor.getString(noutletIdIndex);

		int value = cursor.getColumnIndex("salehistoryvalue");
		cursor.getString(value);

		int colorIndex = cursor.getColumnIndex("salehistorycolor");
		String saleHistoryColor = cursor.getString(colorIndex);

		int showdateIndex = cursor.getColumnIndex("showdates");
		String showDates = cursor.getString(showdateIndex);

		int showperformanceIndex = cursor.getColumnIndex("showperformance");
		String showPerformance = cursor.getString(showperformanceIndex);

		// Order Current month
		int thisMonthOrderAmtIndex = cursor
				.getColumnIndex("currentmonth_amt");
		String thisMonthOrderValue = cursor.getString(thisMonthOrderAmtIndex);

		// Order Last month
		int lastMonthOrderAmtIndex = cursor.getColumnIndex("lastmonth_amt");
		String lastMonthOrderValue = cursor.getString(lastMonthOrderAmtIndex);

		// Sale Last month
		int lastMonthAmtSaleIndex = cursor
				.getColumnIndex("lastmonthsaleamt");
		String lastMonthSalevalue = cursor.getString(lastMonthAmtSaleIndex);

		int draftIndex = cursor.getColumnIndex("draft");
		String draft = cursor.getString(draftIndex);

		int latitudeIndex = cursor.getColumnIndex("latitude");
		String latitude = cursor.getString(latitudeIndex);

		int longitudeIndex = cursor.getColumnIndex("longitude");
		cursor.getString(longitudeIndex);

        // moreDetails stays empty unless the cursor has a fromsearch column whose value parses to
        // 1; checking the index first keeps cursors without that column working.
        String moreDetails = "";
        int fromSearchIndex = cursor.getColumnIndex("fromsearch");
		if (fromSearchIndex >= 0){
		    int fromSearch = NumberUtils.parseInt(cursor.getString(fromSearchIndex));
	        if(fromSearch == 1){
	        	moreDetails = "From Acme Server";
	        }
		}

        int thisMonthAmtSaleIndex = cursor.getColumnIndex("currentmonthsaleamt");
		String thisMonthSaleValue = cursor.getString(thisMonthAmtSaleIndex);

		// calculate change in value up or down...........

		// if mOrder is true than showing Order value else show Sale value
		double thisMonthAmt, lastMonthAmt = 0.0;
		// Only the pair of amounts chosen here feeds the growth figure and the amount label.
		if (mOrder) {
			thisMonthAmt = NumberUtils.parseDouble(thisMonthOrderValue);
			lastMonthAmt = NumberUtils.parseDouble(lastMonthOrderValue);
		} else {
			thisMonthAmt = NumberUtils.parseDouble(thisMonthSaleValue);
			lastMonthAmt = NumberUtils.parseDouble(lastMonthSalevalue);
		}

		// A zero last-month amount becomes 1.0, so the divisions below never divide by zero.
		if (lastMonthAmt == 0) {
			lastMonthAmt = 1.0;
		}
		
		int visitedIndex = cursor.getColumnIndex("visited");
		int visited = cursor.getInt(visitedIndex);
		
		Logg.d("TelvanoCursoAdapter", "Outlet id: " + outletId + ",Visited: "
				+ visited);

		// growthValue is always a non-negative size of change, and the sign is added only in the
		// label text. For example, this 150 and last 100 give (150-100)/100*100 = 50.0, while this
		// 80 and last 100 give 20.0, shown later as -20.0%. When last month is 1.0, whether
		// replaced from zero or real, the figure is this month times 100, so this 50 with last 0
		// gives 5000.0.
		double growthValue;
		if (lastMonthAmt < thisMonthAmt) {
			if (lastMonthAmt == 1.0) {
				growthValue = thisMonthAmt * 100;
			} else {
				growthValue = (thisMonthAmt - lastMonthAmt) / lastMonthAmt
						* 100;
			}
		} else {
			if (lastMonthAmt == 1.0) {
				growthValue = thisMonthAmt * 100;
			} else {
				growthValue = (lastMonthAmt - thisMonthAmt) / lastMonthAmt
						* 100;
			}
		}

		// Rounds half-up to two decimals, so 33.3333 becomes 33.33 for both the label and the
		// progress value.
		BigDecimal amt = new BigDecimal(growthValue);
		amt = amt.setScale(2, BigDecimal.ROUND_HALF_UP);
		growthValue = amt.doubleValue();
		
		String followon = "";
		String nextstep = "";
		// followon and nextstep are read only when the workflow's lms value is above 0; otherwise
		// they stay empty strings, and nextstep adds just a space before the name.
		if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
				.getWorkflow().getLms() > 0) {
			int followonIndex = cursor
					.getColumnIndex("followon");
			followon = cursor.getString(followonIndex);

			int nextstepIndex = cursor
					.getColumnIndex("nextstep");
			nextstep = cursor.getString(nextstepIndex);
			

		}

		// Default grey row colour, replaced by the parsed salehistorycolor when that column is
		// non-empty; it is applied only if company colour coding applies.
		int color = Color.rgb(223, 222, 219);
		if (saleHistoryColor!=null && saleHistoryColor.length()>0) {
			Logg.d("TelvanoCursorAdapter", "Color: " + saleHistoryColor);
			color = ColorUtil.parseColor(saleHistoryColor);
			Logg.d("TelvanoCursorAdapter", "Color value: " + color);
		}

		Logg.d("DONE",
				"DONE____" + done);
		// init varibles .........................................
		holder.mOutletId = ((TextView) view.findViewById(R.id.outletId));
		holder.mOutletName = ((TextView) view.findViewById(R.id.outletName));
		holder.mDot = ((TextView) view.findViewById(R.id.dot));
		holder.mParentItem = ((LinearLayout) view
				.findViewById(R.id.parent_item));
		holder.mLastMonth = ((TextView) view.findViewById(R.id.lastmonth));
		holder.mThisMonth = ((TextView) view.findViewById(R.id.thismonth));
		holder.mLastMonth.setTypeface(Typeface.DEFAULT_BOLD);
		holder.mThisMonth.setTypeface(Typeface.DEFAULT_BOLD);
		holder.mRelativeLayout = ((RelativeLayout) view
				.findViewById(R.id.orderlist_view));
		holder.mHeaderLayout = ((TextView) view.findViewById(R.id.header_item));
		holder.mTextProgressBar = ((TextProgressBar) view
				.findViewById(R.id.outlet_month_performance));
		holder.mThisMonthTextAmt = ((TextView) view
				.findViewById(R.id.thismonthAmt));
		holder.mDraftText = ((TextView) view.findViewById(R.id.drafttext));
		holder.mMapLocation = ((ImageView) view.findViewById(R.id.mapThumbnail));

        holder.mMoreDetails = ((TextView) view.findViewById(R.id.moreDetails));
        holder.mMoreDetails.setText(moreDetails);

		// code for showing the followon date in the header ..................
		if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
				.getWorkflow().getLms() > 0) {
			// Reformats the follow-on date from the stored yyyy-MM-dd HH:mm:ss form to dd-MMM-yyy;
			// an empty value, NA or 11-NOV-2090 is shown as None.
			followon = DateTimeUtil
					.changeDateFormat(followon, "dd-MMM-yyy",
							"yyyy-MM-dd HH:mm:ss");
			if (followon.equalsIgnoreCase("")
					|| followon.equalsIgnoreCase("NA")||followon.equalsIgnoreCase("11-NOV-2090")) {
				followon = "None";

			}
			holder.mHeaderLayout
					.setText(followon);
			holder.mHeaderLayout
					.setTextColor(Color
							.rgb(202, 39, 140));
			holder.mHeaderLayout.setVisibility(View.VISIBLE);

		} else {
			holder.mHeaderLayout.setVisibility(View.GONE);
		}

		// Only a draft value equal to true, ignoring case, shows the Draft label; null or any
		// other value clears it.
		if ((draft != null) && draft.equalsIgnoreCase("true")) {
			holder.mDraftText.setText("Draft");
		} else {
			holder.mDraftText.setText("");
		}

		// set Text in Month
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so one is added to get 1 for January through 12 for
		// December; month is reused later to compare against the created date's month.
		int month = c.get(Calendar.MONTH);
		month = month + 1;
		String mThismonthText = Constant.getMonthName(month);
		String mLastmonthText = Constant.getMonthName(month - 1);
		holder.mThisMonth.setText(mThismonthText);
		holder.mLastMonth.setText(mLastmonthText);

		// code for indicating map marker if latitude is available ....
		if (latitude != null && latitude.length()>0) {
			holder.mMapLocation.setVisibility(View.VISIBLE);
		}else {
			holder.mMapLocation.setVisibility(View.INVISIBLE);
		}
		// With performance enabled the bar is reset to 0, then drawn green for growth or red for
		// decline, or hidden along with the amount when both months are equal; the progress value
		// is the rounded growth cut down to an int.
		if (showPerformance.equalsIgnoreCase("1")) {
			holder.mTextProgressBar.setProgress(0);

			if (thisMonthAmt > lastMonthAmt) {
				// The current drawable bounds are saved and set on the newly loaded drawable, so
				// the replacement keeps the bar's size.
				Rect bounds = holder.mTextProgressBar
						.getProgressDrawable().getBounds();
				holder.mTextProgressBar.setProgressDrawable(context
						.getResources().getDrawable(
								R.drawable.progress_style_green));

				holder.mTextProgressBar.getProgressDrawable().setBounds(bounds);
				holder.mTextProgressBar.postInvalidate();
				holder.mTextProgressBar.setTextColor(Color.WHITE);
				holder.mTextProgressBar.setText(growthValue + "%");
				holder.mTextProgressBar.setTextSize(mTEXT_SIZE);

				holder.mTextProgressBar.setProgress((int) growthValue);
				holder.mTextProgressBar.setVisibility(View.VISIBLE);

				BigDecimal thisMonthAmtBig = new BigDecimal(thisMonthAmt);
				thisMonthAmtBig = thisMonthAmtBig.setScale(2,
						BigDecimal.ROUND_HALF_UP);
				// The amount label shows this month's value after the Rs. prefix, rounded half-up
				// to two decimals.
				holder.mThisMonthTextAmt.setText("Rs. " + thisMonthAmtBig);
				holder.mThisMonthTextAmt.setVisibility(View.VISIBLE);
			} else if (thisMonthAmt < lastMonthAmt) {
				Rect bounds = holder.mTextProgressBar
						.getProgressDrawable().getBounds();
				holder.mTextProgressBar.setProgressDrawable(context
						.getResources().getDrawable(
								R.drawable.progress_style_red));
				holder.mTextProgressBar.getProgressDrawable().setBounds(bounds);
				holder.mTextProgressBar.postInvalidate();
				holder.mTextProgressBar.setTextColor(Color.WHITE);
				holder.mTextProgressBar.setText("-" + growthValue + "%");
				holder.mTextProgressBar.setVisibility(View.VISIBLE);
				holder.mTextProgressBar.setTextSize(mTEXT_SIZE);
				holder.mTextProgressBar.setProgress((int) growthValue);

				BigDecimal thisMonthAmtBig = new BigDecimal(thisMonthAmt);
				thisMonthAmtBig = thisMonthAmtBig.setScale(2,
						BigDecimal.ROUND_HALF_UP);
				holder.mThisMonthTextAmt.setText("Rs. " + thisMonthAmtBig);
				holder.mThisMonthTextAmt.setVisibility(View.VISIBLE);
			} else {
				holder.mTextProgressBar.setVisibility(View.GONE);
				holder.mThisMonthTextAmt.setVisibility(View.GONE);
			}
		}

		// set attribute value ......................
		if (done == 0) {
			// The name is built as HTML: nextstep in black, then the name in bold, black when done
			// is 0 and blue otherwise.
			holder.mOutletName.setText(Html.fromHtml(
					"<font color=\"#000000\">" + nextstep + "</font>" + " "
							+ "<b><font color=\"#000000\">" + name
							+ "</font></b>"));
		} else {
			holder.mOutletName.setText(Html.fromHtml(
					"<font color=\"#000000\">" + nextstep + "</font>" + " "
							+ "<b><font color=\"#0000FF\">" + name
							+ "</font></b>"));
		}
		// Strike-through is cleared when visited is 1 and set for any other value; the flags are
		// changed bitwise so the other paint flags stay as they are.
		if(visited == 1) {
			holder.mOutletName.setPaintFlags(holder.mOutletName.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));
		}else{
			
			holder.mOutletName.setPaintFlags(holder.mOutletName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// calculate date using created date string..................
		if (created != null && (!created.equalsIgnoreCase(""))) {
			// Order rows store created with a time part and sale rows without one, so the input
			// format follows mOrder; only the two-digit month is extracted.
			String showUpdateDateFormat = "yyyy-MM-dd";
			if (mOrder)
				showUpdateDateFormat = "yyyy-MM-dd HH:mm:ss";
			String modifiedMonth = DateTimeUtil.changeDateFormat(created,
					"MM", showUpdateDateFormat);

			Logg.d("TelvanoCursorAdapter",
					"Created: " + created);

			Logg.d("TelvanoCursorAdapter",
					"Month: " + modifiedMonth);
			// Example: in March month is 3. A created month of 03 highlights this month and asks
			// the model whether last month also had an order or sale. A created month of 02
			// highlights only last month, and anything else greys both.
			if (month == NumberUtils.parseInt(modifiedMonth)) {
				holder.mThisMonth.setTextColor(Color.rgb(202, 39, 140));
				if (mOrder) {
					if (mApplicationModel.getBeatWiseOutletModel()
							.isAnyOrderInLastMonth(outletId, modifiedMonth)) {
						holder.mLastMonth.setTextColor(Color.rgb(202, 39, 140));
					} else {
						holder.mLastMonth.setTextColor(Color
								.rgb(198, 196, 196));
					}

				} else {

					if (mApplicationModel.getBeatWiseOutletModel()
							.isAnySaleInLastMonth(outletId, modifiedMonth)) {
						holder.mLastMonth.setTextColor(Color.rgb(202, 39, 140));
					} else {
						holder.mLastMonth.setTextColor(Color
								.rgb(198, 196, 196));
					}
				}

			} else if ((month - 1) == NumberUtils.parseInt(modifiedMonth)) {

				holder.mThisMonth.setTextColor(Color.rgb(198, 196, 196));
				holder.mLastMonth.setTextColor(Color.rgb(202, 39, 140));

			} else {
				holder.mThisMonth.setTextColor(Color.rgb(198, 196, 196));
				holder.mLastMonth.setTextColor(Color.rgb(198, 196, 196));
			}

		} else {
			// With no created date, both month labels are grey and the row texts are reset to
			// black.
			holder.mThisMonth.setTextColor(Color.rgb(198, 196, 196));
			holder.mLastMonth.setTextColor(Color.rgb(198, 196, 196));
			holder.mOutletId.setTextColor(Color.BLACK);
			holder.mOutletName.setTextColor(Color.BLACK);
			holder.mDot.setTextColor(Color.BLACK);
			holder.mThisMonthTextAmt.setTextColor(Color.BLACK);
		}

		// These colours and backgrounds are set after the created-date block, so for done 1 and 0
		// they override its text colours. Other done values change only the text colours and leave
		// the backgrounds as the row already had them.
		if (done == 1) {
			holder.mOutletId.setTypeface(Typeface.DEFAULT_BOLD);
			holder.mDot.setTypeface(Typeface.DEFAULT_BOLD);
			holder.mRelativeLayout.setBackgroundColor(Color.rgb(223, 222, 219));
			holder.mParentItem.setBackgroundColor(Color.rgb(223, 222, 219));
			holder.mOutletId.setTextColor(Color.rgb(6, 94, 254));
			holder.mOutletName.setTextColor(Color.rgb(6, 94, 254));
			holder.mDot.setTextColor(Color.rgb(6, 94, 254));
			holder.mThisMonthTextAmt.setTextColor(Color.rgb(6, 94, 254));
		} else if (done == 0) {
			holder.mOutletId.setTextColor(Color.BLACK);
			holder.mOutletName.setTextColor(Color.BLACK);
			holder.mDot.setTextColor(Color.BLACK);
			holder.mOutletId.setTypeface(Typeface.DEFAULT_BOLD);
			holder.mDot.setTypeface(Typeface.DEFAULT_BOLD);
			holder.mRelativeLayout.setBackgroundColor(Color.rgb(227, 224, 224));
			holder.mParentItem.setBackgroundColor(Color.rgb(227, 224, 224));
		} else {
			holder.mOutletId.setTextColor(Color.YELLOW);
			holder.mOutletName.setTextColor(Color.MAGENTA);
			holder.mDot.setTextColor(Color.MAGENTA);
		}

		// apply the sale history color to the row background when color coding is enabled
		if (mApplicationModel.getGetCompanyInfoModel()
				.isColorCodingApplicable()) {
			// Colour coding runs after the done block, so when it applies its colour replaces the
			// background set there.
			holder.mRelativeLayout.setBackgroundColor(color);
			holder.mParentItem.setBackgroundColor(color);
		}

		// With lms above 0 the outlet id and dot are hidden and the follow-on header is shown
		// instead.
		if (mApplicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
				.getWorkflow().getLms() > 0) {
			holder.mOutletId.setVisibility(View.GONE);
			holder.mDot.setVisibility(View.GONE);
		} else {
			holder.mOutletId.setVisibility(View.VISIBLE);
			holder.mDot.setVisibility(View.VISIBLE);
		}

		// This setting overrides the visibility chosen in the performance block, so with
		// showPerformance 1 the bar is visible even when both months are equal.
		if (showPerformance.equalsIgnoreCase("1")) {
			holder.mTextProgressBar.setVisibility(View.VISIBLE);
		} else {
			holder.mTextProgressBar.setVisibility(View.GONE);
		}

		// Any showDates value other than 1 hides both month labels, whatever colours were set
		// above.
		if (showDates.equalsIgnoreCase("1")) {
			holder.mThisMonth.setVisibility(View.VISIBLE);
			holder.mLastMonth.setVisibility(View.VISIBLE);
		} else {
			holder.mThisMonth.setVisibility(View.GONE);
			holder.mLastMonth.setVisibility(View.GONE);
		}

		// The tag is replaced with the header view, so code that reads the row's tag, including
		// the cast at the start of bindView, gets the follow-on header TextView.
		view.setTag(holder.mHeaderLayout);
	}

	// ViewHolder class
	static class ViewHolder {
		/**
		 * Holds the views of one row, looked up once per bind.
		 */
		TextView mOutletId;
		TextView mOutletName;
		TextView mDot;
		TextView mLastMonth;
		TextView mThisMonthTextAmt;
		TextView mThisMonth;
		LinearLayout mParentItem;
		RelativeLayout mRelativeLayout;
		TextView mHeaderLayout;
		TextView mDraftText;
		TextProgressBar mTextProgressBar;
		ImageView mMapLocation;
        TextView mMoreDetails;
	}
}
