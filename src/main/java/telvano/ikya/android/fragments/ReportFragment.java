/*
 * Shows a web page inside a fragment, with a progress bar tracking how far the page has loaded.
 * onCreateView reads string arguments from the fragment's bundle, inflates the layout and calls
 * initView. initView configures the WebView and starts loading the URL with the user id attached
 * as a query parameter. Two inner client classes share the fragment's view fields and drive the
 * progress bar: the chrome client passes load progress on, and the view client sets it to full and
 * shows both views when a page finishes.
 */
package telvano.ikya.android.fragments;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import telvano.ikya.android.R;

public class ReportFragment extends Fragment {

    private RelativeLayout mView;

    private WebView mWebView;

    private ProgressBar mProgressBar;

    /**
     * Bundle keys a caller uses when building this fragment's arguments; only the url and userid
     * values feed the page load below.
     */
    public static final String ARGS_DOMAIN_URL = "domainurl";
    public static final String ARGS_NAME = "name";
    public static final String ARGS_LABEL = "label";
    public static final String ARGS_URL = "url";
    public static final String ARGS_USERID = "userid";
    public static final String ARGS_COOKIE = "cookie";

    private String mDomainUrl;
    private String mName;
    private String mLabel;
    private String mUrl;
    private String mUserId;
    private String mCookie;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // getting the values from bundled arguments
        Bundle args = getArguments();
        // Without arguments the fields keep whatever they already held, so on a first creation
        // mUrl stays null and no page is loaded.
        if (args != null) {
            mDomainUrl = args.getString(ARGS_DOMAIN_URL);
            mName = args.getString(ARGS_NAME);
            mLabel = args.getString(ARGS_LABEL);
            mUrl = args.getString(ARGS_URL);
            mUserId = args.getString(ARGS_USERID);
            mCookie = args.getString(ARGS_COOKIE);
        }

        mView = (RelativeLayout) inflater.inflate(R.layout.fragment_reports, container, false);
        initView();

        return mView;
    }

    private void initView() {

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        // WebChromeClient reports progress from 0 to 100, so this maximum lets those values be
        // passed straight through.
        mProgressBar.setMax(100);

        mWebView = (WebView) mView.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setDatabaseEnabled(true); // If html uses local storage
        mWebView.getSettings().setUserAgentString(
                "Mozilla/5.0 (Windows,Android 4.0.1 , 6.1) AppleWebKit/537.36 (KHTML, like Gecko) version/4.0 Chrome/41.0.2228.0 Safari/537.36");
        // The database path is set only below KitKat; from that level on, WebView manages its
        // storage location itself and ignores this setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setDatabasePath(
                    "/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
        }
        if (mUrl != null) {
            // A url ending in /report with user id 42 loads /report?user_id=42.
            mWebView.loadUrl(mUrl + "?user_id=" + mUserId);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            mProgressBar.setProgress(100);
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);

            // WebView.setWebContentsDebuggingEnabled exists from KitKat on, and this check turns
            // it on only when the app is built debuggable; the setting applies to every WebView in
            // the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (view.getContext().getApplicationInfo().flags
                            & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
        }
    }

}
