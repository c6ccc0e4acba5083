package telvano.ikya.android.data;

import java.util.List;

/**
 * One product category with the ids of its products and its subcategories. ppskunitId and unit are
 * set by the app: the SKUs of the category and the unit of its products.
 */
public class PCategory {

	private String id;
	private String name;
	private String special;
	/**
	 * products holds SkunitId entries as received, while ppskunitId holds the PPSkunit objects
	 * that the app sets.
	 */
	private List<SkunitId> products;
	private List<PSubCategory> Subcategories;
	private List<PPSkunit> ppskunitId;
	private String unit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public List<SkunitId> getProducts() {
		return products;
	}

	public void setProducts(List<SkunitId> products) {
		this.products = products;
	}

	public List<PSubCategory> getSubcategories() {
		return Subcategories;
	}

	public void setSubcategories(List<PSubCategory> subcategories) {
		Subcategories = subcategories;
	}

	public List<PPSkunit> getPpskunitId() {
		return ppskunitId;
	}

	public void setPpskunitId(List<PPSkunit> ppskunitId) {
		this.ppskunitId = ppskunitId;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
