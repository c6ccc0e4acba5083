/*
 * Shows one collateral image full screen. onCreate registers this activity as the application
 * model's context. It then reads the "url" extra and hands it, together with the ImageView, to the
 * collateral model's getcollatBitmap, which fills the view. onResume hides outlet settings on the
 * parent tab activity.
 */
package telvano.ikya.android.main_tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.util.Logg;

public class FullImageActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_full_image);
		((TelvanoApp) this.getApplication()).getApplicationModel().setContext(this);
		Intent i = getIntent();
		// The launching Intent must carry extras that include a "url" string.
		String imageurl = i.getExtras().getString("url");
	
		ImageView imageView = (ImageView) findViewById(R.id.full_image_view);
		((TelvanoApp) this.getApplication()).getApplicationModel().getPopModel();	
		((TelvanoApp) this.getApplication()).getApplicationModel().getCollateralModel().getcollatBitmap(imageurl,imageView);
	}

	Bitmap bitmapPicture = null;

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Logg.d("FullImageActivity", "Ondestroy");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((MainTabbedActivity)getParent()).hideOutletSettings();
	}
	
}
