package telvano.ikya.android.fragments;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.data.MDistributerTarget;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyInfoFragment extends Fragment {

	private List<Double> mTandAData;
	private TableRow mRow;
	private TextView varName;
	private TextView varTarget;
	private TextView varAcheivement;
	private TextView varRunrate;
	private TextView varPresentDayAchievement;
	private TextView varAcheivementPercent;
	private TextView varNameDis;
	private TextView varTargetDis;
	private TextView varAcheivementDis;
	private TextView varRunrateDis;
	
	private MDistributerTarget gTargetDistributer;
	
	private LinearLayout mTargetAndAchievementLayout;
	private TableLayout mXtargetTable;
	private LinearLayout mXtargetLayoutDis;
	private TableLayout mXtargetTableDis;
	private LinearLayout mTotalTargetLinearLayoutDis;
	
	private ApplicationModel applicationModel;

	
	private void addColumnsToTable(TableLayout.LayoutParams yParams, int iIndex,
			double totalTargets, double totalAch, double totalPDayAch,
			int iDateDifference, String text,boolean showRunrate, double totalRunR) {
		
		TableRow.LayoutParams xParams = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0f);

		mRow = new TableRow(this.getActivity());
		mRow.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		varName = new TextView(this.getActivity());
		varTarget = new TextView(this.getActivity());
		varAcheivement = new TextView(this.getActivity());
		varRunrate = new TextView(this.getActivity());
		varPresentDayAchievement = new TextView(this.getActivity());
		varAcheivementPercent = new TextView(this.getActivity());

		varName.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0f));

		varTarget.setLayoutParams(xParams);
		varAcheivement.setLayoutParams(xParams);
		varRunrate.setLayoutParams(xParams);
		varPresentDayAchievement.setLayoutParams(xParams);
		varAcheivementPercent.setLayoutParams(xParams);

		varAcheivementPercent.setGravity(Gravity.CENTER_HORIZONTAL);
		varPresentDayAchievement.setGravity(Gravity.CENTER_HORIZONTAL);
		varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
		varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
		varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);

		String sTotalTargets = NumberUtils.roundOff(totalTargets, 2);
		String sTotalpDayAch = NumberUtils.roundOff(totalPDayAch, 2);
		String sTotalAch = NumberUtils.roundOff(totalAch, 2);
		
		varName.setText(text);
		varName.setTypeface(null, Typeface.BOLD);
		varTarget.setText("   " + sTotalTargets + "   ");
		varTarget.setTypeface(null, Typeface.BOLD);
		varAcheivement.setText("   " + sTotalAch + "   ");
		varAcheivement.setTypeface(null, Typeface.BOLD);
		// A zero target is replaced by 1 so the percentage below cannot divide by zero. This
		// adjusted value, not the original zero, is what gets stored in mTandAData further down.
		if (totalTargets == 0)
			totalTargets = 1;
		// For example, an achievement of 45 against a target of 60 gives 45 / 60 * 100 = 75, which
		// is shown as "75%" after rounding to two places.
		double acheivemntpercent = totalAch / totalTargets * 100;
		String sAcheivementPercent = NumberUtils.roundOff(acheivemntpercent,2);

		varAcheivementPercent.setText("   " + sAcheivementPercent + "%"+ "   ");
		varAcheivementPercent.setTypeface(null, Typeface.BOLD);

		varPresentDayAchievement.setTypeface(null, Typeface.BOLD);
			
		mRow.addView(varName);
		mRow.addView(varTarget);
		mRow.addView(varAcheivement);
		
		// The percentage column is added only when the company setting allows extra fields. Any
		// header for this table has to follow the same condition, or the columns will not line up.
		if(applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()){	
			mRow.addView(varAcheivementPercent);
		}
		
		Logg.d("MyInfoFragment","DateDifference:" + iDateDifference + "");
		// The run rate text computed here is not shown; the displayed value comes from totalRunR
		String temp = new String();
		if (iDateDifference > 0) {
			if (totalTargets > totalAch) {
				// The run rate is the remaining target spread over the remaining days. For
				// example, a target of 100 with 40 achieved over 7 days gives 60 / 7 = 8.57, which
				// is rounded up to 9.
				Double fTotalRunRate = (Double.valueOf(totalTargets) - Double
						.valueOf(totalAch)) / (iDateDifference);

				if (fTotalRunRate > 0.5) {
					int iRunRate = (int) Math.ceil(fTotalRunRate);
					temp = Integer.toString(iRunRate);
				} else {
					// Rates of 0.5 or less are rounded up to two decimals rather than to a whole
					// number. For example, 0.301 becomes 0.31.
					fTotalRunRate = (double) (Math.ceil(fTotalRunRate * 100) / 100);
					temp = Double.toString(fTotalRunRate);
				}
			} else {
				Double fTotalRunRate = (Double.valueOf(totalTargets) - Double
						.valueOf(totalAch));
				temp = Double.toString(fTotalRunRate);
				if (fTotalRunRate > 0) {
					temp = "+" + temp;
				}
			}
		} else {
			// When no days remain, the whole shortfall is shown with a leading "+" instead of
			// being divided per day.
			Double fTotalRunRate = (Double.valueOf(totalTargets) - Double
					.valueOf(totalAch));
			if (fTotalRunRate > 0.5) {
				int iRunRate = (int) Math.ceil(fTotalRunRate);
				temp = Integer.toString(iRunRate);
				temp = "+" + temp;
			} else {
				fTotalRunRate = (double) (Math.ceil(fTotalRunRate * 100) / 100);
				temp = Double.toString(fTotalRunRate);
				temp = "+" + temp;
			}
		}
		double TotalRunRate = NumberUtils.roundOffDouble(totalRunR,2);

		// When the run rate is hidden, blank padding is used instead of an empty string. This
		// keeps the column width close to that of the rows that do show values.
		if(showRunrate){
			varRunrate.setText("   " + TotalRunRate + "   ");
			varPresentDayAchievement.setText("   " + sTotalpDayAch+ "   ");
		}else{
			varRunrate.setText("      ");
			varPresentDayAchievement.setText("      ");
		}

		// The present-day column comes after the percentage column and before the run rate. Both
		// extra columns are added or left out together.
		if(applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()){
			mRow.addView(varPresentDayAchievement);
		}
		varRunrate.setTypeface(null, Typeface.BOLD);
		mRow.addView(varRunrate);
		
		mRow.setBackgroundColor(Color.WHITE);
		yParams.setMargins(0, 1, 0, 0);

		// Two entries are added for each row: the target, then the achievement.
		mTandAData.add(NumberUtils.roundOffDouble(totalTargets,2));
		mTandAData.add(NumberUtils.roundOffDouble(totalAch,2));

		// The row is inserted at iIndex + 1, which leaves position 0 before it. The index must not
		// exceed the table's current child count, or addView throws.
		mXtargetTable.addView(mRow, iIndex + 1, yParams);
	}

	private void startGetLatestTargetDistributerUpdate(boolean fromRecieveResponse)
	{
 		boolean isOms;
 		boolean isSms;
 		
		mXtargetLayoutDis.setVisibility(View.GONE);

 		try
 		{
 			// A distributor table is built only if the user's workflow enables orders or sales.
 			if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder()>0){
 				isOms = true;
 			}else{
 				isOms=false;
 			}
 			if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale()>0){
 				isSms = true;
 			}else{
 				isSms=false;
 			}
 		}
 		catch(NullPointerException e)
 		{
 			// If any link in the user-info chain is null, both workflows are treated as disabled
 			// and the section is hidden.
 			e.printStackTrace();
 			isOms = false;
 			isSms = false;
 		}
 		
 		
 		if(isOms || isSms){

			// Gson returns null for an empty response. That case is handled by the null branch
			// below rather than by the catch blocks.
			String response = applicationModel.getTargetsAndAcheivements().getresponse(true);
			Logg.d("MyInfoFragment","response: TADis" + response);

			try {
			Gson gsonParser = new Gson();
			gTargetDistributer = gsonParser.fromJson(response, MDistributerTarget.class);

				if (gTargetDistributer!= null) {
	                if (gTargetDistributer.getResult()) {
	
	                    // The success toast appears only when the update comes from a freshly
	                    // received response. This avoids a toast on plain redraws.
	                    if (fromRecieveResponse)
						showToast("Downloaded Targets And Achievements for Distributer successfully",Toast.LENGTH_SHORT);
			
				setTargetTableDistributer();
				mXtargetLayoutDis.setVisibility(View.VISIBLE);
					}else{
		                   if (fromRecieveResponse)
						showToast(gTargetDistributer.getReason(), Toast.LENGTH_SHORT);
					}
					
					}else{
				// A null parse result is reported with the generic string resource, whether or not
				// the update came from a received response.
				String badresponse = getResources().getString(R.string.NullPointerException);
				showToast(badresponse,Toast.LENGTH_SHORT);
			
				}
		
			} catch (JsonSyntaxException e) {
			e.printStackTrace();
			} catch (JsonParseException e2) {
		}
 		}else{
 			mTargetAndAchievementLayout.setVisibility(View.GONE);
 		}
	}
	
	
	    private void setTargetTableDistributer()
	    {
	    	int iIndex = 0;
	    	boolean bResult = gTargetDistributer.getResult();
	    	String sReason = gTargetDistributer.getReason();
	    	String sName;
	    	String sTarget;
	    	String sAchievment;
			Double iTarget;
			Double iAchievment;
			if(applicationModel.getGetCompanyInfoModel()!=null){
				if(bResult)
				{
					// When the result is true, the distributor total layout is hidden. The
					// per-entry rows below take its place.
					mTotalTargetLinearLayoutDis.setVisibility(View.GONE);
				}
					Logg.d("MyInfoFragment","inside setTable");
					// The table is emptied first so that a repeated update does not stack a second
					// header and duplicate rows.
					mXtargetTableDis.removeAllViewsInLayout();
					mXtargetTableDis.removeAllViews();

					mXtargetTableDis.refreshDrawableState();

					mRow = new TableRow(this.getActivity());

					mRow.setId(iIndex);
					mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					TextView title0 = new TextView(this.getActivity());
					title0.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1f));
					title0.setText("Name");

					TableRow.LayoutParams xParamss = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,0f);
				    TextView title1 = new TextView(this.getActivity());
					title1.setLayoutParams(xParamss);
					title1.setText("Target");

					TextView title2 = new TextView(this.getActivity());
					title2.setLayoutParams(xParamss);
					title2.setText("Achievement");

					TextView title3 = new TextView(this.getActivity());
					title3.setLayoutParams(xParamss);
					title3.setText("Run Rate");

					   mRow.addView(title0);
						mRow.addView(title1);
						mRow.addView(title2);
						mRow.addView(title3);     

						mRow.setBackgroundColor(Color.WHITE);
						// The header always occupies position 0. Data rows are then inserted from
						// position 1 upward.
						mXtargetTableDis.addView(mRow, 0, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				if (bResult) {
					Map<String, PTarget> datas = gTargetDistributer.getData();
					// A missing data map leaves only the header row in the table.
					if (datas != null && datas.entrySet() != null) {
						Iterator<Map.Entry<String, PTarget>> it = datas.entrySet().iterator();
						if (it != null) {
							Logg.d("MyInfoFragment","Result: Targets And Achievements for distributer" + bResult + ", Reason: " + sReason);
							while (it.hasNext()) {
								Map.Entry pairs = (Map.Entry) it.next();
								Logg.d("MyInfoFragment","Key: " + pairs.getKey());

								PTarget temp = (PTarget) pairs.getValue();
							    sName = temp.getName();
								sTarget = temp.getTarget();
								sAchievment = temp.getAchievement();
								Logg.d("MyInfoFragment","Name: " + sName + ", Target: " + sTarget + ",Achievment: " + sAchievment);


		        	 	mRow = new TableRow(this.getActivity());

						mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

						varNameDis = new TextView(this.getActivity());
						varTargetDis = new TextView(this.getActivity());
						varAcheivementDis = new TextView(this.getActivity());
						varRunrateDis = new TextView(this.getActivity());
							
					    TableRow.LayoutParams xParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,0f);
						varNameDis.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f));
						varTargetDis.setLayoutParams(xParams);
						varAcheivementDis.setLayoutParams(xParams);
						varRunrateDis.setLayoutParams(xParams);
						varTargetDis.setGravity(Gravity.CENTER_HORIZONTAL);
						varAcheivementDis.setGravity(Gravity.CENTER_HORIZONTAL);
						varRunrateDis.setGravity(Gravity.CENTER_HORIZONTAL);
					    	
						// Target and achievement arrive as strings. They are parsed here for the
						// run rate, while the raw strings are what the row displays.
						iTarget = NumberUtils.parseDouble(sTarget);
						iAchievment = NumberUtils.parseDouble(sAchievment);
                        // The date difference is read once per entry. Every row therefore uses the
                        // value current at the time that row is built.
                        int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
						Logg.d("MyInfoFragment","DateDifference:" + iDateDifference + "");
						
						String sRunRate = new String();
						
						if(iDateDifference>0)
						{
							// Over positive days, only a remaining shortfall is divided per day. A
							// met or exceeded target shows "Achieved", because the difference
							// cannot be positive inside this branch.
							if(iTarget>iAchievment)
							{
								// For example, a target of 30 with 12 achieved and 4 days left
								// gives 18 / 4 = 4.5, which is rounded up to 5.
								Double fRunRate = (iTarget-iAchievment)/(iDateDifference);

								if(fRunRate>0.5)
								{
									int iRunRate = (int) Math.ceil(fRunRate);
									sRunRate = Integer.toString(iRunRate);
								}else{
									fRunRate = (double) (Math.ceil(fRunRate*100)/100);
									sRunRate = Double.toString(fRunRate);
								}
							}
							else
							{
								Double fRunRate = (iTarget-iAchievment);
								sRunRate = Double.toString(fRunRate);
								if(fRunRate>0){
									sRunRate = "+"+sRunRate;
								}else{
									sRunRate = "Achieved";
								}
							}
						}
						else
						{
							// With no days left, the raw shortfall is shown with a "+" prefix. A
							// negative difference also gets the prefix, so 50 against 60 shows
							// "+-10.0".
							Double fRunRate = (iTarget-iAchievment);
							if(fRunRate>0.5)
							{
								int iRunRate = (int) Math.ceil(fRunRate);
								sRunRate = Integer.toString(iRunRate);
								sRunRate = "+"+sRunRate;
							}else{
								fRunRate = (double) (Math.ceil(fRunRate*100)/100);
								sRunRate = Double.toString(fRunRate);
								sRunRate = "+"+sRunRate;
							}
						}
								
								
						varNameDis.setText(sName);	
						varTargetDis.setText(sTarget);
						varAcheivementDis.setText(sAchievment);
						varRunrateDis.setText(sRunRate);	
						
		        	    mRow.addView(varNameDis);
		        	    mRow.addView(varTargetDis);
		        	    mRow.addView(varAcheivementDis);
		        	    mRow.addView(varRunrateDis);
					    
		        	    mRow.setBackgroundColor(Color.WHITE);
						
                        TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        yParams.setMargins(0, 1, 0, 0);

						// The index is incremented before insertion, so the first data row lands
						// at position 1, directly after the header.
						iIndex++;
						mXtargetTableDis.addView(mRow, iIndex, yParams);
						// Entries are consumed from the data map as their rows are added
						it.remove();
	
					}
				}
			}
			
				}
				}
	    	
	    	}
	    
	
	}
