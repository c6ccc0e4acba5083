package telvano.ikya.android.fragments;

import android.database.Cursor;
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
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.MCustomTargetsAchievements;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MyInfoFragment extends Fragment {


    private TableRow mRow;
    private TableLayout mCategoriesTargetTable;
    private LinearLayout mCategoriesLinearLayout;
    private TableLayout mLoadoutTable;
    private TextView Name;
    private TextView Loadout;
    private TextView Sale;
    private TextView CurrentStock;
    private TextView ReturnSale;
    /**
     * Total Target.
     */
    private TextView totTarget;
    private TextView varName;

    private TextView varTarget;
    private TextView varAcheivement;
    private TextView varRunrate;

    private ApplicationModel applicationModel;
    private boolean mQuantityInDecimal;

    private LinkedHashMap<Integer, String> mSkuCategoryHashMap;
    private LinkedHashMap<Integer, MCustomTargetsAchievements> mCategoryWiseTargetAchievements;


    /**
     * Builds the category target table. Per-category totals are computed once and cached on the
     * model, and later calls reuse that cached map as it is.
     */
    private void setTargetCategoryTable() {

        // The merge runs only while the cached map is empty. Once it has been stored, changes in
        // mCategoryWiseTargetAchievements are not picked up here.
        if (applicationModel.getTargetsAndAcheivements().getUniqueCategoryWiseTargetAchievement().isEmpty()) {
            List<MCustomTargetsAchievements> customtTndAList = new ArrayList<MCustomTargetsAchievements>(mCategoryWiseTargetAchievements.values());

            // The HashSet removes repeated category names, so each name drives one pass over all
            // entries. Matching is case-insensitive, and the map key is this set value, not the
            // entry's own spelling.
            Set<String> mnewList = new HashSet<String>(mSkuCategoryHashMap.values());
            LinkedHashMap<String, MCustomTargetsAchievements> customTandAHashMap = new LinkedHashMap<String, MCustomTargetsAchievements>();
            MCustomTargetsAchievements customTandA;

            for (String nItem : mnewList) {
                for (MCustomTargetsAchievements item : customtTndAList) {
                    if (nItem.equalsIgnoreCase(item.getCategoryName())) {

                        PTarget ptarget = item.getTarget();

                        String targetStr = ptarget.getTarget();
                        String achievement = ptarget.getAchievement();


                        // A second or later entry for the same category adds the totals stored so
                        // far into its own PTarget, then replaces the map entry. For example,
                        // targets 10.5 and 4.25 give 14.75. The PTarget being written is the one
                        // taken from the source entry.
                        if (!customTandAHashMap.isEmpty() && customTandAHashMap.containsKey(nItem)) {

                            PTarget tempTarget = customTandAHashMap.get(nItem).getTarget();

                            String tempTargetStr = tempTarget.getTarget();
                            String tempAchievementStr = tempTarget.getAchievement();

                            Double totTarget = (NumberUtils.parseDouble(tempTargetStr) + NumberUtils.parseDouble(targetStr));

                            totTarget = NumberUtils.roundOffDouble(totTarget, 2);

                            Double totAch = (NumberUtils.parseDouble(achievement) + NumberUtils.parseDouble(tempAchievementStr));

                            totAch = NumberUtils.roundOffDouble(totAch, 2);

                            // The target is stored through roundOff and the achievement as the
                            // plain double text. Both are parsed again when each row is drawn.
                            targetStr = "" + NumberUtils.roundOff(totTarget, 2);
                            achievement = "" + totAch;

                            ptarget.setTarget(targetStr);
                            ptarget.setAchievement(achievement);

                        }
                        // The wrapper is new each time, but it holds the same PTarget, so the last
                        // matching entry carries the running total.
                        customTandA = new MCustomTargetsAchievements();
                        customTandA.setTarget(ptarget);
                        customTandA.setCategoryName(nItem);
                        customTandAHashMap.put(nItem, customTandA);
                    }
                }

            }
            applicationModel.getTargetsAndAcheivements().setUniqueCategoryWiseTargetAchievement(customTandAHashMap);

        }

        LinkedHashMap<String, MCustomTargetsAchievements> uniqueCategoryTargetsAchievements = applicationModel.getTargetsAndAcheivements().getUniqueCategoryWiseTargetAchievement();


        // With no categories the table is left as it was and the category layout's visibility is
        // not changed.
        if (!uniqueCategoryTargetsAchievements.isEmpty()) {

            // Old rows are cleared first so that rebuilding does not duplicate the header or the
            // category rows.
            mCategoriesTargetTable.removeAllViewsInLayout();
            mCategoriesTargetTable.removeAllViews();
            mCategoriesTargetTable.refreshDrawableState();

            mCategoriesLinearLayout.setVisibility(View.VISIBLE);

            int iIndex = 0;

            mRow = new TableRow(getActivity());
            mRow.setId(iIndex);
            mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Weight 0 makes the TGT, Ach and RR columns size to their content. Only the name
            // column, with weight 1, takes the spare width.
            TableRow.LayoutParams xParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);


            TextView headerName = new TextView(getActivity());

            headerName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            headerName.setText("Categories");

            TextView headerTarget = new TextView(getActivity());
            headerTarget.setLayoutParams(xParams);
            headerTarget.setText("TGT");
            headerTarget.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView headerAcheivement = new TextView(getActivity());
            headerAcheivement.setLayoutParams(xParams);
            headerAcheivement.setText("Ach");
            headerAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView headerRunrate = new TextView(getActivity());
            headerRunrate.setLayoutParams(xParams);
            headerRunrate.setText("RR");
            headerRunrate.setGravity(Gravity.CENTER_HORIZONTAL);


            mRow.addView(headerName);
            mRow.addView(headerTarget);
            mRow.addView(headerAcheivement);
            mRow.addView(headerRunrate);
            mRow.setBackgroundColor(Color.WHITE);
            // The header sits at index 0. Data rows are inserted at 1, 2 and so on through iIndex.
            mCategoriesTargetTable.addView(mRow, iIndex, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


            ArrayList<String> keys = new ArrayList<String>(uniqueCategoryTargetsAchievements.keySet());

            for (String category : keys) {
                MCustomTargetsAchievements temp = uniqueCategoryTargetsAchievements.get(category);

                String categoryName = temp.getCategoryName();


                // Values are rounded to two places for display, and the run rate below is computed
                // from these rounded strings.
                String sTarget = NumberUtils.roundOff(NumberUtils.parseDouble(temp.getTarget().getTarget()), 2);

                String sAchievement = NumberUtils.roundOff(NumberUtils.parseDouble(temp.getTarget().getAchievement()), 2);

                Logg.d("MyInfoFragment", "inside Categoriestable");

                mRow = new TableRow(getActivity());
                mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                varName = new TextView(getActivity());
                varTarget = new TextView(getActivity());
                varAcheivement = new TextView(getActivity());
                varRunrate = new TextView(getActivity());

                xParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);

                varName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                varTarget.setLayoutParams(xParams);
                varAcheivement.setLayoutParams(xParams);
                varRunrate.setLayoutParams(xParams);


                varTarget.setGravity(Gravity.CENTER_HORIZONTAL);
                varAcheivement.setGravity(Gravity.CENTER_HORIZONTAL);
                varRunrate.setGravity(Gravity.CENTER_HORIZONTAL);

                Double iTarget = NumberUtils.parseDouble(sTarget);
                Double iAchievment = NumberUtils.parseDouble(sAchievement);
                // The day count decides the run-rate form: a per-day rate while days remain, or
                // the whole remaining gap when none remain.
                int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
                Logg.d("MyInfoFragment", "DateDifference:" + iDateDifference + "");

                String sRunRate = new String();

                // For example, target 100, achievement 40 and 6 days give 10 per day.
                if (iDateDifference > 0) {
                    if (iTarget > iAchievment) {
                        Double fRunRate = ((iTarget - iAchievment) / iDateDifference);

             /*RunRate*/
                        if (fRunRate > 0.500) {

                            int iRunRate = (int) Math.ceil(fRunRate);
                            sRunRate = Integer.toString(iRunRate);

                        } else {
                            // Rounds up to two decimals. For example, 2 remaining over 5 days
                            // gives 0.4, and 0.123 becomes 0.13.
                            fRunRate = Math.ceil(fRunRate * 100) / 100;
                            sRunRate = Double.toString(fRunRate);

                        }
                    } else {
                        // In this branch the target does not exceed the achievement, so the
                        // difference is zero or negative.
                        Double fRunRate = (iTarget - iAchievment);


                        String temp2 = Double.toString(fRunRate);

                        if (fRunRate > 0) {
                            sRunRate = "+" + temp2;
                        } else
                            sRunRate = "Achieved";
                    }
                } else {
                    // With no days left, the full shortfall is shown with a "+" prefix. For
                    // example, a shortfall of 7.2 shows as "+8".
                    Double fRunRate = (iTarget - iAchievment);
                    if (fRunRate > 0.500) {
                        int iRunRate = (int) Math.ceil(fRunRate);
                        String temp2 = Integer.toString(iRunRate);

                        sRunRate = "+" + temp2;
                    } else {
                        fRunRate = Math.ceil(fRunRate * 100) / 100;

                        String temp2 = Double.toString(fRunRate);
                        sRunRate = "+" + temp2;
                    }
                }

                varName.setText(categoryName);
                varTarget.setText(sTarget);
                varAcheivement.setText(sAchievement);
                varRunrate.setText(sRunRate);

                mRow.addView(varName);
                mRow.addView(varTarget);
                mRow.addView(varAcheivement);
                mRow.addView(varRunrate);
                mRow.setBackgroundColor(Color.WHITE);
                TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                yParams.setMargins(0, 1, 0, 0);

                iIndex = iIndex + 1;
                mCategoriesTargetTable.addView(mRow, iIndex, yParams);
            }

        }
    }

    /**
     * Start Loadout table
     */
    public void setLoadoutTable() {
        int iIndex = 0;

        mLoadoutTable.removeAllViewsInLayout();
        mLoadoutTable.removeAllViews();
        mLoadoutTable.refreshDrawableState();

        double grossLoadout = 0;
        double grossSale = 0;
        double grossReturn = 0;
        double grossStock = 0;

        mRow = new TableRow(getActivity());
        mRow.setId(iIndex);
        mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Product names get weight 2 and the four quantity columns weight 1 each, so the name
        // takes two fifths of the width.
        TableRow.LayoutParams setTableRowLabelLayout1 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        TableRow.LayoutParams setTableRowLabelLayout2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f);

        setTableRowLabelLayout1.gravity = Gravity.TOP;


        // Every view using this params object shares the same bottom margin and gravity.
        setTableRowLabelLayout1.setMargins(0, 0, 0, 10);

        TextView headerName = new TextView(getActivity());
        headerName.setLayoutParams(setTableRowLabelLayout2);
        headerName.setText("Product");
        headerName.setTextSize(12);

        TextView headerLoadout = new TextView(getActivity());
        headerLoadout.setLayoutParams(setTableRowLabelLayout1);
        headerLoadout.setText("Loadout");
        headerLoadout.setTextSize(12);

        TextView headerSale = new TextView(getActivity());
        headerSale.setLayoutParams(setTableRowLabelLayout1);
        headerSale.setText(UiAliasConstantValues.SALE);
        headerSale.setTextSize(13);

        TextView headerReturnSale = new TextView(getActivity());
        headerReturnSale.setLayoutParams(setTableRowLabelLayout1);
        headerReturnSale.setText("Return");
        headerReturnSale.setTextSize(12);

        TextView headerCurrentStock = new TextView(getActivity());
        headerCurrentStock.setLayoutParams(setTableRowLabelLayout1);
        headerCurrentStock.setText("Stock");
        headerCurrentStock.setTextSize(12);

        mRow.addView(headerName);
        mRow.addView(headerLoadout);
        mRow.addView(headerSale);
        mRow.addView(headerReturnSale);
        mRow.addView(headerCurrentStock);
        mRow.setBackgroundColor(Color.WHITE);
        mLoadoutTable.addView(mRow, iIndex, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Ordering by category_id keeps each category's products together, so each category gets a
        // single header row above them.
        String query = "select * from TelvanoStartingLoadout order by category_id;";
        Cursor viewCursor = applicationModel.getApplication().getRawQueryCursor(query);


        HashMap<String, String> categoryHashmap = new HashMap<String, String>();
        // The column count is passed so the category header row can span the five table columns.
        int columnCount = 5;

        while (viewCursor.moveToNext()) {
            int jIndex = 0;

            mRow = new TableRow(getActivity());
            mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            Name = new TextView(getActivity());

            Loadout = new TextView(getActivity());

            Sale = new TextView(getActivity());
            CurrentStock = new TextView(getActivity());
            ReturnSale = new TextView(getActivity());

            Name.setLayoutParams(setTableRowLabelLayout1);
            Loadout.setLayoutParams(setTableRowLabelLayout1);
            CurrentStock.setLayoutParams(setTableRowLabelLayout1);
            ReturnSale.setLayoutParams(setTableRowLabelLayout1);


            // Column 1 is read by position as the product name, and column 3 (below) as the
            // loadout quantity.
            Name.setText(viewCursor.getString(1));
            Name.setLayoutParams(setTableRowLabelLayout2);


            double quantities = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex("quantity")));
            double sold = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex("sold")));
            double loadout = NumberUtils.parseDouble(viewCursor.getString(3));
            String nonPayment = viewCursor.getString(viewCursor.getColumnIndex("nonpayment"));
            String notSelling = viewCursor.getString(viewCursor.getColumnIndex("notselling"));

            String damaged = viewCursor.getString(viewCursor.getColumnIndex("damaged"));
            String expired = viewCursor.getString(viewCursor.getColumnIndex("expired"));

            String categoryId = viewCursor.getString(viewCursor.getColumnIndex("category_id"));
            String categoryName = viewCursor.getString(viewCursor.getColumnIndex("category_name"));

            double salereturn = 0;

            // Under replacement, damaged and expired goods count as returns. Otherwise,
            // non-payment and not-selling returns count.
            if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
                salereturn = NumberUtils.parseDouble(damaged) + NumberUtils.parseDouble(expired);
            } else {
                salereturn = NumberUtils.parseDouble(nonPayment) + NumberUtils.parseDouble(notSelling);
            }

            double currentStock = 0;
            // The sign depends on the same flag. For example, with quantity 50, sold 20 and
            // returns 5, stock is 25 under replacement and 35 otherwise.
            if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
                currentStock = quantities - sold - salereturn;
            } else {
                currentStock = quantities - sold + salereturn;
            }
            grossStock += currentStock;
            grossReturn += salereturn;
            grossSale += sold;
            grossLoadout += NumberUtils.parseDouble(viewCursor.getString(3));
            // Without decimal quantities the values are truncated toward zero, so 7.9 shows as 7.
            // The totals are summed from the unrounded doubles.
            String loadoutStr = "" + ((int) loadout);
            String currentStockStr = "" + ((int) currentStock);
            String saleReturnStr = "" + ((int) salereturn);
            String soldStr = "" + ((int) sold);


            if (mQuantityInDecimal) {
                loadoutStr = NumberUtils.roundOff(loadout, 2);
                currentStockStr = NumberUtils.roundOff(currentStock, 2);
                saleReturnStr = NumberUtils.roundOff(salereturn, 2);
                soldStr = NumberUtils.roundOff(sold, 2);
            }

            Loadout.setText("  " + loadoutStr);
            Loadout.setLayoutParams(setTableRowLabelLayout1);
            CurrentStock.setText("  " + currentStockStr);
            CurrentStock.setLayoutParams(setTableRowLabelLayout1);
            ReturnSale.setText("  " + saleReturnStr);
            ReturnSale.setLayoutParams(setTableRowLabelLayout1);
            Sale.setText("  " + soldStr);
            Sale.setLayoutParams(setTableRowLabelLayout1);

            mRow.addView(Name);
            mRow.addView(Loadout);
            mRow.addView(Sale);
            mRow.addView(ReturnSale);
            mRow.addView(CurrentStock);

            TableLayout.LayoutParams yParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.2f);
            // jIndex is reset at the start of each loop pass, so this branch always applies the
            // 2px top margin.
            if (jIndex == 0) {
                yParams.setMargins(0, 2, 0, 0);
            } else {
                yParams.setMargins(0, 0, 0, 0);
            }


            // The header is inserted only at the first row of a new category_id. It takes the next
            // index, and the product row follows it.
            if (categoryHashmap.get(categoryId) == null) {
                categoryHashmap.put(categoryId, categoryName);
                iIndex = iIndex + 1;
                addHeaderRow(categoryName, columnCount, iIndex);
            }
            iIndex = iIndex + 1;
            jIndex = jIndex + 1;

            mLoadoutTable.addView(mRow, iIndex, yParams);
            mRow.setBackgroundColor(Color.WHITE);
        }


        String grossLoadoutStr = ("" + ((int) grossLoadout));
        String grossSaleStr = ("" + ((int) grossSale));
        String grossStockStr = ("" + ((int) grossStock));
        String grossReturnStr = ("" + ((int) grossReturn));


        if (mQuantityInDecimal) {
            grossLoadoutStr = NumberUtils.roundOff(grossLoadout, 2);

            grossSaleStr = NumberUtils.roundOff(grossSale, 2);

            grossStockStr = NumberUtils.roundOff(grossStock, 2);

            grossReturnStr = NumberUtils.roundOff(grossReturn, 2);

        }

        mRow = new TableRow(getActivity());
        // The totals row goes directly after the last inserted row. With no products it lands at
        // index 1, right under the header.
        mRow.setId(iIndex + 1);
        mRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView Total = new TextView(getActivity());
        TextView LoadoutTotal = new TextView(getActivity());
        TextView SaleTotal = new TextView(getActivity());
        TextView ReturnSaleTotal = new TextView(getActivity());
        TextView CurrentStockTotal = new TextView(getActivity());

        Total.setText(" Total\t ");
        Total.setLayoutParams(setTableRowLabelLayout2);
        Total.setTypeface(Typeface.DEFAULT_BOLD);

        LoadoutTotal.setText("  " + grossLoadoutStr);
        LoadoutTotal.setLayoutParams(setTableRowLabelLayout1);
        LoadoutTotal.setTypeface(Typeface.DEFAULT_BOLD);

        SaleTotal.setText("  " + grossSaleStr);
        SaleTotal.setLayoutParams(setTableRowLabelLayout1);
        SaleTotal.setTypeface(Typeface.DEFAULT_BOLD);

        ReturnSaleTotal.setText("  " + grossReturnStr);
        ReturnSaleTotal.setLayoutParams(setTableRowLabelLayout1);
        ReturnSaleTotal.setTypeface(Typeface.DEFAULT_BOLD);

        CurrentStockTotal.setText("  " + grossStockStr);
        CurrentStockTotal.setLayoutParams(setTableRowLabelLayout1);
        CurrentStockTotal.setTypeface(Typeface.DEFAULT_BOLD);


        mRow.addView(Total);
        mRow.addView(LoadoutTotal);
        mRow.addView(SaleTotal);
        mRow.addView(ReturnSaleTotal);
        mRow.addView(CurrentStockTotal);

        mLoadoutTable.addView(mRow, iIndex + 1, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        // The cursor is closed only after all rows have been read and added.
        if (viewCursor != null && !viewCursor.isClosed()) {
            viewCursor.close();
        }

    }
}
