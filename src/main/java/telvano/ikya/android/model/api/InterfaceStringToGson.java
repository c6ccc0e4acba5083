/*
 * Contract for converting a response string into a parsed object, then handling that object.
 */
package telvano.ikya.android.model.api;

public interface InterfaceStringToGson {
	public void handleStringToGson(Object domObj);
	public Object doStringToGson(String string);
}
