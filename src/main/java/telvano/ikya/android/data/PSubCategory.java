/*
 * Wraps a QSubCategory and keeps a filtered list of its product ids that appear in a
 * caller-supplied product map. setRelevantProducts rebuilds that list on each call and also
 * overwrites the subcategory's unit, and getRelevantProducts returns the internal list itself.
 */
package telvano.ikya.android.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subcategory model class.
 */
public class PSubCategory {

	QSubCategory Subcategory;
	/**
	 * Starts empty, so the getter never returns null.
	 */
	private List<SkunitId> mRelevantProducts = new ArrayList<SkunitId>();
	private String mWarehouseId;

	public QSubCategory getSubcategory() {
		return Subcategory;
	}

	public void setSubcategory(QSubCategory subcategory) {
		Subcategory = subcategory;
	}

	@Override
	public String toString() {
		String tempname = "";
		// A missing subcategory displays as an empty string.
		if (Subcategory != null) {
			tempname = Subcategory.getName();
		}
		return tempname;
	}

	/**
	 * Collects the subcategory's products that are present in the given map.
	 */
	public void setRelevantProducts(HashMap<String, Product> relevantProducts) {
		if (relevantProducts != null) {
			// The list is cleared before rebuilding so repeated calls do not duplicate entries; a
			// null map also leaves it empty.
			mRelevantProducts.clear();
			if (Subcategory != null && Subcategory.getProducts() != null) {
				for (SkunitId productId : Subcategory.getProducts()) {
					if (productId != null && relevantProducts.containsKey(productId.getSkunit_id())) {
						mRelevantProducts.add(productId);
						/*
						 * Set unit of subcategory to that of the matching product
						 */
						Subcategory.setUnit(relevantProducts.get(productId.getSkunit_id()).getSkunit().getUnit());
					}
				}
			}
		} else {
			mRelevantProducts.clear();
		}
	}

	public List<SkunitId> getRelevantProducts() {
		return mRelevantProducts;
	}

}
