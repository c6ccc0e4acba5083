/*
 * Wraps a PCategory and builds display views of its products. arrangeByVariants groups skunits by
 * variant name and collects sorted sizes; setRelevantProducts keeps the products found in a sku
 * map and passes that map down to each subcategory. The product list lives in the wrapped
 * PCategory. The getters for variants, skunits, sizes and indexes return only what the last
 * arrangeByVariants built.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Category
{
	/**
	 * Discount type codes; the constructor starts each category at ABSOLUTE.
	 */
	public static final int ABSOLUTE = 1;
	public static final int PERCENT = 2;
	private PCategory Category;
	private int mDiscountType;
	private boolean mAreawiseProducts;
	private String mWarehouseId;

	private List<String> mVariants;
	/**
	 * Keyed by variant name in first-seen order; mVariants lists the same names in that order.
	 */
	private LinkedHashMap<String, List<PPSkunit>> mVariantHashtable;
	private List<String> mSizes;
	/**
	 * Maps each size to its position in mSizes once sorting is done.
	 */
	private HashMap<String, Integer> mSizesHashmap;

	private List<SkunitId> mRelevantProducts;
	private List<PProductsInfo> mProductsInfo;
	private HashMap<String, List<String>> mVariantsBySizeHashMap;

	public Category() {
		mDiscountType = ABSOLUTE;
		mVariants = new ArrayList<>();
		mVariantHashtable = new LinkedHashMap<>();
		mSizes = new ArrayList<>();
		mSizesHashmap = new HashMap<>();
		mRelevantProducts = new ArrayList<>();
		mVariantsBySizeHashMap = new HashMap<>();
	}

	public PCategory getCategory()
	{
		return Category;
	}

	public void setCategory(PCategory aCategory)
	{
		this.Category = aCategory;
	}

	public List<SkunitId> getProducts() {
		// Returns null when no PCategory is set; setProducts then does nothing.
		return Category != null ? Category.getProducts() : null;
	}

	public void setProducts(List<SkunitId> aProducts) {
		if (Category != null) {
			Category.setProducts(aProducts);
		}
	}

	public List<PProductsInfo> getProductsInfo() {
		return mProductsInfo;
	}

	public void setProductsInfo(List<PProductsInfo> aProducts) {
		mProductsInfo = aProducts;
	}

	/**
	 * Every product id must be a key in mSkuHashMap, or product is null and the loop throws. For
	 * ids A(red,1kg), B(red,2kg) and C(blue,1kg), it builds variants [red, blue], red -> [A, B]
	 * and 1kg -> [red, blue].
	 */
	public void arrangeByVariants(HashMap<String, Product> mSkuHashMap) {
		// mVariants and mVariantsBySizeHashMap are cleared here too, so calling this again rebuilds
		// them.
		mVariants.clear();
		mVariantsBySizeHashMap.clear();
		mVariantHashtable.clear();
		mSizesHashmap.clear();
		mSizes.clear();
		for (SkunitId productId : getProducts()) {
			Product product = mSkuHashMap.get(productId.getSkunit_id());
			String variantName = product.getSkunit().getVariant_name();
			List<PPSkunit> variantList;
			if (mVariantHashtable.containsKey(variantName)) {
				variantList = mVariantHashtable.get(variantName);
			} else {
				variantList = new ArrayList<>();
				mVariants.add(variantName);
			}
			variantList.add(product.getSkunit());
			mVariantHashtable.put(variantName, variantList);
			if (!mSizesHashmap.containsKey(product.getSkunit().getSize())) {
				mSizes.add(product.getSkunit().getSize());
				// This index is provisional; sortSizes rewrites every entry after the loop.
				mSizesHashmap.put(product.getSkunit().getSize(), mSizes.size() - 1);
			}
			String size = product.getSkunit().getSize();
			// A variant name is appended once per product of that size, so it repeats when two
			// products share both variant and size.
			List<String> variants = mVariantsBySizeHashMap.get(size);
			if (variants == null) {
				variants = new ArrayList<>();
			}
			variants.add(variantName);
			mVariantsBySizeHashMap.put(size, variants);
		}
		sortSizes();
	}

	/**
	 * Sorts sizes as strings, not by number, and then rebuilds the index map to match. For
	 * example, 500g, 1kg and 250g become 1kg, 250g and 500g, with indexes 0, 1 and 2.
	 */
	private void sortSizes() {
		if (mSizes != null) {
			Collections.sort(mSizes);
			mSizesHashmap.clear();
			for (int i = 0; i < mSizes.size(); i++) {
				mSizesHashmap.put(mSizes.get(i), i);
			}
		}
	}

	public List<String> getVariants() {
		return mVariants;
	}

	public List<PPSkunit> getSkunits(String variantName) {
		return mVariantHashtable.get(variantName);
	}

	public void updateSkunit(PPSkunit aSkunit, int aPosition, int mPosition) {
	}

	public void updateSkunits(String variantName, List<PPSkunit> aSkunits) {
		mVariantHashtable.put(variantName, aSkunits);
	}

	public List<String> getSizes() {
		return mSizes;
	}

	public int getIndex(String size) {
		Integer index = mSizesHashmap.get(size);
		// -1 marks a size that the last arrangeByVariants did not see.
		return index != null ? index : -1;
	}

	public boolean isAreawiseProducts() {
		return mAreawiseProducts;
	}

	public void setAreawiseProducts(boolean aAreawiseProducts) {
		this.mAreawiseProducts = aAreawiseProducts;
	}

	public List<SkunitId> getRelevantProducts() {
		return mRelevantProducts;
	}

	/**
	 * Records the warehouse id, then rebuilds mRelevantProducts from the category products whose
	 * skunit id is a key in the map. A null map just empties the list.
	 */
	public void setRelevantProducts(String aWarehouseId, HashMap<String,Product> aSkuProductHashmap) {
		if (mWarehouseId != null && aWarehouseId != null
				&& mWarehouseId.equalsIgnoreCase(aWarehouseId)) {
			Logg.i("Category", "Already relevant products set!");

		}
		mWarehouseId = aWarehouseId;
		if (aSkuProductHashmap != null) {
			mRelevantProducts.clear();
			if (Category != null) {
				List<SkunitId> products = Category.getProducts();
				if (products != null) {
					for (SkunitId product: products) {
						if (product != null && aSkuProductHashmap.containsKey(product.getSkunit_id())) {
							mRelevantProducts.add(product);
							// The category unit is overwritten on each match, so the last matched
							// product's unit wins.
							Category.setUnit(aSkuProductHashmap.get(product.getSkunit_id()).getSkunit().getUnit());
						}
					}
				}
			}
			if (Category != null && Category.getSubcategories() != null) {
				for (PSubCategory category : Category.getSubcategories()) {
					// Each subcategory filters itself against the same map.
					category.setRelevantProducts(aSkuProductHashmap);
				}
			}
		}
		else {
			mRelevantProducts.clear();
		}

	}

	/**
	 * Replaces the relevant list with the given order; a null list leaves the current one
	 * untouched.
	 */
	public void setSortedRelevantData(List<SkunitId> skuList) {
		if (skuList != null) {
			mRelevantProducts.clear();
			mRelevantProducts.addAll(skuList);
		}
	}

	public int getDiscountType() {
		return mDiscountType;
	}

	public void setDiscountType(int aDiscountType) {
		this.mDiscountType = aDiscountType;
	}

    public List<String> getVariants(String size) {
        return mVariantsBySizeHashMap.get(size);
    }

	public SkunitId getSkunitId(int position) {
		// Returns null when the position is past the end, e.g. position 3 of a three-product list.
		return Category != null && getProducts() != null && getProducts().size() > position ? getProducts().get(position) : null;
	}
}
