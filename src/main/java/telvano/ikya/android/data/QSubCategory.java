package telvano.ikya.android.data;

import java.util.List;

/**
 * One subcategory with the ids of its products.
 * unit is set by the app from the products it holds.
 */
public class QSubCategory {

	/**
	 * id and unit have setters but no getters. products stays null until it is set.
	 */
	private String id;
	private String name;
	private List<SkunitId> products;
	private String unit;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SkunitId> getProducts() {
		return products;
	}

	public void setProducts(List<SkunitId> products) {
		this.products = products;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
