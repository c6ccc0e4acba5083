/*
 * Posts a JSON body to a server URL and keeps the session cookie the server sets. checkCookieValue
 * sends the request with ten-second connect and read timeouts. On a 200 reply it scans the
 * response headers for Set-Cookie and stores the first one's value in the instance, where
 * getCookieValue later reads it. The boolean result reports whether such a cookie was found.
 */
package telvano.ikya.android.http;

import telvano.ikya.android.util.Logg;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CookieManager {

    /**
     * Reset to false at the start of each call; on an exception it stays false, so a failed call
     * returns false.
     */
    private boolean condition;
    private String tag = getClass().getSimpleName();
    /**
     * Holds the last cookie captured; a call whose response has no Set-Cookie header leaves the
     * previous value in place, so check the returned flag before using it.
     */
    private String cookieValue = null;

    public boolean checkCookieValue(String serverUrl, String postParameter) {

        int TIMEOUT_MILLISEC = 10000; // = 10 seconds
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC); // Maximum Conn time
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC); // Maximum Socket time
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost postMethod = new HttpPost(serverUrl);
        postMethod.addHeader("Content-Type", "text/json");
        condition = false;

        try {
            // A null postParameter throws NullPointerException, which none of the catches below
            // handle, so it reaches the caller after the finally block shuts the client down.
            postMethod.setEntity(new ByteArrayEntity(postParameter.toString().getBytes("UTF8")));
            HttpResponse response = httpClient.execute(postMethod);
            // Any status other than exactly 200, including other 2xx codes, counts as failure
            // without the headers being read.
            if (response.getStatusLine().getStatusCode() == 200) {
                // get all headers
                Header[] header = response.getAllHeaders();
                int i = 0;
                for (i = 0; i < header.length; i++) {
                    Header h = header[i];
                    // Header names are compared ignoring case, and the loop stops at the first
                    // Set-Cookie header, so later cookies in the same response are not kept.
                    // Headers before it set the flag false, and the matching header then overrides
                    // that.
                    if (h.getName().equalsIgnoreCase("Set-Cookie")) {
                        Logg.i(tag, "Header names: " + h.getName());
                        Logg.i(tag, "Header Value received");
                        cookieValue = h.getValue();
                        if (cookieValue != null) {
                            setCookieValue(cookieValue);
                            condition = true;
                            Logg.i(tag, "set condition true");
                        } else {
                            condition = false;
                            Logg.i(tag, "set condition flase, cookie value is null");
                        }
                        break;
                    } else {
                        condition = false;
                        Logg.i(tag, "set condition flase, header didnt contain cookie");
                    }
                    Logg.e(tag, "Response status:" + response.getStatusLine().toString());
                }
            } else {
                condition = false;
                Logg.i(tag, "set condition flase, http status code is not 200 ");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return condition;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public String getCookieValue() {
        return cookieValue;
    }
}
