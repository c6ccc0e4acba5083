/*
 * Holds the views of one stock list row so they can be kept and reused instead of being looked up
 * again. It has single text fields and also arrays of ExtendedEditText, with no logic of its own.
 */
package telvano.ikya.android.stocks;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;

class  StockViewHolder {

    int ref;
    TextView stockName;
    EditText stockInCases;
    EditText stockInUnits;
    EditText competitorStockInUnits;
    EditText competitorPriceInUnits;
    public RelativeLayout mLayout;
    public TextView mName;
    public ExtendedEditText[] mQuantities;
    public int [] mIds;
    public ExtendedEditText[] eStockInCases;
    public ExtendedEditText[] eStockInUnits;
    public ExtendedEditText[] eCompetitorStockInUnits;
    public ExtendedEditText[] eCompetitorPriceInUnits;
}
