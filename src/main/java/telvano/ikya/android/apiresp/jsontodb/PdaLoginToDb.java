/*
 * Stores the given TelvanoApp at construction; ToDb accepts any object and performs no work.
 */
package telvano.ikya.android.apiresp.jsontodb;

import telvano.ikya.android.activity.TelvanoApp;

public class PdaLoginToDb {
	TelvanoApp application;
	public PdaLoginToDb(TelvanoApp telvanoApp) {
		this.application= telvanoApp;
	}
	public void ToDb(Object pjpOutlets) {
		
	}	
}
