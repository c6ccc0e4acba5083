/*
 * Four HTTP request verbs, as a type for tagging how a request is sent.
 */
package telvano.ikya.android.model.api;

public enum HttpRequestType {
	HTTP_GET, HTTP_PUT, HTTP_POST, HTTP_DELETE;
}
