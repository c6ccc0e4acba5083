/*
 * Mutable record of one not-visited entry: ids for the entry, outlet, beat, reason, user and
 * transaction, plus a beat name, a comment and a Fordate string. All values are Strings that start
 * null, and each accessor only stores or returns its field.
 */
package telvano.ikya.android.data;

public class NotVisitedDetail {
    private String mId;


    private String mOutletId;

    /**
     * Beat id and name are set separately, so nothing keeps them matching.
     */
    private String mBeatId;
    private String mBeatName;

    /**
     * Only the reason id is held; its text is not stored on this object.
     */
    private String mNotVisitedReasonId;

    private String mComment;

    private String mUserId;

    private String mTransactionId;

    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String mFordate;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getOutletId() {
        return mOutletId;
    }

    public void setOutletId(String outletId) {
        this.mOutletId = outletId;
    }

    public String getBeatId() {
        return mBeatId;
    }

    public void setBeatId(String BeatId) {
        this.mBeatId = BeatId;
    }

    public String getBeatName() {
        return mBeatName;
    }

    public void setBeatName(String BeatName) {
        this.mBeatName = BeatName;
    }

    public String getNotVisitedReasonId() {
        return mNotVisitedReasonId;
    }

    public void setNotVisitedReasonId(String NotVisitedReasonId) {
        this.mNotVisitedReasonId = NotVisitedReasonId;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String Comment) {
        this.mComment = Comment;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String UserId) {
        this.mUserId = UserId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String TransactionId) {
        this.mTransactionId = TransactionId;
    }

    public String getFordate() {
        return mFordate;
    }

    public void setFordate(String Fordate) {
        this.mFordate = Fordate;
    }


}
