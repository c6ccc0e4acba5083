/*
 * Mutable holder describing one generated form field: the ids of its header, view, layouts,
 * add-more, separator and delete controls, plus its label, value, required flag and an attached
 * DFields. Entries can nest: repeated copies of a field are kept in a map keyed by their toString
 * text, and a separate list collects other FieldViewInfo instances. Both collections are created
 * by each constructor, so the add methods work right after construction. GroupFieldViewInfo
 * extends it and reads the protected fields directly.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.data.outletfields.DFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FieldViewInfo{


    /**
     * Entered value as text; null until setValue is called, since no constructor sets it.
     */
    private String mValue;
    protected int mGroupPosition;
    protected boolean mRequired;
    protected boolean mAddMore;
    protected DFields mField;
    private int mAddMorePositionId;
    private int mCount;
    private int mIndex;
    private int mGroupLinearLayoutId;
    /**
     * Package-private, so classes in this package can reach the map without the getter; keys come
     * from each entry's toString.
     */
    HashMap<String,FieldViewInfo> mAddMoreFieldInfo;

    private String mGroupNo;
    private List<FieldViewInfo> mFieldInfoCount;

    protected int mViewId;
    protected String mFieldLabel;
    protected int mHeaderId;
    protected int mAddMoreId;

    public int getSeparatorId() {
        return mSeparatorId;
    }

    public void setSeparatorId(int separatorId) {
        this.mSeparatorId = separatorId;
    }

    /**
     * Declared after its accessors; field order has no effect, and it starts at 0 like the other
     * int ids.
     */
    private int mSeparatorId;


    private int mTotalAddMore;

    protected boolean mDelete;
    protected int mDeleteId;
    protected int mLinearLayoutId;

    public FieldViewInfo(){
        this.mAddMoreFieldInfo=new HashMap<String, FieldViewInfo>();
        this.mFieldInfoCount=new ArrayList<FieldViewInfo>();
    }

    /**
     * Sets only header id, view id and label; the other ints stay 0, the booleans false and mValue
     * null.
     */
    public FieldViewInfo(int nHeaderId,int nViewId,String nFieldLabel){
        this.mHeaderId=nHeaderId;
        this.mFieldLabel=nFieldLabel;
        this.mViewId=nViewId;
        this.mAddMoreFieldInfo=new HashMap<String, FieldViewInfo>();
        this.mFieldInfoCount=new ArrayList<FieldViewInfo>();
    }

    public int getHeaderId() {
        return mHeaderId;
    }

    public void setHeaderId(int headerId) {
        this.mHeaderId = headerId;
    }

    public int getViewId() {
        return mViewId;
    }

    public void setViewId(int ViewId) {
        this.mViewId = ViewId;
    }

    public DFields getField() {
        return this.mField;
    }

    public void setField(DFields Field) {
        this.mField = Field;
    }

    public String getFieldLabel() {
        return mFieldLabel;
    }

    public void setFieldLabel(String FieldLabel) {
        this.mFieldLabel = FieldLabel;
    }

    /**
     * Builds the key used by addAddMoreFieldInfo: the label alone, or label, underscore and
     * position when the position is above zero. For example label Phone with position 2 gives
     * Phone_2, while position 0 gives Phone. A null label prints as null through string
     * concatenation.
     */
    public String toString(){
        if(this.mAddMorePositionId > 0){
            return  this.mFieldLabel+"_"+this.mAddMorePositionId;
        }
        return this.mFieldLabel ;
    }

    public int getGroupPosition() {
        return mGroupPosition;
    }

    public void setGroupPosition(int mGroupPosition) {
        this.mGroupPosition = mGroupPosition;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setRequired(boolean mRequired) {
        this.mRequired = mRequired;
    }

    public boolean isAddMore() {
        return mAddMore;
    }

    public void setAddMore(boolean mAddMore) {
        this.mAddMore = mAddMore;
    }

    public int getLinearLayoutId() {
        return mLinearLayoutId;
    }

    public void setLinearLayoutId(int mLinearLayoutId) {
        this.mLinearLayoutId = mLinearLayoutId;
    }

    public int getAddMoreId() {
        return mAddMoreId;
    }

    public void setAddMoreId(int mAddMoreId) {
        this.mAddMoreId = mAddMoreId;
    }

    public int getDeleteId() {
        return mDeleteId;
    }

    public void setDeleteId(int mDeleteId) {
        this.mDeleteId = mDeleteId;
    }

    public int getTotalAddMore() {
        return mTotalAddMore;
    }

    public void setTotalAddMore(int mTotalAddMore) {
        this.mTotalAddMore = mTotalAddMore;
    }
    public int getAddMorePositionId() {
        return mAddMorePositionId;
    }

    public void setAddMorePositionId(int mAddMorePosition) {
        this.mAddMorePositionId = mAddMorePosition;
    }

    public HashMap<String,FieldViewInfo> getAddMoreFieldInfo() {
        return mAddMoreFieldInfo;
    }

    /**
     * Replaces the map outright; passing null makes later addAddMoreFieldInfo calls throw
     * NullPointerException.
     */
    public void setAddMoreFieldInfo(HashMap<String,FieldViewInfo> aAddMoreFieldInfo) {
        this.mAddMoreFieldInfo = aAddMoreFieldInfo;
    }
    /**
     * The key is computed once at insertion, so an entry with the same label and position replaces
     * the earlier one, and later changing an entry's label or position does not move it in the
     * map.
     */
    public void addAddMoreFieldInfo(FieldViewInfo aAddMoreFieldInfo) {
        this.mAddMoreFieldInfo.put(aAddMoreFieldInfo.toString(),aAddMoreFieldInfo);
    }
    public boolean isDelete() {
        return mDelete;
    }

    public void setDelete(boolean mDelete) {
        this.mDelete = mDelete;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getGroupNo() {
        return mGroupNo;
    }

    public void setGroupNo(String groupNo) {
        this.mGroupNo = groupNo;
    }

    public int getGroupLinearLayoutId() {
        return mGroupLinearLayoutId;
    }

    public void setGroupLinearLayoutId(int mGroupLinearLayoutId) {
        this.mGroupLinearLayoutId = mGroupLinearLayoutId;
    }

    /**
     * Returns the live list, so changes made by the caller show up here; duplicates are kept.
     */
    public List<FieldViewInfo> getFieldInfoCount() {
        return mFieldInfoCount;
    }

    public void setFieldInfoCount(List<FieldViewInfo> mFieldInfoCount) {
        this.mFieldInfoCount = mFieldInfoCount;
    }
    public void addFieldInfoCount(FieldViewInfo aFieldInfoCount) {
        this.mFieldInfoCount.add(aFieldInfoCount);
    }
}
