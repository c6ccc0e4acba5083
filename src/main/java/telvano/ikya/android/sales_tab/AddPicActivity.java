/*
 * Lets the user take up to three photos, shown as list rows whose buttons open the camera
 * activity. Each row button has id 1 to 3 and starts AndroidCamera with request code 7000 plus
 * that id, and the returned bytes land in the matching imageBytes field, while the thumbnails are
 * read from the visits model's picture store by the same slot number. When the launching intent's
 * "Picture" flag is true, a submit button appears and both submit and back insist on at least one
 * photo. The adapter is dropped in onPause and rebuilt in onResume, which redraws the thumbnails
 * after the camera returns.
 */
package telvano.ikya.android.sales_tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.Logg;

public class AddPicActivity extends BaseActivity
{

	private final String TAG = getClass().getSimpleName();
	private PicAdapter mPictureadapter;
	ListView picListView;
	Button submit;
	int From_camera=0;
	boolean takePicture=false;

	protected static final String PHOTO_TAKEN = "photo_taken";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.st_add_pic_activity);

		picListView = (ListView) findViewById(R.id.piclist);

		// The launching intent must carry extras; a missing "Picture" flag reads as false, which
		// hides the submit button.
		takePicture = getIntent().getExtras().getBoolean("Picture");
		submit=(Button)findViewById(R.id.submit_button);
		if(takePicture){
			submit.setVisibility(View.VISIBLE);
		}
		else{
			submit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		Logg.i("MakeMachine", "resultCode: " + resultCode);

		// Results that come back without a data intent are ignored, whatever the result code.
		if(data != null)
		{
			switch (requestCode) 
			{
			// Request codes map to slots: 7001 for the first row, 7002 for the second and 7003 for
			// the third; any other code is ignored.
			case 7001:
				imageBytes1 = data.getByteArrayExtra("data");

				onPhotoTaken(requestCode);
				break;
			case 7002:
				imageBytes2 = data.getByteArrayExtra("data");
				onPhotoTaken(requestCode);
				Logg.d(TAG, "Phototaken");
				break;
			case 7003:
				imageBytes3 = data.getByteArrayExtra("data");
				onPhotoTaken(requestCode);
				Logg.d(TAG, "Phototaken");
				break;
			}
		}
	}

	protected void onPhotoTaken(int requestcode) 
	{
		Logg.i("MakeMachine", "onPhotoTaken");
		// The adapter is null after onPause and onActivityResult runs before onResume, so this
		// refresh can be skipped; the adapter built in onResume redraws the rows either way.
		if(mPictureadapter != null)
		{
			mPictureadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Bytes returned by the camera for slots 1 to 3; within this class they serve to check that at
	 * least one photo was taken.
	 */
	byte[]imageBytes1;
	byte[]imageBytes2;
	byte[]imageBytes3;
	public void submitImage(View view)
	{
		// Submit needs at least one slot filled, so a photo only in slot 2 passes; on success the
		// caller receives result code 9876 and this activity finishes.
		if(imageBytes1==null && imageBytes2==null && imageBytes3==null)
		{
			showAlert(this, "Please take at least on picture",1);
		}
		else
		{
			setResult(9876);
			this.finish();
		}
	}

	/**
	 * Saves nothing, so the imageBytes fields are not kept if the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		Logg.i("MakeMachine", "onRestoreInstanceState()");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logg.d(TAG, "onPause");
		// Dropped here and rebuilt in onResume, so the list always gets a new adapter after
		// returning from the camera.
		mPictureadapter = null;
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		Logg.d(TAG, "onPostResume");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Logg.d(TAG, "onRestart");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		Logg.d(TAG, "onResume");
		mPictureadapter = new PicAdapter();
		picListView.setAdapter(mPictureadapter);
		// The flag is read again on every resume and the submit button updated to match.
		takePicture = getIntent().getExtras().getBoolean("Picture");
		if(takePicture){
			submit.setVisibility(View.VISIBLE);
		}
		else{
			submit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logg.d(TAG, "onStop");
	}

	@Override
	public void onRecieveMajorUpdate(Api mApi, OpStates mOpState, Object mData)
	{}

	@Override
	public void onRecieveMinorUpdate(Api mApi, OpStates mOpState) 
	{}

	@Override
	public void onBackPressed()
	{
		// In picture mode back is refused while no photo has been taken.
		if(takePicture){

			if(imageBytes1==null && imageBytes2==null && imageBytes3==null)
			{
				showAlert(this, "Please take at least one picture",2);
				return;
			}
			else
			{
				if(getParent() != null)
				{
					getParent().onBackPressed();
				}
			}
			// In picture mode with a photo the activity finishes; without one the alert finishes it on OK.
			this.finish();
		}
		else
		{
			// Outside picture mode back only goes to a parent activity, so a standalone instance
			// ignores it.
			if(getParent() != null)
			{
				getParent().onBackPressed();
			}
		}


	}

	//Adapter for list view
	public class PicAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			// Three rows, one per slot, once the application model exists; zero rows before that.
			return applicationModel == null ? 0 : 3;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View rowView = convertView;

			if (rowView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.picrowlayout, null);

				ViewHolder viewHolder = new ViewHolder();

				viewHolder.image = (ImageButton) rowView.findViewById(R.id.bizompicicon);
				// The id is set only when a row is inflated, as position plus one, and the click
				// handler reads it to choose the slot and request code: row 0 gets id 1,
				// "save_value" "1" and request code 7001.
				viewHolder.image.setId(position+1);
				viewHolder.image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// Without camera hardware a long toast is shown instead of launching the
						// camera.
						if(AndroidCameraUtil.checkCameraHardware(AddPicActivity.this))
						{
							Intent i = new Intent(AddPicActivity.this, AndroidCamera.class);
							i.putExtra("save_value",String.valueOf(v.getId()));
							startActivityForResult(i,(v.getId()+7000));
						}
						else
						{
							showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
						}				
					}
				});
				rowView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) rowView.getTag();

			if(applicationModel != null)
			{

				// Thumbnails come from the model's stored picture for slot position+1, not from
				// the imageBytes fields.
				byte[] pic = applicationModel.getVisitsModel().getAddPicModel().getPicture(position+1);

				if (pic != null && pic.length > 0)
				{
					Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);

					if(bitmap != null)
					{
						// Scaled to a 70 by 70 pixel thumbnail; bytes that fail to decode leave
						// the button's current image in place.
						Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,70,70,true);
						viewHolder.image.setImageBitmap(thumbnail);
					}
				}
				else
				{
					// An empty slot shows the camera icon so the user knows it can be tapped.
					Drawable drawable = getResources().getDrawable(R.drawable.cam_icon_new);
					viewHolder.image.setImageDrawable(drawable);
				}
			}
			return rowView;
		}
	}

	static class ViewHolder
	{
		public ImageButton image;
	}

}
