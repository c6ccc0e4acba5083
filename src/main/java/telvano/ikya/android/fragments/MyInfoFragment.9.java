package telvano.ikya.android.fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

/**
 * This class defines the fragment used to show the sales/return/order screen.
 */

public class MyInfoFragment extends Fragment {
	private ApplicationModel applicationModel;
	private String qtyincases;
	private String mUiAliasOutletName;
	private boolean mQuantityInDecimal;

	private TableRow mRow;
	private TextView mVarOutletName;
	private TextView mVarProductName;
	private TextView mVarTotalCases;
	private TextView mVarTotalUnits;
	private TextView mVarTotalAmount;
	
	private LinearLayout mSalesTableLinearLayout;
	private LinearLayout mReturnsTableLinearLayout;
	private LinearLayout mOrdersLinearLayout;
	private LinearLayout mGenericFormLinearLayout;
	
	private TableLayout mReturnTableLayout;
	private TableLayout mGenericFormTableLayout;

	public void setReturnTable() {
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		mReturnTableLayout.setVisibility(View.VISIBLE);
		// Columns split the screen width 40/40/20 for outlet, product and quantity. These params
		// objects are shared by every data and total row.
		TableRow.LayoutParams xParams1 = new TableRow.LayoutParams(
				(int) (0.4 * width), LayoutParams.WRAP_CONTENT, (float) 0.4);
		TableRow.LayoutParams xParams2 = new TableRow.LayoutParams(
				(int) (0.4 * width), LayoutParams.WRAP_CONTENT, (float) 0.4);
		TableRow.LayoutParams xParams3 = new TableRow.LayoutParams(
				(int) (0.2 * width), LayoutParams.WRAP_CONTENT, (float) 0.2);
		TableLayout.LayoutParams yParams;
		TableLayout.LayoutParams yParamss;
		TextView PdtEmpty;
		TextView Total;
		int x = 0;
		TextView fordate;
		String dateString;
		TextView dummyLine;
		// totalUnits is declared once outside the date loop and never reset, so each date's Total
		// row shows the running sum of that date and every earlier date.
		double totalUnits = 0;
		double psDiv = 0, Quantity = 0;
		Logg.d("MyInfoFragment", "inside setTable");
		// Old rows are cleared first so calling this again rebuilds the table instead of appending
		// a second copy.
		mReturnTableLayout.removeAllViewsInLayout();
		mReturnTableLayout.removeAllViews();
		mReturnTableLayout.refreshDrawableState();

		mRow = new TableRow(getActivity());
		mRow.setId(0);
		mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		TextView outlet = new TextView(getActivity());
		outlet.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				(float) 0.4));
		outlet.setText(mUiAliasOutletName);
		TextView products = new TextView(getActivity());
		products.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				(float) 0.4));
		products.setText("Products");
		products.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView return_quantity = new TextView(getActivity());
		return_quantity.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				(float) 0.2));
		if (!qtyincases.equalsIgnoreCase("1")) {
			return_quantity.setText("Units");
		} else {
			String case_str = UiAliasConstantValues.CASE;
			return_quantity.setText(case_str + "(s)");
		}
		return_quantity.setGravity(Gravity.CENTER_HORIZONTAL);
		mRow.addView(outlet);
		mRow.addView(products);
		mRow.addView(return_quantity);
		mRow.setBackgroundColor(Color.WHITE);

		// One header row per distinct calendar day; date() strips any time part so records from
		// the same day are grouped.
		Cursor cF = applicationModel.getApplication().getRawQueryCursor("select distinct(date(fordates)) from TelvanoDSReturns ;");
		// With no returns at all, the whole returns section is hidden and not even the header row
		// is added.
		if (cF == null || cF.getCount() == 0) {
			mReturnsTableLinearLayout.setVisibility(View.GONE);
			return;
		} else {
			mReturnTableLayout.addView(mRow, x, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
			while (cF.moveToNext()) {

				String fordates = cF.getString(0);
				// Stored dates are yyyy-MM-dd and are shown as day, abbreviated month and year.
				dateString = DateTimeUtil.changeDateFormat(fordates,
						"dd MMM yyyy", "yyyy-MM-dd");
				mRow = new TableRow(getActivity());
				mRow.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				mRow.setBackgroundColor(Color.BLACK);
				fordate = new TextView(getActivity());
				fordate.setTextColor(Color.WHITE);
				fordate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				fordate.setTypeface(null, Typeface.BOLD);
				fordate.setText(dateString);
				// The date is capped at 40% of the width. The 30% spacer before it pushes it
				// towards the middle of the row.
				fordate.setMaxWidth(width * 4 / 10);
				dummyLine = new TextView(getActivity());
				dummyLine.setMinWidth(width * 3 / 10);
				mRow.addView(dummyLine);
				mRow.addView(fordate);
				yParamss = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				yParamss.setMargins(0, 2, 0, 0);
				x++;
				mReturnTableLayout.addView(mRow, x, yParamss);

				Cursor c = applicationModel.getApplication().getRawQueryCursor(
								"select * from TelvanoDSReturns where date(fordates)='"
										+ fordates + "';");

				try {
					// Each cursor row is one return record; column positions 2, 5, 6 and 9 are
					// read by index, so the TelvanoDSReturns column order must stay fixed.
					while (c.moveToNext()) {
						// i is reset for every record, so the first row added for each record
						// always gets the 2px top margin.
						int i = 0;
						String outlet_id = c.getString(2);
						String sku = c.getString(5);
						String quantity = c.getString(6);
						int done = c.getInt(9);
						String error = c.getString(c
								.getColumnIndex("error"));
						String sOutletName = applicationModel.getMyInfoModel()
								.getOutletName(outlet_id);
						String case_quantity = "0";
						String product_name = "NA";
						int color = Color.BLACK;
						// A record that is not done and has a non-empty error gets an extra error
						// row above its data row. Its own text is then drawn in white instead of
						// black.
						if (done == 0 && error != null && error.length() > 0) {
							yParams = new TableLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);

							if (i == 0) {
								yParams.setMargins(0, 2, 0, 0);
							} else {
								yParams.setMargins(0, 0, 0, 0);
							}

							mRow = new TableRow(getActivity());
							mRow.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							mRow = getErrorRow(error);
							x++;
							i++;
							mReturnTableLayout.addView(mRow, x, yParams);
							color = Color.WHITE;
						} else if (done == 0) {
							mRow.setBackgroundColor(Color.WHITE);
						}
						mRow = new TableRow(getActivity());
						mRow.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						if (done == 0 && error != null && error.length() > 0) {
							mRow.setBackgroundColor(Color.RED);
						} else {
							mRow.setBackgroundColor(Color.WHITE);
						}

						mVarOutletName = new TextView(getActivity());
						mVarProductName = new TextView(getActivity());
						mVarTotalUnits = new TextView(getActivity());
						mVarTotalAmount = new TextView(getActivity());

						mVarOutletName.setLayoutParams(xParams1);
						mVarProductName.setLayoutParams(xParams2);
						mVarTotalUnits.setLayoutParams(xParams3);

						mVarOutletName.setMaxWidth((int) (0.4 * width));
						mVarProductName.setMaxWidth((int) (0.4 * width));
						mVarTotalUnits.setMaxWidth((int) (0.2 * width));
						mVarProductName.setGravity(Gravity.CENTER_HORIZONTAL);
						mVarTotalAmount.setMaxWidth((int) (0.4 * width));

						PSkunit skunit = applicationModel
								.getProductInfoApiModel().getProductInfo()
								.getSkunit(sku);
						if (skunit != null) {
							product_name = skunit.getName();
							case_quantity = skunit.getUnitspercase();
						}
						mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
						// The outlet is labelled with its id as a prefix, in the form "id. name".
						mVarOutletName.setText(outlet_id + ". " + sOutletName);
						mVarProductName.setText(product_name);

						psDiv = NumberUtils.parseDouble(quantity);
						Quantity = NumberUtils.parseDouble(case_quantity);

						double caseQty;
						// An unknown SKU leaves case_quantity at "0"; that case is set to 0 here
						// so the division below never runs with a zero divisor.
						if (Quantity == 0.0) {
							caseQty = 0.0;
						} else {
							caseQty = psDiv / Quantity;
						}
						// A qtyincases value of "1" (any case) switches both the header and the
						// amounts to cases; any other value keeps raw units.
						if (!qtyincases.equalsIgnoreCase("1")) {
							totalUnits += psDiv;
						} else {
							totalUnits += caseQty;
							psDiv = caseQty;
						}
						// Without decimal mode the quantity is truncated, not rounded. With
						// quantity "30" and 12 units per case in case mode, caseQty is 2.5; this
						// shows "2", or "2.5" through roundOff(psDiv, 2) when decimals are on.
						String totalUnit = "" + (int) psDiv;
						if (mQuantityInDecimal) {
							totalUnit = NumberUtils.roundOff(psDiv, 2);
						}
						mVarTotalUnits.setText(totalUnit);

						if (done == 1) {
							mRow.setBackgroundColor(Color.GREEN);
						}
						mVarTotalAmount.setTextColor(color);
						mVarProductName.setTextColor(color);
						mVarOutletName.setTextColor(color);
						mVarTotalUnits.setTextColor(color);
						mVarTotalCases.setTextColor(color);

						mRow.addView(mVarOutletName);
						mRow.addView(mVarProductName);
						mRow.addView(mVarTotalUnits);
						// The background is set to white again after the earlier branches; only
						// the done checks below decide the final colour, green when done is 1 and
						// white when done is 0.
						mRow.setBackgroundColor(Color.WHITE);

						if (done == 1) {
							mRow.setBackgroundColor(Color.GREEN);
						}
						if (done == 0) {
							mRow.setBackgroundColor(Color.WHITE);
						}

						yParams = new TableLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);

						if (i == 0) {
							yParams.setMargins(0, 2, 0, 0);
						} else {
							yParams.setMargins(0, 0, 0, 0);
						}
						// x is the insert position in the table. It starts at 0 for the header and
						// advances once per date row, error row and data row.
						x++;
						i++;
						mReturnTableLayout.addView(mRow, x, yParams);
					}
					mRow = new TableRow(getActivity());
					mRow.setId(x + 1);
					mRow.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					Total = new TextView(getActivity());
					Total.setText("Total");
					Total.setLayoutParams(xParams1);
					Total.setMaxWidth((int) (0.4 * width));
					Total.setTypeface(Typeface.DEFAULT_BOLD);
					PdtEmpty = new TextView(getActivity());
					PdtEmpty.setText("       ");
					PdtEmpty.setLayoutParams(xParams2);
					PdtEmpty.setMaxWidth((int) (0.4 * width));
					PdtEmpty.setTypeface(Typeface.DEFAULT_BOLD);
					String totalUnits1 = "" + (int) totalUnits;
					if (mQuantityInDecimal) {
						totalUnits1 = NumberUtils.roundOff(totalUnits, 2);
					}
					TextView totalunits = new TextView(getActivity());
					totalunits.setText(totalUnits1);
					totalunits.setLayoutParams(xParams3);
					totalunits.setMaxWidth((int) (0.2 * width));
					totalunits.setTypeface(Typeface.DEFAULT_BOLD);
					totalunits.setGravity(Gravity.CENTER_HORIZONTAL);

					mRow.addView(Total);
					mRow.addView(PdtEmpty);
					mRow.addView(totalunits);
					mRow.setBackgroundColor(Color.WHITE);

					yParams = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					yParams.setMargins(0, 2, 0, 0);
					// The Total row is placed after the last data row, but x is not advanced for
					// it.
					mReturnTableLayout.addView(mRow, x + 1, yParams);
				} finally {
					if (!c.isClosed()) {
						c.close();
					}
				}
			}
			if (!cF.isClosed()) {
				cF.close();
			}
		}
	}
	
	/**
	 * Lists submitted generic forms, one row per transaction. The section stays hidden unless the
	 * user's workflow enables generic forms and at least one row exists.
	 */
	private void setGenericFormTable(){
		// Both views are hidden up front, so every early return below leaves the section
		// invisible.
		mGenericFormLinearLayout.setVisibility(View.GONE);
		mGenericFormTableLayout.setVisibility(View.GONE);
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser() == null){
			return;
		}
		
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		// A genericform value of zero or below means the feature is off for this user.
		if(user == null || user.getWorkflow() == null || user.getWorkflow().getGenericform() <= 0){
			return;
		}
		
		mGenericFormTableLayout.removeAllViews();
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int i = 0, done;
		// A single layout params object with a 1px top margin is reused for the header and for
		// every form row.
		TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		yParams.setMargins(0, 1, 0, 0);
		mRow = new TableRow(getActivity());
		mRow.setId(1);
		mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		TextView formNameText = new TextView(getActivity());
		formNameText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
		formNameText.setText("Form name");
		formNameText.setMaxWidth(width*3/10);
		formNameText.setTypeface(null, Typeface.BOLD);
		
		TextView date = new TextView(getActivity());
		date.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
		date.setText("Date");
		date.setGravity(Gravity.CENTER_HORIZONTAL);
		date.setMaxWidth(width*3/10);
		date.setTypeface(null, Typeface.BOLD);
		
		TextView transactionIdText = new TextView(getActivity());
		transactionIdText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
		transactionIdText.setText("Transaction Id");
		transactionIdText.setGravity(Gravity.CENTER_HORIZONTAL);
		transactionIdText.setTypeface(null, Typeface.BOLD);
		
		mRow.addView(formNameText);
		mRow.addView(date);
		mRow.addView(transactionIdText);
		mRow.setBackgroundColor(Color.WHITE);
		// The header is always added once the workflow check passes, even if the query then
		// returns no rows. In that case it stays hidden.
		mGenericFormTableLayout.addView(mRow, i, yParams);
		i++;
		
		// draft=0 keeps only submitted forms. Grouping by transactionid collapses a multi-row form
		// into one line, taking its name, date and done flag from a single row of the group.
		Cursor formCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoGenericFormData where draft=0 group by transactionid;", null);
		
		if(formCursor != null){
			if(formCursor.getCount() > 0){
				mGenericFormTableLayout.setVisibility(View.VISIBLE);
				mGenericFormLinearLayout.setVisibility(View.VISIBLE);
			}
			
			while(formCursor.moveToNext()){
				String transactionId = formCursor.getString(formCursor.getColumnIndex("transactionid"));
				String formName = formCursor.getString(formCursor.getColumnIndex("form_name"));
				String forDate = formCursor.getString(formCursor.getColumnIndex("fordate"));
				done = formCursor.getInt(formCursor.getColumnIndex("done"));
				
				mRow = new TableRow(getActivity());
				// Row ids run one ahead of their insert index; the header uses id 1 at index 0.
				mRow.setId(i+1);
				mRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				formNameText = new TextView(getActivity());
				formNameText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
				formNameText.setText(formName);
				formNameText.setMaxWidth(width*3/10);
				
				date = new TextView(getActivity());
				date.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
				date.setText(forDate);
				date.setGravity(Gravity.CENTER_HORIZONTAL);
				date.setMaxWidth(width*3/10);
				
				transactionIdText = new TextView(getActivity());
				transactionIdText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, (float) 0.3));
				transactionIdText.setText(transactionId);
				transactionIdText.setGravity(Gravity.CENTER_HORIZONTAL);
				
				mRow.addView(formNameText);
				mRow.addView(date);
				mRow.addView(transactionIdText);
				
				// Forms with done equal to 1 are shown in green; every other value is shown in
				// white.
				if(done == 1){
					mRow.setBackgroundColor(Color.GREEN);
				}else{
					mRow.setBackgroundColor(Color.WHITE);
				}
				
				mGenericFormTableLayout.addView(mRow, i, yParams);
				i++;
			}
		}
	}

	/**
	 * Each section's visibility follows its visit flag alone, regardless of what the tables
	 * currently contain.
	 */
	private void showOrHideTables() {
		if (applicationModel.getVisitsModel().isAnySaleDone()) {
			mSalesTableLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mSalesTableLinearLayout.setVisibility(View.GONE);
		}
		if (applicationModel.getVisitsModel().isReturnTaken()) {
			mReturnsTableLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mReturnsTableLinearLayout.setVisibility(View.GONE);
		}
		if (applicationModel.getVisitsModel().isAnyOrderTaken()) {
			mOrdersLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mOrdersLinearLayout.setVisibility(View.GONE);
		}
	}

}
