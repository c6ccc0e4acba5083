/*
 * Variant of FieldViewInfo for a group of views, holding a list of view ids, a group id, a
 * selection index and a map from integer keys to selected flags. Every constructor sets
 * mGroupPosition to -1 after the parent constructor, and the two argument-taking ones also set
 * mSelection to -1. Its toString returns only the label.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.data.outletfields.DFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupFieldViewInfo extends FieldViewInfo{

    private HashMap<Integer,Boolean> mSelectedHashMap;
    private List<Integer> mViewIds;
    private int mGroupId;
    private int mSelection;
    /**
     * mSelection is left at 0 here, while the other constructors set it to -1; mViewIds starts as
     * an empty list.
     */
    public GroupFieldViewInfo(){
        super();
        this.mGroupPosition=-1;
        this.mViewIds = new ArrayList<Integer>();
        this.mSelectedHashMap = new HashMap<Integer, Boolean>();
    }

    /**
     * mViewIds is not assigned, so getViewIds returns null for objects built this way.
     */
    public GroupFieldViewInfo(int nHeaderId,int nViewId,String nFieldLabel){
        super();
        mHeaderId=nHeaderId;
        this.setViewId(nViewId);
        mFieldLabel=nFieldLabel;
        this.mGroupPosition=-1;
        this.mSelection = -1;
        this.mSelectedHashMap = new HashMap<Integer, Boolean>();
    }

    public GroupFieldViewInfo(int nHeaderId,List<Integer> ViewIds,int nGroupId,String nFieldLabel){
        super();
        mHeaderId=nHeaderId;
        // Keeps the caller's list itself, so later changes to it are seen here.
        this.mViewIds = ViewIds;
        mFieldLabel=nFieldLabel;
        this.mGroupPosition=-1;
        this.mGroupId = nGroupId;
        this.mSelection = -1;
        this.mSelectedHashMap = new HashMap<Integer, Boolean>();
    }

    public int getHeaderId() {
        return mHeaderId;
    }

    public void setHeaderId(int headerId) {
        this.mHeaderId = headerId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public List<Integer> getViewIds() {
        return mViewIds;
    }

    public void setViewIds(List<Integer> viewIds) {
        this.mViewIds = viewIds;
    }

    @Override
    public DFields getField() {
        return this.mField;
    }
    @Override
    public void setField(DFields Field) {
        this.mField = Field;
    }
    @Override
    public String toString(){
        return this.mFieldLabel ;
    }

    public int getSelection() {
        return mSelection;
    }

    public void setSelection(int selection) {
        this.mSelection = selection;
    }
    public HashMap<Integer ,Boolean > getSelectedHashMap() {
        return mSelectedHashMap;
    }

    public void setSelected(HashMap<Integer ,Boolean >  selectedHashMap) {
        this.mSelectedHashMap = selectedHashMap;
    }
}
