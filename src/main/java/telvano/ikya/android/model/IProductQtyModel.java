/*
 * Declares a contract with three updateText overloads, keyed by an EditTextIndex or by row
 * position, group and SKU id, plus updateDiscount for a PPSkunit and getItem by type and position.
 */
package telvano.ikya.android.model;

import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;

public interface IProductQtyModel {

	void updateText(EditTextIndex editTextIndex,String value);
	void updateText(int skuRowposit,int group,String skuid,int purchaseorfree);
	void updateDiscount(PPSkunit skunit,String value,int tabType);
	void updateText(int skuRowposit,int group,String skuid,int purchaseofree,int column,String Value);
	Object getItem(int itemType,int position);
	
}
