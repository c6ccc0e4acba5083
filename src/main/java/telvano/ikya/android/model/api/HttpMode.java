/*
 * Request methods a container can use: GET for plain fetches, POST for multipart form uploads.
 */
package telvano.ikya.android.model.api;

public  enum HttpMode {   
	GET, POST;
}
