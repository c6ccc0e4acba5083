/*
 * Mutable record for an order with outlet, order, area, state, warehouse, stock transfer and
 * invoice ids, plus sampling and received text. The constructor seeds five fields with empty
 * strings and every other field starts null, so callers reading fields they have not set must
 * handle both empty and null. All accessors only store or return values.
 */
package telvano.ikya.android.data;

public class OrderfulfillmentData {
    private String outletId;
    private String outletName;
    private String orderId;
    private String orderDate;
    private String areaId;
    private String orderStateId;
    private String sampling;
    private String warehouseId;
    private String stockTransferId;
    private String invoiceId;

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    /**
     * Declared after its accessors; starts null.
     */
    private String received;
    public void setWarehouseIdTo(String warehouseIdTo) {
        this.warehouseIdTo = warehouseIdTo;
    }

    public String getWarehouseIdTo() {
        return warehouseIdTo;
    }

    private String warehouseIdTo;
    /**
     * Separate from warehouseId and warehouseIdTo, with its own accessors; setting one does not
     * change the others.
     */
    private String warehouse_id;

    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getStockTransferId() {
        return stockTransferId;
    }

    public void setStockTransferId(String stockTransferId) {
        this.stockTransferId = stockTransferId;
    }

    /**
     * Sets outletId, outletName, orderId, orderDate and stockTransferId to empty strings; areaId,
     * orderStateId, sampling, warehouseId, warehouseIdTo, warehouse_id, invoiceId and received
     * stay null. new String() gives a distinct empty instance, so compare with equals or isEmpty
     * rather than ==.
     */
    public OrderfulfillmentData(){
        outletId = new String();
        outletName = new String();
        orderId = new String();
        orderDate = new String();
        stockTransferId = new String();
    }


    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getOrderStateId() {
        return orderStateId;
    }

    public void setOrderStateId(String orderStateId) {
        this.orderStateId = orderStateId;
    }

    public String getSampling() {
        return sampling;
    }

    public void setSampling(String order_iamge) {
        this.sampling = order_iamge;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }
}
