/*
 * Pairs one PAreas value with one WareHouse value. Both start null and are set independently
 * through their setters.
 */
package telvano.ikya.android.data.area;

import telvano.ikya.android.data.WareHouse;

public class DAreas {
	
	private PAreas Area;
	
	private WareHouse Warehouse;

	public PAreas getArea() {
		return Area;
	}

	public void setArea(PAreas area) {
		Area = area;
	}

	public WareHouse getWarehouse() {
		return Warehouse;
	}

	public void setWarehouse(WareHouse warehouse) {
		Warehouse = warehouse;
	}
}
