/*
 * Holds one promotional scheme as string fields and SKU id lists, answers whether a SKU id belongs
 * to the scheme's purchase list or to any free-SKU entry, writes a readable offer sentence, and
 * checks expiry against the current time. Both membership checks go through one shared linear scan
 * over a string list. The offer text combines the quantity, product names resolved through the
 * application model, each free entry's own text and the saving amount.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Scheme model class
 */
public class PSchemes {

	String scheme_id;
	String name;
	String skunit_id;
	String forquantity;
	String saverupee;
	String maxsavecash;
	String enddatetime;
	String unitcasecalculation;

	List<String> for_skunit_id;
	List<PFreeSkus> free_skus;

	public List<PFreeSkus> getFree_skus() {
		return free_skus;
	}

	public void setFree_skus(List<PFreeSkus> free_skus) {
		this.free_skus = free_skus;
	}

	public String getScheme_id() {
		return scheme_id;
	}

	public void setScheme_id(String scheme_id) {
		this.scheme_id = scheme_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public void setSkunit_id(String skunit_id) {
		this.skunit_id = skunit_id;
	}

	public String getForquantity() {
		return forquantity;
	}

	public void setForquantity(String forquantity) {
		this.forquantity = forquantity;
	}

	public String getSaverupee() {
		return saverupee;
	}

	public void setSaverupee(String saverupee) {
		this.saverupee = saverupee;
	}

	public void setFor_skunit_id(List<String> for_skunit_id) {
		this.for_skunit_id = for_skunit_id;
	}

	public List<String> getFor_skunit_id() {
		return for_skunit_id;
	}

	/**
	 * Returns whether a SKU id is present in the list of SKUs the scheme applies to
	 */
	public boolean isSkuInForSkus(String skunitId) {
		// A null for_skunit_id list yields false.
		return isSkuInList(skunitId, for_skunit_id);
	}

	/**
	 * Returns whether a SKU id is present in Free SKU List
	 */
	public boolean isSkuInFreeSkus(String skunitId) {
		boolean isPresent = false;
		if (free_skus != null) {
			// Stops at the first free entry whose id list contains the id; a null free_skus list
			// yields false.
			for (PFreeSkus pfree_skus : free_skus) {
				isPresent = isSkuInList(skunitId, pfree_skus.getFree_skunit_id());
				if (isPresent)
					break;
			}
		}
		return isPresent;
	}

	/**
	 * Returns whether a SKU id is present in given List
	 */
	private boolean isSkuInList(String skunitId, List<String> skuList) {
		boolean isPresent = false;
		if (skuList != null) {
			for (Iterator<String> iterator = skuList.iterator(); iterator.hasNext();) {
				String skunit_id = iterator.next();
				// equals is called on the argument, so the argument must be non-null whenever the
				// list has entries; null entries in the list simply never match.
				if (skunitId.equals(skunit_id)) {
					isPresent = true;
					break;
				}
			}
		}
		return isPresent;
	}

	public String getUnitcasecalculation() {
		return unitcasecalculation;
	}

	public void setUnitcasecalculation(String unitcasecalculation) {
		this.unitcasecalculation = unitcasecalculation;
	}

	public String toString(ApplicationModel appModel) {
		String output = "";
		output += "Buy " + forquantity + " of ";
		output += appModel.getGetSchemesApiModel().getProductsName(for_skunit_id, ",", false);

		if (free_skus != null && free_skus.size() > 0) {
			// The first non-empty free text is joined with " and get " and later ones with ", ",
			// giving a sentence such as "Buy 2 of X and get Y, Z".
			String free = free_skus.get(0).toString(appModel);
			if (free != null && free.length() > 0) {
				output += " and get ";
				output += free;
			}
			for (int i = 1; i < free_skus.size(); i++) {
				free = free_skus.get(i).toString(appModel);
				if (free != null && free.length() > 0) {
					output += ", " + free;
				}
			}
		}

		// Only a parsed value above zero adds the saving, and the raw string is appended rather
		// than the parsed number, so "10" prints as "Rs. 10".
		if (NumberUtils.parseDouble(saverupee) > 0) {
			output += " and save ";
			output += "Rs. " + saverupee;
		}

		output += ".";
		return output;
	}

	public boolean isValid() {
		// Returns true for every instance; no field is examined.
		return true;
	}

	public String getMaxsavecash() {
		return maxsavecash;
	}

	public void setMaxsavecash(String maxsavecash) {
		this.maxsavecash = maxsavecash;
	}

	public String getEnddatetime() {
		return enddatetime;
	}

	public void setEnddatetime(String enddatetime) {
		this.enddatetime = enddatetime;
	}

	public boolean isExpired() {
		String currentDate = DateTimeUtil.getCurrentDateTimeToDisplay();
		// Both times are read with the pattern yyyy-MM-dd HH:mm:ss, and a negative comparison
		// result marks the scheme as expired.
		int result = DateTimeUtil.compareDate(enddatetime, currentDate, "yyyy-MM-dd HH:mm:ss");
		return (result < 0);
	}

}
