package telvano.ikya.android.productinfo.variants.view;

import telvano.ikya.android.data.PPSkunit;

/*  ************************************************************************************
    Edit text index: tag of a quantity, batch or date field in a product row. It tells the
    text watchers and pickers which item (row) and which column the field edits.
    ************************************************************************************ */
public class EditTextIndex {

    /**
     * Stable key of the item or variant, not its list position.
     */
    private int mRow;
    /**
     * Column of the field in the row: the quantity fields first, then spinner, batch and date.
     */
    private int mCol;
    /**
     * May stay null; the models check for that.
     */
    private PPSkunit mSkunit;
    /**
     * Company "qtyincases" mode (0, 1 or 2) passed on with each quantity update.
     */
    private int mQtyInCases = 0;
    /**
     * Visible list position of the row the field was last bound to.
     */
    private int mPosition;

    public EditTextIndex(int row, int col) {
        mRow = row;
        mCol = col;
    }

    public int getRow() {
        return mRow;
    }

    public int getCol() {
        return mCol;
    }

    public PPSkunit getSkunit() {
        return mSkunit;
    }

    public void setSkunit(PPSkunit skunit) {
        mSkunit = skunit;
    }

    public int getQtyInCases() {
        return mQtyInCases;
    }

    public void setQtyInCases(int qtyInCases) {
        mQtyInCases = qtyInCases;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
