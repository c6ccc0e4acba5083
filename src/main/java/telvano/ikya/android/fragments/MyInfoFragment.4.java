package telvano.ikya.android.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import telvano.ikya.android.data.DTarget;
import telvano.ikya.android.data.MCustomTargetsAchievements;
import telvano.ikya.android.data.MTarget;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows a sales rep's targets against achievements as a table, one row per SKU, with
 * total rows and optional extra columns.
 */
public class MyInfoFragment extends Fragment {

	private TableLayout mXtargetTable;
	private MTarget gTarget;
	private List<Double> mTandAData;
	private ApplicationModel applicationModel;
	private LinkedHashMap<Integer, MCustomTargetsAchievements> mCategoryWiseTargetAchievements;
	private LinkedHashMap<Integer, String> mSkuCategoryHashMap;
	private TextView totTarget;
	private TextView totAcheivement;
	private TableRow mRow;
	private TextView varName;
	private TextView varTarget;
	private TextView varAcheivement;
	private TextView varRunrate;
	private TextView varPresentDayAchievement;
	private TextView varAcheivementPercent;
	private LinearLayout mTotalTargetLinearLayout;
	private String todaysDate;

	/**
	 * Builds the target and achievement table from gTarget and the company
	 * settings: a header row, one row per SKU, today's orders of SKUs without
	 * targets, and the total rows.
	 */
	@SuppressLint({ "DoubleMath", "DoubleMath", "DoubleMath", "DoubleMath" })
	private void setTargetTable() {
		boolean bResult = gTarget.getResult();
		String sReason = gTarget.getReason();
		String startDate = gTarget.getStartdate();
		String endDate = gTarget.getEnddate();
		setStartDate(startDate);
		setEndDate(endDate);
		// Without company info there are no settings to read, so the method returns before
		// touching the table. The start and end dates above are still set.
		if (applicationModel.getGetCompanyInfoModel() == null) {
			return;
		}
		String dontShowskuName = applicationModel.getGetCompanyInfoModel()
				.getJsonCompanyInfo().getSetting().getDonotshowskuintargets();

		double totalTargets = 0.0, totalAch = 0.0,totalRunR = 0.0, totalPDayAch = 0.0;

		if (bResult) {

			DTarget dTargetAchievment = gTarget.getTargetachievement();
			String sTargetAmount = dTargetAchievment.getTargetamount();
			String sAmountAchievment = dTargetAchievment.getAmountachievement();
			String lpsc = dTargetAchievment.getLpsc();
			String lpscAch = dTargetAchievment.getLpscachievement();
			String tlsd = dTargetAchievment.getTlsd();
			String tlsdAch = dTargetAchievment.getTlsdachievement();
			String productiveCall = dTargetAchievment.getPercentproductivecall();
			String productiveCallAch = dTargetAchievment.getPercentproductivecallachievement();
			dTargetAchievment.getRunrate();
			mTandAData = new ArrayList<Double>();

			// The summary totals block is hidden when SKU names are suppressed or when converted
			// cases is on. The focused-quantity step further down can make it visible again.
			if (dontShowskuName.equalsIgnoreCase("1")
					|| applicationModel.getGetCompanyInfoModel()
							.getJsonCompanyInfo().getSetting()
							.getConvertedcases().equalsIgnoreCase("1")) {
				mTotalTargetLinearLayout.setVisibility(View.GONE);
				
			} else {
				if (applicationModel.getGetCompanyInfoModel()
						.getJsonCompanyInfo().getSetting()
						.getConvertedcases().equalsIgnoreCase("1")) {
					totTarget.setText(sTargetAmount);

					totAcheivement.setText(sAmountAchievment);
					mTotalTargetLinearLayout.setVisibility(View.VISIBLE);
				}
			}

			Logg.d("MyInfoFragment", "inside setTable");
			int iIndex = 0;

			// Clear the table first so that calling this method again does not stack a second set
			// of rows under the old ones.
			mXtargetTable.removeAllViewsInLayout();
			mXtargetTable.removeAllViews();
			mXtargetTable.refreshDrawableState();

			mRow = new TableRow(getActivity());
			mRow.setId(iIndex);
			mRow.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			TextView nameTitle = new TextView(getActivity());
			nameTitle.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1));
			nameTitle.setText("Name");
			TableRow.LayoutParams xParamss = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT, 0);
			TextView targetTitle = new TextView(getActivity());
			targetTitle.setLayoutParams(xParamss);
			targetTitle.setText("   TGT   ");
			targetTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView achievementTitle = new TextView(getActivity());
			achievementTitle.setLayoutParams(xParamss);
			achievementTitle.setText("   Ach   ");
			TextView runrateTitle = new TextView(getActivity());
			runrateTitle.setLayoutParams(xParamss);
			runrateTitle.setText("    RR   ");
			if (dontShowskuName.equalsIgnoreCase("0")) {

				mRow.addView(nameTitle);
			} else {
				nameTitle.setText("");
				mRow.addView(nameTitle);
			}
			mRow.addView(targetTitle);
			mRow.addView(achievementTitle);
			// The extra columns go in the order percent, then today's. The data rows add them in
			// the same order, so the headers stay aligned with the values.
			if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
				TextView presentDayAcevement = new TextView(getActivity());
				presentDayAcevement.setLayoutParams(xParamss);
				presentDayAcevement.setText("   Today's Ach   ");
				TextView achievementPercentage = new TextView(getActivity());
				achievementPercentage.setLayoutParams(xParamss);
				achievementPercentage.setText("   Ach (%)   ");
				mRow.addView(achievementPercentage);
				mRow.addView(presentDayAcevement);
			}
			mRow.addView(runrateTitle);

			mRow.setBackgroundColor(Color.WHITE);
			// The header always goes at index 0. Every later row is placed at ++iIndex, so the
			// first SKU row lands at 1.
			mXtargetTable.addView(mRow, 0, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			double totalFocusedTarget = 0.0, totalFocusedAchievement = 0.0;
			HashMap<String, String> productIds = new HashMap<String, String>();
			if (bResult) {
				Iterator<Map.Entry<String, PTarget>> it = dTargetAchievment.getSkus().entrySet().iterator();
				Logg.d("MyInfoFragment", "Result: " + bResult + ", Reason: "
						+ sReason + ", TargetAmount: " + sTargetAmount
						+ ", Amount Achieved: " + sAmountAchievment);
				Double sTotalTarget=0.0;
				Double sTotalAchievement=0.0;
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry) it.next();
					Logg.d("MyInfoFragment", "Key: " + pairs.getKey());
					PTarget temp = (PTarget) pairs.getValue();
					String id = (String) pairs.getKey();
					// If product info is missing, the method returns in the middle of the loop.
					// Rows already added stay in the table, and no total rows are added.
					if(applicationModel.getProductInfoApiModel().getProductInfo()==null){
						return;
					}
					PPSkunit ppSkunit = applicationModel.getProductInfoApiModel()
							.getProductInfo().getSkunit(id);
					if(ppSkunit!=null){
					productIds.put(id, ppSkunit.getName());
					}
					boolean isFocusedSku = false;
					String inventoryHousefocusssku = (String) applicationModel
							.getGetStockAtWareHouseModel()
							.getInventoryHousefocussku().get(id);
					if (ppSkunit != null && inventoryHousefocusssku != null
							&& inventoryHousefocusssku.equalsIgnoreCase("1")) {
						isFocusedSku = true;
					}

					// Unit-case mode rewrites the PTarget's own fields, so the row code below
					// reads the converted values. For example, with target 40 and achievement 30
					// the percent is "75.00". Today's value is totalUnits / unitcase, so 24 units
					// at 12 per case gives "2.00".
					if (applicationModel
							.getGetCompanyInfoModel()
							.getJsonCompanyInfo()
							.getSetting()
							.getShowquantityinunitcase()
							.equalsIgnoreCase("1") && ppSkunit!=null) {
						NumberUtils.parseInt(ppSkunit
								.getUnitspercase());
						Double unitCase = NumberUtils.parseDouble(ppSkunit
								.getUnitcase());
						Double target = NumberUtils
								.parseDouble(temp.getTarget());
						Double achievement = NumberUtils.parseDouble(temp
								.getAchievement());

						int totalUnits = applicationModel.getVisitsModel()
								.gettotalUnits(ppSkunit.getId());

						String aunitCaseVal = NumberUtils.roundOff(totalUnits
								/ unitCase, 2);
						double mTaarget = target;
						// A zero target is treated as 1 so the percent does not divide by zero.
						// Target 0 with achievement 30 therefore shows "3000.00".
						if (mTaarget == 0) {
							mTaarget = 1;
						}
						String sachievement = NumberUtils.roundOff(achievement, 2);
						String starget = NumberUtils.roundOff(target, 2);
						String srunrate = temp.getRunRate();
						String sAcheivementPercent = NumberUtils
								.roundOff((achievement
										/ mTaarget) * 100, 2);
						temp.setTarget(starget);
						temp.setAchievement(sachievement);
						temp.setTodaysAcheivement(aunitCaseVal);
						temp.setAchievementPercent(sAcheivementPercent);
						temp.setRunRate(srunrate);
					}
					
					
					// The category map is filled only while the unique category-wise map is empty
					// and SKU categories are known. Only SKUs with exactly one category are added.
					// The lookup is keyed by the id parsed as a double, but the local maps store
					// the id parsed as an int.
					if(applicationModel.getTargetsAndAcheivements()
							.getUniqueCategoryWiseTargetAchievement().isEmpty()
							&& applicationModel.getProductInfoApiModel()
							.getProductInfo() != null && applicationModel.getProductInfoApiModel()
			.getProductInfo().getSkuCategoriesHashMap() != null
			&& !applicationModel.getProductInfoApiModel().getProductInfo().getSkuCategoriesHashMap()
			.isEmpty()) {

						if(applicationModel.getProductInfoApiModel()
				.getProductInfo().getSkuCategoriesHashMap().containsKey(NumberUtils.parseDouble(id)))
						{
							List<String> categoryName = (List<String>) applicationModel.getProductInfoApiModel()
									.getProductInfo().getSkuCategoriesHashMap().get(NumberUtils.parseDouble(id));
							if (categoryName != null && categoryName.size() == 1) {
								MCustomTargetsAchievements customTarget = new MCustomTargetsAchievements();
								customTarget.setCategoryName(categoryName.get(0));
								customTarget.setTarget(temp);
								customTarget.setSkunitId(id);
								mCategoryWiseTargetAchievements.put(NumberUtils.parseInt(id), customTarget);
								mSkuCategoryHashMap.put(NumberUtils.parseInt(id), customTarget.getCategoryName());

							}
						}

					}
					String sName = temp.getName();

					// A missing target, achievement or run rate is shown and summed as "0.00".
					String sTarget = "0.00", sAchievment = "0.00";
					String sRunrate = "0.00";

					if (temp.getTarget() != null)
						sTarget = temp.getTarget();

					if (temp.getAchievement() != null)
						sAchievment = temp.getAchievement();
					if (temp.getRunRate() != null)
						sRunrate = temp.getRunRate();

					Logg.d("MyInfoFragment", "Name: " + sName + ", "
							+ "Target: " + sTarget + ","
							+ "Achievment: " + sAchievment);

					mRow = new TableRow(getActivity());
					mRow.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					varName = new TextView(getActivity());
					varTarget = new TextView(getActivity());
					varAcheivement = new TextView(getActivity());
					varRunrate = new TextView(getActivity());
					varPresentDayAchievement = new TextView(getActivity());
					varAcheivementPercent = new TextView(getActivity());
					TableRow.LayoutParams xParams = new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 0);
					varName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1));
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
					Double iTarget = NumberUtils.parseDouble(sTarget);
					Double iAchievment = NumberUtils.parseDouble(sAchievment);
					// The stored date difference is replaced by the difference between the
					// target's start and end dates, but only when both dates are non-blank. Blank
					// dates keep the stored value.
					int iDateDifference = applicationModel
							.getTargetsAndAcheivements().dateDifference();
					if (!(startDate.trim().equalsIgnoreCase(""))
							&& !(endDate.trim().equalsIgnoreCase(""))) {
						iDateDifference = applicationModel
								.getTargetsAndAcheivements()
								.getDataDifference(startDate, endDate);
					}
					Logg.d("MyInfoFragment", "DateDifference:" + iDateDifference);
					String achieved = new String();
					if (iDateDifference > 0) {
						if (iTarget > iAchievment) {
							Double fRunRate = (iTarget - iAchievment)
									/ iDateDifference;
							if (fRunRate > .5) {
								int iRunRate = (int) Math.ceil(fRunRate);
								achieved = Integer.toString(iRunRate);
							} else {
								fRunRate = ((double) (Math.ceil((fRunRate) * 100)) / 100);
								achieved = Double.toString(fRunRate);
							}
						} else {
							Double fRunRate = iTarget - iAchievment;
							String temp2 = Double.toString(fRunRate);
							if (fRunRate > 0) {
								achieved = "+" + temp2;
							}
						}
					} else {
						Double fRunRate = iTarget - iAchievment;
						if (fRunRate > .5) {
							int iRunRate = (int) Math.ceil(fRunRate);
							String temp2 = Integer.toString(iRunRate);
							achieved = "+" + temp2;
						} else {

							fRunRate = ((double) (Math.ceil((fRunRate) * 100)) / 100);
							String temprunrate = Double.toString(fRunRate) ;
										String temp2 = Double.toString(fRunRate);
							achieved = "+" + temp2;
						}
					}

					// The per-SKU rows and the running totals are built only when names are shown
					// ("0"). In the other case the values only feed the single total row built
					// after the loop.
					if (dontShowskuName.equalsIgnoreCase("0")) {

						varName.setText(sName);
						varTarget.setText("   " + sTarget + "   ");
						varAcheivement.setText("   " + sAchievment + "   ");
						varRunrate.setText("   " + sRunrate + "   ");

						totalTargets += NumberUtils.parseDouble(sTarget);
						totalAch += NumberUtils.parseDouble(sAchievment);
						totalRunR += NumberUtils.parseDouble(sRunrate);

						if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
							if (temp.getTodaysAcheivement() != null && temp.getAchievementPercent() != null) {
								varPresentDayAchievement.setText("   " + temp.getTodaysAcheivement() + "   ");
								// This adds today's value even when the row shows "0.00".
								totalPDayAch += NumberUtils.parseDouble(temp.getTodaysAcheivement());
								varAcheivementPercent.setText("   " + temp.getAchievementPercent() + "%   ");
							} else {
								varPresentDayAchievement.setText("   0.00   ");
								totalPDayAch += NumberUtils.parseDouble(temp.getTodaysAcheivement());
								varAcheivementPercent.setText("   0.00%   ");
							}
						}

						if(isFocusedSku) {
						// Focused sums count only SKUs flagged "1" in the warehouse focus map that
						// also exist in product info.
						totalFocusedTarget += NumberUtils
								.parseDouble(sTarget);
						totalFocusedAchievement += NumberUtils.parseDouble(sAchievment);
						}

						mRow.addView(varName);
						mRow.addView(varTarget);
						mRow.addView(varAcheivement);
						if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
							mRow.addView(varAcheivementPercent);
							mRow.addView(varPresentDayAchievement);
						}
						mRow.addView(varRunrate);

						if (isFocusedSku) {
							// Focused SKUs are highlighted in red. All other rows stay white.
							mRow.setBackgroundColor(Color.rgb(247, 93, 89));
						} else {
							mRow.setBackgroundColor(Color.WHITE);
						}

						TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.MATCH_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);
						yParams.setMargins(0, 1, 0, 0);
						mXtargetTable.addView(mRow, ++iIndex, yParams);

						// After the last SKU: today's orders of SKUs without a target, then the totals
						if(!it.hasNext() && totalTargets > 0){

				            		       	Cursor itemCursor = applicationModel.getApplication()
										.getRawQueryCursor("select * from TelvanoLastOrderDetail;");
				            		       	double totalTodaysAch = 0;
				            		      String name;
									PPSkunit skunit;
											if (itemCursor != null
													&& itemCursor.getCount() > 0) {
												
												while (itemCursor.moveToNext()) {
													
													// The columns are read by position: 2 is the product
													// id, 3 is units and 7 is the created timestamp. The
													// timestamp needs at least 10 characters for
													// substring, and its first 10 are compared with
													// todaysDate.
													String prod_id = itemCursor
															.getString(2);
													String units = itemCursor
															.getString(3);
													
													String created = itemCursor.getString(7);
													String createdDate = created.substring(0, 10);
													name = productIds.get(prod_id);
													skunit = applicationModel.getProductInfoApiModel()
							.getProductInfo().getSkunit(prod_id);
													// Only orders for products known to product info but
													// not among the targeted SKUs are listed, and only
													// those created today. Such rows show zero target,
													// achievement and run rate.
													if (name == null && skunit != null) {	
														if (!createdDate.equalsIgnoreCase(todaysDate)) {
															continue;
														}
													
													
													String product_name = "";
													double tgt=0.0;
													double achvmnt=0.0,unitcase=0.0;
													double unitCaseValue = 0,achvmntpc=0.0;
													int runrate1 = 0;
													
													if(skunit!=null){		
														product_name=skunit.getName();
														skunit.getUnitspercase();
														unitcase=NumberUtils.parseDouble(skunit.getUnitcase());
														// Guards against dividing by a zero or missing
														// units-per-case value. For example, 36 units at 12
														// per case gives 3.0.
														if(unitcase>0){
														unitCaseValue = NumberUtils.parseDouble(units)/unitcase;
														}
													}
													totalTodaysAch += unitCaseValue;
													
													mRow = new TableRow(getActivity());
													mRow.setLayoutParams(new TableRow.LayoutParams(
															TableRow.LayoutParams.FILL_PARENT,
															TableRow.LayoutParams.WRAP_CONTENT));
													varName = new TextView(getActivity());
													varTarget = new TextView(getActivity());
													varAcheivement = new TextView(getActivity());
													varRunrate = new TextView(getActivity());
													varPresentDayAchievement = new TextView(getActivity());
													varAcheivementPercent = new TextView(getActivity());
													TableRow.LayoutParams xParam = new TableRow.LayoutParams(
															TableRow.LayoutParams.FILL_PARENT,
															TableRow.LayoutParams.WRAP_CONTENT, 0);
													varName.setLayoutParams(new TableRow.LayoutParams(
															TableRow.LayoutParams.FILL_PARENT,
															TableRow.LayoutParams.WRAP_CONTENT, 1));
													varTarget.setLayoutParams(xParam);
													varAcheivement.setLayoutParams(xParam);
													varRunrate.setLayoutParams(xParam);
													varPresentDayAchievement.setLayoutParams(xParam);
													varAcheivementPercent.setLayoutParams(xParam);
													varAcheivementPercent.setGravity(Gravity.CENTER_HORIZONTAL);
													varPresentDayAchievement.setGravity(Gravity.CENTER_HORIZONTAL);
													varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
													varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
													varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);
													
													varName.setText(product_name);
													varTarget.setText("   " +  tgt + "   ");
													varAcheivement.setText("   " + achvmnt + "   ");
													varRunrate.setText("   " + runrate1 + "   ");
													
													
													
													varPresentDayAchievement.setText("   " + NumberUtils.roundOff(unitCaseValue) + "   ");
													varAcheivementPercent.setText("   " + achvmntpc + "   ");

													mRow.setBackgroundColor(Color.WHITE);
													
													mRow.addView(varName);
													mRow.addView(varTarget);
													mRow.addView(varAcheivement);
													if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
														mRow.addView(varAcheivementPercent);
														mRow.addView(varPresentDayAchievement);
													}
													mRow.addView(varRunrate);
													TableLayout.LayoutParams yParam = new TableLayout.LayoutParams(
															TableLayout.LayoutParams.MATCH_PARENT,
															TableLayout.LayoutParams.WRAP_CONTENT);
													yParam.setMargins(0, 1, 0, 0);
													mXtargetTable.addView(mRow, ++iIndex, yParam);
												}
												}
											}
											// The cursor is closed whether or not it returned
											// rows.
											if (itemCursor != null
													&& !itemCursor.isClosed()) {
												itemCursor.close();
											}
											
											// The total row's today's figure is today's
											// achievement from the SKU rows plus today's orders of
											// SKUs without targets. Because iIndex++ is a
											// post-increment, the next ++iIndex skips one slot.
											addColumnsToTable(yParams, iIndex++, totalTargets, totalAch,totalPDayAch + totalTodaysAch, iDateDifference, "   Total   ", true, totalRunR);
											if (applicationModel.getGetCompanyInfoModel().showExtraFieldsInTnA()) {
												TextView textView = new TextView(getActivity());
												textView.setLayoutParams(new TableRow.LayoutParams(
										        		TableRow.LayoutParams.FILL_PARENT,
										        		TableRow.LayoutParams.WRAP_CONTENT));
												textView.setBackgroundColor(Color.GRAY);
												textView.setText("Non Sku");
												textView.setGravity(Gravity.CENTER_HORIZONTAL);
												textView.setTextColor(Color.WHITE);
												TableRow tableRow = new TableRow(getActivity());
												tableRow.addView(textView);
												// The LPSC, TLSD and Productive Calls rows come
												// after this separator and all use the same index.
												// Each new one is inserted at that index, so later
												// calls push the earlier rows down.
												mXtargetTable.addView(tableRow, ++iIndex, yParams);

								        		double lpscD = NumberUtils.parseDouble(lpsc);
								        		double lpscAD = NumberUtils.parseDouble(lpscAch);
								        		addColumnsToTable(yParams, iIndex, lpscD, lpscAD, totalPDayAch, iDateDifference, "   LPSC   ", false, totalRunR);

								        		double tlsdD = NumberUtils.parseDouble(tlsd);
								        		double tlsdAD = NumberUtils.parseDouble(tlsdAch);
								        		addColumnsToTable(yParams, iIndex, tlsdD, tlsdAD, totalPDayAch, iDateDifference, "   TLSD   ", false, totalRunR);

								        		double pdtiveD = NumberUtils.parseDouble(productiveCall);
								        		double pdtiveAD = NumberUtils.parseDouble(productiveCallAch);
								        		addColumnsToTable(yParams, iIndex, pdtiveD, pdtiveAD, totalPDayAch, iDateDifference, "Productive Calls", false, totalRunR);
											}
										
						}
					} else {
						sTotalAchievement+=NumberUtils
								.parseDouble(sAchievment);
						sTotalTarget+= NumberUtils
								.parseDouble(sTarget);
					}
					// Removes the entry through the iterator from the map that getSkus returned.
					// Once the loop ends, that map has no entries left.
					it.remove();
				}
				
				// Focused quantities are appended to the summary text only in converted-cases mode
				// and only when names are shown.
				if(totalFocusedAchievement>0 || totalFocusedTarget>0){
					if (dontShowskuName.equalsIgnoreCase("1")) {
						mTotalTargetLinearLayout.setVisibility(View.GONE);
						
					} else {
						if (applicationModel.getGetCompanyInfoModel()
								.getJsonCompanyInfo().getSetting()
								.getConvertedcases().equalsIgnoreCase("1")) {
					totTarget.setText(sTargetAmount
							+ ", Focused Qty(Converted):"
							+ NumberUtils.roundOff(totalFocusedTarget, 2));
					totAcheivement
							.setText(sAmountAchievment
									+ ", Focused Qty(Converted):"
									+ NumberUtils
											.roundOff(totalFocusedAchievement));
					mTotalTargetLinearLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				// When SKU names are hidden, a single "Total:" row replaces all the per-SKU rows.
				// It is built from the sums collected in the else branch above.
				if (dontShowskuName.equalsIgnoreCase("1")) {
					mRow = new TableRow(getActivity());
					mRow.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					varName = new TextView(getActivity());
					varTarget = new TextView(getActivity());
					varAcheivement = new TextView(getActivity());
					varRunrate = new TextView(getActivity());
					TableRow.LayoutParams xParams = new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 0);
					varName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1));
					varTarget.setLayoutParams(xParams);
					varAcheivement.setLayoutParams(xParams);
					varRunrate.setLayoutParams(xParams);
					varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
					varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
					varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);
				

					++iIndex;
					// This always uses the stored date difference, not the start and end dates of
					// the target.
					int iDateDifference = applicationModel
							.getTargetsAndAcheivements().dateDifference();
				
					String achieved = new String();
					String temp2 = new String();
					Double totalTargetAmt = sTotalTarget;
					Double totalAchievedAmt = sTotalAchievement;
					// The run rate spreads the remaining gap over the days left. A result above
					// 0.5 is rounded up to a whole number: target 100, achieved 40 and 7 days
					// gives 60/7 ≈ 8.57, shown as 9. Smaller results are rounded up to two
					// decimals: 0.5 left over 2 days gives 0.25.
					if (iDateDifference > 0) {
						if (totalTargetAmt > totalAchievedAmt) {
							double fRunRate = (totalTargetAmt - totalAchievedAmt)
									/ iDateDifference;
							Logg.d("MyInfoFragment", "fRunRate:"
									+ fRunRate + ", totalTarget:"
									+ totalTargetAmt + ", totalAchievement:"
									+ totalAchievedAmt + "DateDiff:"
									+ iDateDifference);
							if (fRunRate > .5) {
								int iRunRate = (int) Math.ceil(fRunRate);
								achieved = Integer.toString(iRunRate);
								Logg.d("MyInfoFragment", "total Runrate: "
										+ achieved);
							} else {
								fRunRate = ((double) (Math.ceil((fRunRate) * 100)) / 100);
								achieved = Double.toString(fRunRate);
							}
						} else {
							// Here the target is at most the achievement, so the gap is never
							// positive and the text becomes "Achieved".
							double fRunRate = totalTargetAmt - totalAchievedAmt;
							temp2 = Double.toString(fRunRate);
							if (fRunRate > 0) {
								achieved = "+" + temp2;
							} else {
								achieved = "Achieved";
							}
						}
					} else {
						// With no days left, the whole gap is shown with a leading "+". BigDecimal
						// accepts the "+" sign when the text is parsed below.
						double fRunRate = totalTargetAmt - totalAchievedAmt;
						if (fRunRate > .5) {
							int iRunRate = (int) Math.ceil(fRunRate);
							temp2 = Integer.toString(iRunRate);
							achieved = "+" + temp2;
						} else {

							fRunRate = ((double) (Math.ceil((fRunRate) * 100)) / 100);
							String temprunrate = Double.toString(fRunRate);
						    temp2 = Double.toString(fRunRate);
							achieved = "+" + temp2;
						}
					}
					// new BigDecimal(double) keeps the exact binary value of the double. setScale
					// with HALF_UP then rounds it to two decimals for display.
					BigDecimal totalTarget = new BigDecimal(totalTargetAmt);

					totalTarget = totalTarget.setScale(2,
							BigDecimal.ROUND_HALF_UP);

					BigDecimal totalAchievement = new BigDecimal(
							totalAchievedAmt);

					totalAchievement = totalAchievement.setScale(2,
							BigDecimal.ROUND_HALF_UP);

					// "Achieved" is not a number and is shown as it is
					String runrateText = achieved;
					if (!achieved.equalsIgnoreCase("Achieved")) {
						BigDecimal totalRunrate = new BigDecimal(achieved);

						totalRunrate = totalRunrate.setScale(2,
								BigDecimal.ROUND_HALF_UP);
						runrateText = "" + totalRunrate;
					}

					varName.setText("Total:");
					varTarget.setText("" + totalTarget);
					varAcheivement.setText("" + totalAchievement);
					varRunrate.setText(runrateText);
					mRow.addView(varName);
					mRow.addView(varTarget);
					mRow.addView(varAcheivement);
					mRow.addView(varRunrate);
					mRow.setBackgroundColor(Color.WHITE);
					TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					yParams.setMargins(0, 1, 0, 0);
					mXtargetTable.addView(mRow, iIndex, yParams);

				}
			}

		}

	}
}
