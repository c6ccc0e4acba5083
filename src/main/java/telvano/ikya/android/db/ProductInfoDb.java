/*
 * Writes product skunits into TelvanoProductInfo, one row per skunit, either singly or for every
 * product of a CategorizedProducts. The column names are held as fields and used only by the
 * single insert, and clear empties the table. Neither insert clears first, so repeating one adds
 * the rows again unless clear runs before it.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;

import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

/**
 * Stores product skunits in TelvanoProductInfo, one row per skunit.
 */
public class ProductInfoDb {
    private final String TAG = getClass().getSimpleName();
    private String TABLE_NAME = "TelvanoProductInfo";
    private String COL_ID = "id";
    private String COL_NAME = "name";
    private String COL_MRP = "mrp";
    private String COL_VAT = "vat";
    private String COL_PRICE = "price";
    private String COL_FOR_DEVICE = "fordevice";
    private String COL_COMPANY_ID = "company_id";
    private String COL_CREATED = "created";
    private String COL_MODIFIED = "modified";
    private String COL_UNITS_PER_CASE = "unitspercase";

    private DbHelper mDbHelper;

    public ProductInfoDb(ApplicationModel mAppModel) {
        mDbHelper = mAppModel.getDbHelper();

    }

    /**
     * @param mSkunit
     * @return row id of the inserted row
     */
    public long insert(PPSkunit mSkunit) {

        ContentValues values = new ContentValues();
        values.put(COL_ID, mSkunit.getId());
        values.put(COL_NAME, mSkunit.getName());
        values.put(COL_MRP, mSkunit.getMrp());
        values.put(COL_VAT, mSkunit.getVat());
        values.put(COL_PRICE, mSkunit.getPrice());
        values.put(COL_FOR_DEVICE, mSkunit.getFordevice());
        values.put(COL_COMPANY_ID, mSkunit.getCompany_id());
        // created and modified are always stored as 0 rather than taken from the skunit.
        values.put(COL_CREATED, 0);
        values.put(COL_MODIFIED, 0);
        values.put(COL_UNITS_PER_CASE, mSkunit.getUnitspercase());

        Logg.d(TAG, "insert-> ProductInfoTable");

        // Returns the new row id; insertOrThrow throws SQLException when the table rejects the
        // row.
        return mDbHelper.getDatabase().insertOrThrow(TABLE_NAME, null, values);
    }

    public void clear() {
        DbUtil.ClearTable(mDbHelper, TABLE_NAME);

    }

    /**
     * Inserts the skunit of every product.
     *
     * @param categorizedProducts
     */
    public void insert(CategorizedProducts categorizedProducts) {
        // A null argument or a null product list writes nothing; getProducts is called with null
        // both here and in the loop.
        if (categorizedProducts != null
                && categorizedProducts.getProducts(null) != null) {

            for (Product product : categorizedProducts.getProducts(null)) {
                // Skunits are inserted in list order; if one insert throws, the products after it
                // are not written.
                insert(product.getSkunit());
            }
        }

    }

}
