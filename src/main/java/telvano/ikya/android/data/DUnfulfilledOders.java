/*
 * Holds two DOrder lists, orders and stock transfers. Orders is written through setOrder and read
 * through getOrders. stocktranfers is public, so it can also be set directly.
 */
package telvano.ikya.android.data;

import java.util.List;

public class DUnfulfilledOders {
    private List<DOrder> Orders;
    public List<DOrder> stocktranfers;

    public void setStocktranfers(List<DOrder> stocktranfers) {
        this.stocktranfers = stocktranfers;
    }

    public List<DOrder> getStocktranfers() {
        return stocktranfers;
    }

    public List<DOrder> getOrders() {
        return Orders;
    }

    public void setOrder(List<DOrder> ordrs) {
        this.Orders = ordrs;
    }

}
