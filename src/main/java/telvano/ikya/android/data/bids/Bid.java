/*
 * Holds one bid's remark, ids and timestamps as strings, and turns its state code into a display
 * label. The constructor fills a per-instance map from the five state codes to their labels.
 * getStatusStr() looks up bidstate_id in that map, so setBidstate_id must be called before a label
 * can come back.
 */
package telvano.ikya.android.data.bids;

import java.util.HashMap;

public class Bid {

    private String remark;
    private String erpbid_id;
    private String bidstate_id;
    private String created;
    private String modified;
    private String id;

    /**
     * These five codes are the only keys in mBidStatusHashmap, and bidstate_id is compared against
     * them.
     */
    public static final String OPEN = "1";
    public static final String SUBMITTED = "2";
    public static final String CLOSED = "3";
    public static final String CANCELED = "4";
    public static final String AWARDED = "5";

    /**
     * A new map is built in each constructor call, so every Bid carries its own copy of the five
     * code-to-label entries.
     */
    private HashMap<String, String> mBidStatusHashmap = new HashMap<String, String>();

    public Bid() {
        mBidStatusHashmap.put(OPEN, "Open");
        mBidStatusHashmap.put(SUBMITTED, "Submitted");
        mBidStatusHashmap.put(CLOSED, "Closed");
        mBidStatusHashmap.put(CANCELED, "Canceled");
        mBidStatusHashmap.put(AWARDED, "Awarded");

    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getErpbid_id() {
        return erpbid_id;
    }

    public void setErpbid_id(String erpbid_id) {
        this.erpbid_id = erpbid_id;
    }

    public String getBidstate_id() {
        return bidstate_id;
    }

    public void setBidstate_id(String bidstate_id) {
        this.bidstate_id = bidstate_id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Gives null when bidstate_id is null or is not one of the five codes, such as "6". For
     * example, "2" gives "Submitted".
     */
    public String getStatusStr() {

        return mBidStatusHashmap.get(this.bidstate_id);
    }
}
