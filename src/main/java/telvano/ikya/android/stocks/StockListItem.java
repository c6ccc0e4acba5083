/*
 * Holds one stock row's values as strings: name, stock in cases and in units, competitor stock and
 * price in units, units per case, VAT, MRP, price, and a map of variant values. Every scalar field
 * starts null and the map starts empty. No logic sits beside the getters and setters.
 */
package telvano.ikya.android.stocks;

import java.util.HashMap;

class StockListItem {


    /**
     * All values are kept as text; nothing here parses or checks them, so callers must convert
     * them before doing arithmetic.
     */
    String stockNameValue = null;
    String stockInCasesValue = null ;
    String stockInUnitsValue = null ;
    String competitorStockInUnitsValue=null;
    String competitorPriceInUnitsValue=null;
    String unitsPerCases = null;
    String vat = null;
    String mrp =null;
    String price =null;

	/**
	 * Starts empty, so the getter returns null only after a caller sets null.
	 */
	HashMap<String,String> variantsValues =new HashMap<String, String>();

	public String getStockNameValue() {
		return stockNameValue;
	}

	public void setStockNameValue(String stockNameValue) {
		this.stockNameValue = stockNameValue;
	}

	public String getStockInCasesValue() {
		return stockInCasesValue;
	}

	public void setStockInCasesValue(String stockInCasesValue) {
		this.stockInCasesValue = stockInCasesValue;
	}

	public String getStockInUnitsValue() {
		return stockInUnitsValue;
	}

	public void setStockInUnitsValue(String stockInUnitsValue) {
		this.stockInUnitsValue = stockInUnitsValue;
	}

	public String getCompetitorStockInUnitsValue() {
		return competitorStockInUnitsValue;
	}

	public void setCompetitorStockInUnitsValue(
			String competitorStockInUnitsValue) {
		this.competitorStockInUnitsValue = competitorStockInUnitsValue;
	}

	public String getCompetitorPriceInUnitsValue() {
		return competitorPriceInUnitsValue;
	}

	public void setCompetitorPriceInUnitsValue(
			String competitorPriceInUnitsValue) {
		this.competitorPriceInUnitsValue = competitorPriceInUnitsValue;
	}

	public String getUnitsPerCases() {
		return unitsPerCases;
	}

	public void setUnitsPerCases(String unitsPerCases) {
		this.unitsPerCases = unitsPerCases;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Returns the stored map itself, so changes the caller makes to it change this item.
	 */
	public HashMap<String, String> getVariantsValues() {
		return variantsValues;
	}

	/**
	 * Stores the given map itself, replacing the default one.
	 */
	public void setVariantsValues(HashMap<String, String> variantsValues) {
		this.variantsValues = variantsValues;
	}





    
}
