/*
 * Static helpers that each send one HTTP request through a new DefaultHttpClient, attaching the
 * Cookie and User-Agent headers only when they are given. postExect posts URL-encoded form
 * parameters and the three-argument getExect issues a GET; both return the raw HttpResponse and
 * pass exceptions to the caller. The overload with parameters also sends a POST, reads the whole
 * body into a string and shuts its client down. It returns an empty string on any failure.
 */
package telvano.ikya.android.http;

import telvano.ikya.android.util.Logg;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    public static HttpResponse postExect(String url, String UserAgent, String Cookie,
            List<NameValuePair> params) throws ClientProtocolException, IOException {
        HttpClient client = new DefaultHttpClient();

        HttpPost post = new HttpPost(url);
        if (Cookie != null) {
            post.setHeader("Cookie", Cookie);
        }

        if (UserAgent != null) {
            post.setHeader("User-Agent", UserAgent);
        }

        if (params != null) {
            // Parameters are encoded as application/x-www-form-urlencoded in UTF-8; for example
            // name=a b and id=7 become name=a+b&id=7.
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(ent);

        }
        // The caller receives the response with its entity still unread.
        return client.execute(post);

    }

    public static HttpResponse getExect(String url, String UserAgent, String Cookie)
            throws ClientProtocolException, IOException {
        HttpClient client = new DefaultHttpClient();

        HttpGet get = new HttpGet(url);
        if (Cookie != null) {
            get.setHeader("Cookie", Cookie);
        }

        if (UserAgent != null) {
            get.setHeader("User-Agent", UserAgent);
        }

        return client.execute(get);

    }

    public  static String getExect(String url, String UserAgent, String Cookie,
            List<NameValuePair> params) throws ClientProtocolException, IOException,
            URISyntaxException {
        HttpClient client = null;
        String response=new String();
        try {
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            if (Cookie != null) {
                post.setHeader("Cookie", Cookie);
            }

            if (UserAgent != null) {
                post.setHeader("User-Agent", UserAgent);
            }

            if (params != null) {
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
                post.setEntity(ent);

            }
            HttpResponse responsePOST = client.execute(post);
            // A response without an entity leaves the empty string in place.
            HttpEntity resEntity = responsePOST.getEntity();
            if (resEntity != null) {
                response = EntityUtils.toString(resEntity);
                Logg.i("RESPONSE",response);
            }
        } catch (Exception e) {
            // on failure the response read so far is returned
            return response;
        } finally {
            // Runs on success and on failure alike, closing the connections this call opened
            // before the string is returned.
            client.getConnectionManager().shutdown();
        }
        return response;
    }
}
