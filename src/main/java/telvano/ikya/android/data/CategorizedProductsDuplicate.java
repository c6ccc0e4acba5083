/*
 * Holds a categorized product response: a result and reason string, lists of categories, products
 * and warehouses, and a two-level map from warehouse to Product. Its IJsonUtil methods do no
 * parsing. Each fromJson overload returns false and toJson returns null, so data reaches this
 * object only through the setters.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.model.api.ApiExecContainer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class CategorizedProductsDuplicate implements IJsonUtil
{

	private String Result;
	private String Reason;
	private List<Category> Categories;
	private List<Product> Products;
	private List<WareHouse> Warehouses;
	private HashMap<String, HashMap<String, Product>> mWarehouseProductHashMap;
	/**
	 * The runtime simple class name, kept for logging.
	 */
	private final String TAG = this.getClass().getSimpleName();


	public String getResult()
	{
		return Result;
	}

	public void setResult(String aResult)
	{
		this.Result = aResult;
	}

	public String getReason()
	{
		return Reason;
	}

	public void setReason(String aReason)
	{
		this.Reason = aReason;
	}

	public List<Category> getCategories()
	{
		return Categories;
	}

	public void setCategories(List<Category> aCategories)
	{
		this.Categories = aCategories;
	}

	public List<Product> getProducts()
	{
		return Products;
	}

	public void setProducts(List<Product> aProducts)
	{
		this.Products = aProducts;
	}

	public List<WareHouse> getWarehouses()
	{
		return Warehouses;
	}

	public void setWarehouses(List<WareHouse> aWarehouses)
	{
		this.Warehouses = aWarehouses;
	}

	/**
	 * The warehouse map is never assigned in this class, so both accessors see null until it is
	 * set elsewhere, and this one then returns null.
	 */
	public HashMap<String, Product> getWarehouseProductHashMap(String warehouseId) {
		return mWarehouseProductHashMap == null ? null : mWarehouseProductHashMap.get(warehouseId);
	}

	/**
	 * Returns the whole nested map as stored, so callers can read or change it directly. Its outer
	 * keys are the warehouse ids that getWarehouseProductHashMap looks up.
	 */
	public HashMap<String, HashMap<String, Product>> getWarehouseProductHashmap() {
		return mWarehouseProductHashMap;
	}

	@Override
	public boolean fromJson(String jsonString)
	{
		return false;
	}

	@Override
	public String toJson()
	{
		return null;
	}

    @Override
    public boolean fromJson(InputStream inputStream) {
        return false;
    }

    @Override
    public boolean fromJson(ApiExecContainer responseString) {
        return false;
    }
}
