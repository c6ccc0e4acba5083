/*
 * Keeps the TelvanoApp and the application model read from it once at construction; ToDb accepts
 * any object and does nothing with it.
 */
package telvano.ikya.android.apiresp.jsontodb;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.model.ApplicationModel;

public class AllDiscountsToDb {
	TelvanoApp application;
	ApplicationModel applicationModel;
	public AllDiscountsToDb(TelvanoApp telvanoApp) {
		this.application= telvanoApp;
		this.applicationModel = telvanoApp.getApplicationModel();
	}
	public void ToDb(Object pjpOutlets) {
		
	}	
}
