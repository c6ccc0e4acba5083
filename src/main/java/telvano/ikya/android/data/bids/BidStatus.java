/*
 * Names three bid states. Bid keys its labels by string codes, not by this enum.
 */
package telvano.ikya.android.data.bids;

public enum BidStatus {
    BID_OPEN, BID_SUBMITTED, BID_AWARDED
}
