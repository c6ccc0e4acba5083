/*
 * Lists the steps of a GET operation; subclasses must supply validation, parsing and storing,
 * while the other steps default to doing nothing.
 */
package telvano.ikya.android.http.helper;

public abstract class AbstractHttpGet {
	
	public void setData(){}
	public void settingUpMethod(){}
	public abstract void validateThisData();
	public void handlingTheResponse(){}
	public abstract void parseData();
	public abstract void storeThisData();

}
