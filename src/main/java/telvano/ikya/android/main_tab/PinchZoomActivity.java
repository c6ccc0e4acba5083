package telvano.ikya.android.main_tab;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.util.NumberUtils;

import java.io.File;

public class PinchZoomActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinch_zoom);

        final Intent intent = getIntent();
        String imageurl = intent.getExtras().getString("url");
        final WebView webview = (WebView) findViewById(R.id.pinch_zoom);

        String path = null;
        File file = null;
        // The pop branch finishes only when no URL is found and does not check that the file
        // exists; the collateral branch checks the file on disk instead.
        if (applicationModel.getPopModel().isVisible()) {

            String imageOriginalUrl = applicationModel.getPopModel().getUrl(NumberUtils.parseInt(imageurl), "IMAGE");
            if (imageOriginalUrl == null) {
                finish();
                return;
            }
            file = applicationModel.getPopModel().getcollatFile(imageOriginalUrl);
            path = file.getAbsolutePath();
        } else if (!applicationModel.getPopModel().isVisible()) {
            String imageOriginalUrl = applicationModel.getCollateralModel().getUrl(NumberUtils.parseInt(imageurl), "IMAGE");
            file = applicationModel.getCollateralModel().getcollatFile(imageOriginalUrl);
            if (!file.exists()) {
                finish();
                return;
            } else {
                path = file.getAbsolutePath();
            }
        }

        // Path is set only alongside a non-null file, so this falls to finish only when neither
        // branch produced one.
        if (file != null && path != null) {
            webview.getSettings().setBuiltInZoomControls(true);
            webview.loadUrl("file://" + path);
        } else {
            finish();
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates state) {

    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates state, Object extra) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // getParent() is null when this activity is not hosted inside another, and outlet settings
        // are then left alone.
        if(((MainTabbedActivity) getParent())!=null)
            ((MainTabbedActivity) getParent()).hideOutletSettings();
    }
}
