/*
 * Contract for objects that fill themselves from JSON text, a stream or an ApiExecContainer, each
 * reporting a boolean outcome, and write themselves back through toJson.
 */
package telvano.ikya.android.data;

import telvano.ikya.android.model.api.ApiExecContainer;

import java.io.InputStream;

public interface IJsonUtil {

    public boolean fromJson(String aJsonString);

    public String toJson();

    public boolean fromJson(InputStream aInputStream);

    public boolean fromJson(ApiExecContainer aApiExecContainer);

}
