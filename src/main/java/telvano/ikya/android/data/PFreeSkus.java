/*
 * Describes a free-goods scheme for one skunit_id: the free quantity, a list of free skunit ids, a
 * ceiling and a maximum quantity, all held as strings. toString(ApplicationModel) builds display
 * text by asking the model's schemes API model for the product names that match the free id list.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.model.ApplicationModel;

import java.util.List;

/**
 *
 * This is FreeSkus Class
 *
 */
public class PFreeSkus {

	String skunit_id,freequantity;
	List<String> free_skunit_id;
	String ceiling;

	String max_quantity;

	public String getMax_quantity() {
		return max_quantity;
	}

	public void setMax_quantity(String maxquantity) {
		max_quantity = maxquantity;
	}

	public String getSkunit_id() {
		return skunit_id;
	}

	public void setSkunit_id(String skunit_id) {
		this.skunit_id = skunit_id;
	}

	public String getFreequantity() {
		return freequantity;
	}

	public void setFreequantity(String freequantity) {
		this.freequantity = freequantity;
	}

	public List<String> getFree_skunit_id() {
		return free_skunit_id;
	}

	public void setFree_skunit_id(List<String> free_skunit_id) {
		this.free_skunit_id = free_skunit_id;
	}

	public String getCeiling() {
		return ceiling;
	}

	public void setCeiling(String ceiling) {
		this.ceiling = ceiling;
	}

	/**
	 * This overloads Object.toString rather than overriding it. With product-name text P and
	 * freequantity "2" it returns "2 P", and when the name text is empty it returns an empty
	 * string.
	 */
	public String toString( ApplicationModel appModel) {

		String toString = "";
		String productsName=null;
		productsName=appModel.getGetSchemesApiModel().getProductsName(this.free_skunit_id);
		if(productsName.length()>0)
			toString=this.freequantity+" "+productsName;
		return toString;
	}
}
