/*
 * Carries one order's id and state id, a reason category, a reason and a list of rejected order
 * ids, all as plain fields with getters and setters.
 */
package telvano.ikya.android.data;

import java.util.List;

public class Data {

    private String orderId;
    private String orderStateId;
    private Reasoncategory Reasoncategory;
    private Reason Reason;
    /**
     * rejectedOrders is written by setRejectedOrders and read by getRejectedOrder; the getter
     * returns the stored list itself, or null when none was set.
     */
    private List<String> rejectedOrders;

    public List<String> getRejectedOrder() {
        return rejectedOrders;
    }

    public void setRejectedOrders(List<String> orders) {
        this.rejectedOrders = orders;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStateId() {
        return orderStateId;
    }

    public void setOrderStateId(String orderStateId) {
        this.orderStateId = orderStateId;
    }

    public Reasoncategory getReasoncategory() {
        return Reasoncategory;
    }

    public void setReasoncategory(Reasoncategory Reasoncategory) {
        this.Reasoncategory = Reasoncategory;
    }

    public Reason getReason() {
        return Reason;
    }

    public void setReason(Reason Reason) {
        this.Reason = Reason;
    }
}
