/*
 * Holds the details of one warehouse, mostly as strings: ids, a name, a discount category id, a
 * discount percent, and a map of areas. No fields are initialized, so each getter returns null
 * until its setter runs.
 */
package telvano.ikya.android.data;

import java.util.HashMap;

public class WarehouseData {
    private String warehouse_id;
    private String warehouse_name;
    private String newoutletdiscountcategory_id;
    /**
     * Kept as a String, so any numeric use has to parse it. A null or non-numeric value is passed
     * through unchanged.
     */
    private String vdiscountpercent;
    /**
     * Null until setAreas is called. Both the getter and the setter share the caller's map
     * reference, so changes made to it outside are seen here.
     */
    private HashMap<String, String> Areas;
    private String warehouse_outlet_id;
    private String warehouse_erp_id;
    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public HashMap<String, String> getAreas() {
        return Areas;
    }

    public void setAreas(HashMap<String, String> areas) {
        Areas=areas;
    }

    public String getVdiscountpercent() {
        return vdiscountpercent;
    }

    public void setVdiscountpercent(String vdiscountpercent) {
        this.vdiscountpercent=vdiscountpercent;
    }
    public String getNewoutletdiscountcategory_id() {
        return newoutletdiscountcategory_id;
    }

    public void setNewoutletdiscountcategory_id(String newoutletdiscountcategory_id) {
        this.newoutletdiscountcategory_id=newoutletdiscountcategory_id;
    }

    public String getWarehouse_erp_id() {
        return warehouse_erp_id;
    }

    public void setWarehouse_erp_id(String warehouse_erp_id) {
        this.warehouse_erp_id = warehouse_erp_id;
    }

    public String getWarehouse_outlet_id() {
        return warehouse_outlet_id;
    }

    public void setWarehouse_outlet_id(String warehouse_outlet_id) {
        this.warehouse_outlet_id = warehouse_outlet_id;
    }
}
