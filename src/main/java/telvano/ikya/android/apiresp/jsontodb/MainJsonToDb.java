/*
 * Creates ten writer objects in its constructor, each handed the same TelvanoApp, and exposes them
 * through getters that return the stored references rather than building new ones. Because every
 * writer is created eagerly, constructing this object also runs each writer's constructor,
 * including those that read the application model from the app.
 */
package telvano.ikya.android.apiresp.jsontodb;

import telvano.ikya.android.activity.TelvanoApp;

/**
 * Builds one writer per response type, all sharing the same TelvanoApp, so callers get every writer
 * from a single object.
 */
public class MainJsonToDb {
	
	TelvanoApp application;
	public MainJsonToDb(TelvanoApp telvanoApp) {
		this.application = telvanoApp;
		allDiscountsToDb = new AllDiscountsToDb(telvanoApp);
		isLoggedInToDb = new IsLoggedInToDb(telvanoApp);
		loadoutsToDb = new LoadoutsToDb(telvanoApp);
		nonPjpOutletsToDb = new NonPjpOutletsToDb(telvanoApp);
		outletsForAreaToDb = new OutletsForAreaToDb(telvanoApp);
		pdaLoginToDb = new PdaLoginToDb(telvanoApp);
		pendingPaymentsToDb = new PendingPaymentsToDb(telvanoApp);
		// PjpOutletsToDb is the one writer here whose ToDb returns a ToDbReturnObject; the other
		// writers' ToDb methods return void.
		pjpOutletsToDb = new PjpOutletsToDb(telvanoApp);	
		productInfoToDb = new ProductInfoToDb(telvanoApp);
		userInfoToDb = new UserInfoToDb(telvanoApp);
	}
	public TelvanoApp getApplication() {
		return application;
	}
	public AllDiscountsToDb getAllDiscountsToDb() {
		return allDiscountsToDb;
	}
	public IsLoggedInToDb getIsLoggedInToDb() {
		return isLoggedInToDb;
	}
	public LoadoutsToDb getLoadoutsToDb() {
		return loadoutsToDb;
	}
	public NonPjpOutletsToDb getNonPjpOutletsToDb() {
		return nonPjpOutletsToDb;
	}
	public OutletsForAreaToDb getOutletsForAreaToDb() {
		return outletsForAreaToDb;
	}
	public PdaLoginToDb getPdaLoginToDb() {
		return pdaLoginToDb;
	}
	public PendingPaymentsToDb getPendingPaymentsToDb() {
		return pendingPaymentsToDb;
	}
	public PjpOutletsToDb getPjpOutletsToDb() {
		return pjpOutletsToDb;
	}
	public ProductInfoToDb getProductInfoToDb() {
		return productInfoToDb;
	}
	public UserInfoToDb getUserInfoToDb() {
		return userInfoToDb;
	}
	/**
	 * The ten writer fields sit after the getters, but every one is assigned in the constructor
	 * before any getter can be called.
	 */
	AllDiscountsToDb allDiscountsToDb;
	IsLoggedInToDb isLoggedInToDb;
	LoadoutsToDb loadoutsToDb;
	NonPjpOutletsToDb nonPjpOutletsToDb;
	OutletsForAreaToDb outletsForAreaToDb;
	PdaLoginToDb pdaLoginToDb;
	PendingPaymentsToDb pendingPaymentsToDb;
	PjpOutletsToDb pjpOutletsToDb;
	ProductInfoToDb productInfoToDb;
	UserInfoToDb userInfoToDb;
	
}
