/*
 * Records the integer ids and state of one field row: header, view start and end, add-more,
 * delete, group layout and view, and separator, plus a string value, row id and group number. Only
 * the constructor sets anything by itself: it takes the header and view ids and starts the view
 * end id equal to the view id. All other ints begin at 0 and strings at null until their setters
 * run.
 */
package telvano.ikya.android.data;

public class FieldViewData {

    private String mRowId;
    private int mHeaderId;
    private int mViewId;
    private int mViewEndId;
    private int mAddMoreId;
    private int mDeleteId;
    /**
     * mCountIndex, mPosition and mSelected are plain ints with no range checks, so any value,
     * including a negative one, is stored as given.
     */
    private int mCountIndex;
    private String mValue;
    private int mPosition;
    private int mSelected;
    private int mGroupLayoutId;
    private int mGroupViewId;
    private String mGroupNo;
    private int mBarValue;
    private int mSeparatorId;

    /**
     * For new FieldViewData(3, 10), getHeaderId returns 3, and both getViewId and getViewEndId
     * return 10. The end id changes only through setViewEndId, and a later setViewId does not move
     * it.
     */
    public FieldViewData(final int headerId, final int viewId) {
        mHeaderId = headerId;
        mViewId = viewId;
        mViewEndId = viewId;
    }

    public String getRowId() {
        return mRowId;
    }

    public void setRowId(final String rowId) {
        mRowId = rowId;
    }

    public int getGroupLayoutId() {
        return mGroupLayoutId;
    }

    public void setGroupLayoutId(final int groupLayoutId) {
        mGroupLayoutId = groupLayoutId;
    }

    public int getGroupViewId() {
        return mGroupViewId;
    }

    public void setGroupViewId(final int groupViewId) {
        mGroupViewId = groupViewId;
    }

    /**
     * getbarcodevalue and setbarcodevalue read and write mBarValue, an int that starts at 0.
     */
    public int getbarcodevalue() {
        return mBarValue;
    }

    public void setbarcodevalue(final int value) {
        mBarValue = value;
    }

    public int getHeaderId() {
        return mHeaderId;
    }

    public void setHeaderId(final int headerId) {
        mHeaderId = headerId;
    }

    public int getViewId() {
        return mViewId;
    }

    public void setViewId(final int viewId) {
        mViewId = viewId;
    }

    public int getViewEndId() {
        return mViewEndId;
    }

    public void setViewEndId(final int viewEndId) {
        mViewEndId = viewEndId;
    }

    public int getAddMoreId() {
        return mAddMoreId;
    }

    public void setAddMoreId(final int addMoreId) {
        mAddMoreId = addMoreId;
    }

    public int getDeleteId() {
        return mDeleteId;
    }

    public void setDeleteId(final int deleteId) {
        mDeleteId = deleteId;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(final String value) {
        mValue = value;
    }

    public int getCountIndex() {
        return mCountIndex;
    }

    public void setCountIndex(final int countIndex) {
        mCountIndex = countIndex;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(final int position) {
        mPosition = position;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(final int selected) {
        mSelected = selected;
    }

    public String getGroupNo() {
        return mGroupNo;
    }

    public void setGroupNo(final String groupNo) {
        mGroupNo = groupNo;
    }

    public int getSeparatorId() {
        return mSeparatorId;
    }

    public void setSeparatorId(final int separatorId) {
        mSeparatorId = separatorId;
    }
}
