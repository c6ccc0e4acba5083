/*
 * Base for view builders that keeps the application and the ApplicationModel it returned at
 * construction.
 */
package telvano.ikya.android.view;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.model.ApplicationModel;

public abstract class BaseView {
	protected ApplicationModel applicationModel;
	protected TelvanoApp application;
	
	public BaseView(TelvanoApp application) {
		this.application = application;
		this.applicationModel = application.getApplicationModel();
	}
}
