/*
 * Asks the server whether the current session is still logged in. getisloggedinResponse sends a
 * GET to the given URL with the stored cookie and the app's user agent, then parses the JSON reply
 * into a PostBasicResponse. It returns true only when the reply parses, has a non-null reason and
 * has a true result. The BaseModel pipeline overrides do nothing or return null.
 */
package telvano.ikya.android.sync.model;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendOfflineIsloggedIn extends BaseModel
{

    /**
     * The log tag comes from the class's simple name.
     */
    private final String         TAG        = SendOfflineIsloggedIn.class.getSimpleName();
    /**
     * Holds the most recently parsed reply; each call overwrites it.
     */
    private PostBasicResponse jsonResp = new PostBasicResponse();

    public SendOfflineIsloggedIn(ApplicationModel applicationModel)
    {
        super(applicationModel);
    }

    /**
     * api is the full request URL. Every failure yields false rather than an exception: no body, a
     * null or reasonless reply, a false result, a parse error, or an I/O error.
     */
    @SuppressWarnings("deprecation")
    public boolean getisloggedinResponse(String api)
    {
        boolean Result = false;

        try
        {

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(api);
            // Sends the application's stored session cookie, so the reply concerns that session.
            httppost.setHeader("Cookie", application.getDomainCookie());
            httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");

            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            new UrlEncodedFormEntity(postData, "UTF-8");

            HttpResponse responsePOST = httpclient.execute(httppost);
            HttpEntity resEntity = responsePOST.getEntity();

            if (resEntity != null)
            {

                String response = EntityUtils.toString(resEntity);
                Logg.i("RESPONSE NOWWWWWWWWWWWW", response);

                Gson gsonParser = new Gson();

                try
                {
                    this.jsonResp = gsonParser.fromJson(response, PostBasicResponse.class);
                    // An empty body makes Gson return null, which lands in this branch and yields
                    // false.
                    if (jsonResp == null || jsonResp.getReason() == null)
                    {
                        return false;
                    }
                    Logg.d(TAG, "ISLOGGEDIN_jsonResp, Result: " + this.jsonResp.getResult() + ", Response: " + this.jsonResp.getReason());
                    if (this.jsonResp.getResult())
                    {
                        Result = true;
                        // Success returns straight away, so the final return is reached only on
                        // the failure paths.
                        return true;
                    }
                    else
                    {
                        Result = false;
                    }
                }
                catch (JsonParseException e1)
                {
                    // A malformed reply counts as not logged in.
                    Result = false;
                    e1.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // Network or other runtime errors also count as not logged in; the stack trace is
            // printed.
            Result = false;
            e.printStackTrace();
        }
        // Result still holds false whenever control reaches here.
        return Result;
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer)
    {
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates)
    {
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object state)
    {
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer)
    {
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer)
    {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer)
    {
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer)
    {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer)
    {
        return null;
    }

}
