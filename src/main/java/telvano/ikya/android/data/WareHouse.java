package telvano.ikya.android.data;

import java.util.List;

/**
 * A warehouse with its areas and products, or with its assets.
 */
public class WareHouse {

	private String warehouse_id;
	private String warehouse_name;
	private String warehouse_outlet_id;
	/**
	 * warehouse_erp_id can be set but has no getter here.
	 */
	private String warehouse_erp_id;
	private String topMappedDepo;
	/**
	 * Any of Areas, Products and Assets may be null, since a warehouse comes with areas and
	 * products or with assets.
	 */
	private List<String> Areas;
	private List<Product> Products;
	private List<Asset> Assets;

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

	public String getWarehouse_outlet_id() {
		return warehouse_outlet_id;
	}

	public void setWarehouse_outlet_id(String warehouse_outlet_id) {
		this.warehouse_outlet_id = warehouse_outlet_id;
	}

	public void setWarehouse_erp_id(String warehouse_erp_id) {
		this.warehouse_erp_id = warehouse_erp_id;
	}

	public String getTopMappedDepo() {
		return topMappedDepo;
	}

	public void setTopMappedDepo(String topMappedDepo) {
		this.topMappedDepo = topMappedDepo;
	}

	public List<String> getAreas() {
		return Areas;
	}

	/**
	 * The list setters store the list passed in, not a copy.
	 */
	public void setAreas(List<String> areas) {
		Areas = areas;
	}

	public List<Product> getProducts() {
		return Products;
	}

	public void setProducts(List<Product> products) {
		Products = products;
	}

	public List<Asset> getAssets() {
		return Assets;
	}

}
