/*
 * Groups a bid request, its bid, its state and its detail rows, and builds a one-line heading from
 * them. getHeading() reads the request's validupto and ERP bid id. It also reads the field values
 * of details flagged for list display, so the request must be set before the call.
 */
package telvano.ikya.android.data.bids;

import telvano.ikya.android.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class BidData {

    private BidRequest Bidrequest;
    private Bid Bid;
    private BidState Bidstate;
    /**
     * Starts as an empty list, so with no details getHeading() ends in " []".
     */
    private List<BidDetail> Biddetail = new ArrayList<>();

    public BidRequest getBidrequest() {
        return Bidrequest;
    }

    public void setBidrequest(BidRequest bidrequest) {
        this.Bidrequest = bidrequest;
    }

    public Bid getBid() {
        return Bid;
    }

    public void setBid(Bid bid) {
        this.Bid = bid;
    }

    public BidState getBidstate() {
        return Bidstate;
    }

    public void setBidstate(BidState bidstate) {
        this.Bidstate = bidstate;
    }

    public List<BidDetail> getBiddetail() {
        return Biddetail;
    }

    public void setBiddetail(List<BidDetail> biddetail) {
        this.Biddetail = biddetail;
    }

    public String getHeading() {
        String validUpto = DateTimeUtil.changeDateFormat(Bidrequest.getValidupto(), "dd/MM/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss");
        String Heading = "[Bid Id: " + this.getBidrequest().getErpbid_id() + "] Valid upto: " + validUpto;
        String str = "";
        for (BidDetail bidDetail : Biddetail) {
            // Only details whose is_displayinlist is above zero contribute, and each value gets a
            // trailing colon.
            if (bidDetail.getIs_displayinlist() >0)
                str = str + bidDetail.getFieldvalue() + ":";
        }


        // Example: displayed values "A" and "B" build "A:B:", which is trimmed here to "A:B" and
        // ends the heading as " [A:B]". When no detail qualifies, the trim is skipped and the
        // heading ends in "[]".
        if (str.length() > 0)
            str = str.substring(0, str.length() - 1);
        Heading = Heading + " [" + str + "]";
        return Heading;
    }
}
