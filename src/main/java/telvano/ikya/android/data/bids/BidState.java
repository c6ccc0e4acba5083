/*
 * Declares no fields or methods. BidData holds one in its state slot.
 */
package telvano.ikya.android.data.bids;

public class BidState {



}
