package telvano.ikya.android.fragments;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

public class MyInfoFragment extends Fragment {
    private TextView mVarOutletName,
            mVarProductName,
            mVarTotalCases,
            mVarTotalUnits,
            mVarTotalProductPrice;
    private TableRow mRow;
    private String qtyincases;

    /**
     * Call only after initVariablesOrderTable, because every view here must be fresh: a view that
     * already has a parent makes addView throw. qtyincases must be non-null. The order of the
     * addView calls sets the column order.
     */
    private void addRowOrderTable() {

        mRow.addView(mVarOutletName);
        mRow.addView(mVarProductName);

        // "2" shows units only, "1" shows cases only, anything else shows both
        if (qtyincases.equalsIgnoreCase("2"))
            mRow.addView(mVarTotalUnits);
        else if (qtyincases.equalsIgnoreCase("1"))
            mRow.addView(mVarTotalCases);
        else {
            mRow.addView(mVarTotalCases);
            mRow.addView(mVarTotalUnits);
        }
        mRow.addView(mVarTotalProductPrice);
    }

    private void initVariablesOrderTable(int ScreenWidth) {
        // A new row and new cells are built on each call, so one row can be filled once per call.
        mRow = new TableRow(getActivity());
        mRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        mVarOutletName = new TextView(getActivity());
        mVarProductName = new TextView(getActivity());
        mVarTotalCases = new TextView(getActivity());
        mVarTotalUnits = new TextView(getActivity());
        mVarTotalProductPrice = new TextView(getActivity());

        // One params object is shared by all five cells. With equal weights of 0.3, they split
        // spare width equally.
        TableRow.LayoutParams xParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.3);
        mVarOutletName.setLayoutParams(xParams1);
        mVarProductName.setLayoutParams(xParams1);
        mVarTotalCases.setLayoutParams(xParams1);
        mVarTotalUnits.setLayoutParams(xParams1);
        mVarTotalProductPrice.setLayoutParams(xParams1);

        mVarTotalCases.setGravity(Gravity.CENTER_HORIZONTAL);
        mVarTotalUnits.setGravity(Gravity.CENTER_HORIZONTAL);
        mVarTotalProductPrice.setGravity(Gravity.RIGHT);

        // Multiply before dividing to keep integer precision. For a width of 1080: 324, 432, and
        // 162 each for the last three.
        mVarOutletName.setMaxWidth((ScreenWidth * 3) / 10);
        mVarProductName.setMaxWidth((ScreenWidth * 4) / 10);
        mVarTotalCases.setMaxWidth((ScreenWidth * 3) / 20);
        mVarTotalUnits.setMaxWidth((ScreenWidth * 3) / 20);
        mVarTotalProductPrice.setMaxWidth((ScreenWidth * 3) / 20);
    }
}
