/*
 * Holds the fields of one order line: case and unit counts as strings, a product id and two int
 * ids. The class declares no accessors.
 */
package telvano.ikya.android.model.data;

/*  ************************************************************************************
        NewOrder items to DB.
     ************************************************************************************ */
public class NewOrderItemToDb {
    private String cases;
    private String units;
    private String productId;
    private int pk_id;
    private int rowNo;
}
