/*
 * Acts as a factory for the API background tasks: it reads the ApplicationModel from the
 * TelvanoApp once, builds a single MainHttpHelper from it, and hands the model, the application
 * and itself to every task it creates. Tasks then call back getHttpHelper, so all of them share
 * that one helper instead of making their own.
 */
package telvano.ikya.android.asyncs;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.http.helper.MainHttpHelper;
import telvano.ikya.android.model.ApplicationModel;

public class MainAsync {
	
	ApplicationModel applicationModel;
	TelvanoApp application;
    MainHttpHelper mainHttpHelper;
    
    public MainAsync(TelvanoApp application){
    	this.applicationModel=application.getApplicationModel();
    	this.application=application;
    	// Must follow the model assignment above, since the helper is built from applicationModel.
    	mainHttpHelper=new MainHttpHelper(applicationModel,application);
    	
    }
    
    /**
     * Each getter returns a new task, since an Android AsyncTask can be executed only once.
     */
    public ApiGetUserInfo getApiGetUserInfo(){
        return new ApiGetUserInfo(applicationModel,application,this);
    }
    
    public ApiGetOutletTypes getApiGetOutletTypes(){
        return new ApiGetOutletTypes(applicationModel,application,this);
    }
    
    public ApiSendEndOfDay getApiSendEndOfDay()
    {
    	return new ApiSendEndOfDay(applicationModel,application,this);
    }
    
    public ApiPostReturnSales getApiPostReturnSales()
    {
    	return new ApiPostReturnSales(applicationModel,application,this);
    }
    
    public ApiGetEndOfDay getApiGetEndOfDay(){
        return new ApiGetEndOfDay(applicationModel,application,this);
    }
    
    public ApiPostAddOrder getApiPostAddOrder(){
        return new ApiPostAddOrder(applicationModel,application,this);
    }
    
    
    
    public ApiSendStockAtOutlet getApiSendStockAtOutlet()
    {
    	return new ApiSendStockAtOutlet(applicationModel,application,this);
    }
    
    public ApiGetCompaniesCustomOrdersFields getApiGetCustomOrdersFields(){
        return new ApiGetCompaniesCustomOrdersFields(applicationModel, application,this);
    }
    
    public MainHttpHelper getHttpHelper(){
    	return mainHttpHelper;
    }

}
