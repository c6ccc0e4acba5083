/*
 * Shows the company POP images in a horizontal strip, scrolled to the image whose index arrives in
 * the "position" extra. onCreate asks the pop model for its download state: when done it fills the
 * strip at once, otherwise a toast reports started, no internet or failure. A later
 * GET_COMPANIES_POP_INFO result reaches onUpdateInfo, which builds the strip on success. Tapping
 * an image sets the pop model's visible flag and opens the zoom screen with the image's index.
 */
package telvano.ikya.android.main_tab;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.adapter.showPopImageAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.PopModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.HorizontalListPOPView;

public class ShowPopImageActivity extends BaseActivity {
	
	showPopImageAdapter mGridAdapter;
	HorizontalListPOPView mGridview;
	PopModel mPopModel;
	ApplicationModel mApplicationModel;
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
	protected void onResume() {
		super.onResume();
		MainTabbedActivity parentActivity = (MainTabbedActivity)getParent();
		if(parentActivity!=null)
			parentActivity.hideOutletSettings();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_pop_activity2);
		((TelvanoApp)getApplication()).getApplicationModel().setContext(this);
		Intent i=getIntent();
		// The caller must supply extras carrying "position"; with no extras at all, getExtras()
		// returns null and this line throws.
		String str=i.getExtras().getString("position");
		
		int imagePosition = NumberUtils.parseInt(str);
		
		Logg.d("ImagePosition", "ImagePosition : "+imagePosition);
		
		mGridview = (HorizontalListPOPView) findViewById(R.id.original_view_pop);
		mApplicationModel = ((TelvanoApp) this.getApplication())
				.getApplicationModel();
		mPopModel = mApplicationModel.getPopModel();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width_Display = metrics.widthPixels;
		
		// The returned state decides whether the strip can be built now or must wait for the
		// download result in onRecieveMajorUpdate.
		PopModel.PopReturnState retstate = mPopModel.getpopinfo();
		if (PopModel.PopReturnState.DOWNLOAD_DONE == retstate) {
			mGridAdapter = new showPopImageAdapter(this,this, mPopModel,mApplicationModel.getPop());
			mGridview.setAdapter(mGridAdapter);
			// The scroll offset assumes each item is one screen width wide, so index 2 on a
			// 1080-pixel screen scrolls to 2160. An index at or past the item count means the
			// image is not in the adapter yet.
			if(mGridAdapter.getCount() > imagePosition)
				mGridview.scrollTo(width_Display*imagePosition);
			else
				showToast("Selected image is not yet downloaded, download in progress, please wait.."
						, Toast.LENGTH_SHORT);
		} else if (PopModel.PopReturnState.DOWNLOAD_STARTED == retstate) {
			Toast.makeText(getApplication(),
					"Started downloading collaterals information..",
					Toast.LENGTH_SHORT).show();
		} else if (PopModel.PopReturnState.INTERNET_NOT_FOUND == retstate) {
			Toast.makeText(
					getApplication(),
					"Internet Not Found.\n Please try after sometime",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplication(),
					"Sorry Download failed.Please try again later",
					Toast.LENGTH_SHORT).show();
		}

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The flag is set here and cleared by the collateral gallery, so the zoom screen
				// can tell which gallery opened it; the image index travels as a string under
				// "url".
				applicationModel.getPopModel().setVisible(true);
				Intent intent = new Intent(ShowPopImageActivity.this, PinchZoomActivity.class);
				intent.putExtra("url", String.valueOf(position));
				startActivity(intent);
			
			}
		});
	}

	// handles the update when a dl is complete or it fails
	public void onUpdateInfo(PopModel.PopReturnState dlstate) {
		// Rebuilds the adapter from the model's current POP list; unlike onCreate, it does not
		// scroll to the requested image.
		if (PopModel.PopReturnState.DOWNLOAD_DONE == dlstate) {
			mGridAdapter = new showPopImageAdapter(this,this, mPopModel,mApplicationModel.getPop());
			mGridview.setAdapter(mGridAdapter);
			Toast.makeText(getApplication(),
					"Finished downloading collaterals information.",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplication(),
					"Sorry Download failed.Please try again later",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True and false results for the POP info API map to DOWNLOAD_DONE and DOWNLOAD_FAILED; the
	 * all-images result is received but changes nothing.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates,
			Object syncStatesObj) {
		switch (api) {
		case GET_POPALLIMAGEDOWNLOADED:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:					
				break;
			case OPERATION_RESULT_FALSE:
			default:
				break;
			}
			break;
			
		case GET_COMPANIES_POP_INFO:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				onUpdateInfo(PopModel.PopReturnState.DOWNLOAD_DONE);
				break;
			case OPERATION_RESULT_FALSE:
				onUpdateInfo(PopModel.PopReturnState.DOWNLOAD_FAILED);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opstates) {
		
	}
	/**
	 * While the warehouse stock editor is in edit mode, back goes to the tab host so it can handle
	 * it; otherwise this activity closes normally.
	 */
	@Override
	public void onBackPressed() {
		if(getParent()!=null && applicationModel.getGetStockAtWareHouseModel().isEdit())
			getParent().onBackPressed();
		else
			super.onBackPressed();
	}

}
