package telvano.ikya.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a captured picture with accept and discard buttons. Discard retakes the picture, and
 * accept returns the file Uri to the caller.
 */
public class AndroidCameraPictureView extends BaseActivity {

	public static final String FILE_URI = "file_uri";
	public static final String IMAGE_WIDTH = "image_width";
	public static final String IMAGE_HEIGHT = "image_height";

	// Activity request code (used for onActivityResult)
	private String mImageCapture;


	private ImageView mPicturePreview;
	private ImageButton mAccept;
	private ImageButton mDiscard;

	// file url to store image
	private Uri mFileUri;
	private Uri mOldFileUri;
	private Uri mPreviousFileUri;
	private Bitmap mBitmap;
	public int mImageWidth = 1024;
	public int mImageHeight = 728;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_picture_view);
		// The "save_value" extra is parsed as the request code for the camera activity started by
		// startCamera.
		mImageCapture=getIntent().getExtras().getString("save_value");
		Bundle lExtras = getIntent().getExtras();

		// Company settings give the default size, and the extras below can override it.
		mImageWidth = applicationModel.getGetCompanyInfoModel()
				.getImageWidth();
		mImageHeight = applicationModel.getGetCompanyInfoModel()
				.getImageHeight();
		if (lExtras != null) {
			String iFileUri = lExtras.getString(FILE_URI);
			if (iFileUri != null && iFileUri.length() > 0) {
				mFileUri = Uri
						.parse(getIntent().getExtras().getString(FILE_URI));
				mOldFileUri = Uri.parse(getIntent().getExtras()
						.getString(FILE_URI));
			}
			// getInt returns 0 when the key is absent, so a missing extra yields 0 here and the
			// check below applies the defaults.
			Integer iImageWidth = lExtras.getInt(IMAGE_WIDTH);
			if (iImageWidth != null) {
				mImageWidth = iImageWidth;
			}
			Integer iImageHeight = lExtras.getInt(IMAGE_HEIGHT);
			if (iImageHeight != null) {
				mImageHeight = iImageHeight;
			}
		}
		// If either dimension is 0, both are reset to 1024 x 768.
		if(mImageHeight==0 || mImageWidth==0) {
			init();
		}

		mPicturePreview = (ImageView) findViewById(R.id.cameraPictureView);
		mAccept = (ImageButton) findViewById(R.id.acceptPicture);
		mDiscard = (ImageButton) findViewById(R.id.discardPicture);
		mAccept.setOnClickListener(mAcceptPictureClickListener);
		mDiscard.setOnClickListener(mDiscardPictureClickListener);
		// Loads the preview off the main thread. If nothing loads, the camera opens instead.
		new AsyncSetPicture().execute();

	}

	// ------------------Click
	// Listeners-------------------------------------------------//
	private View.OnClickListener mAcceptPictureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View iV) {
			Intent lIntent = new Intent();
			// The Uri goes back as a Parcelable under FILE_URI, while the incoming extra is read
			// as a String.
			lIntent.putExtra(FILE_URI, mFileUri);
			setResult(RESULT_OK, lIntent);
			finish();
		}
	};

	private View.OnClickListener mDiscardPictureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View iV) {
			startCamera();
		}
	};

	// ------------------Overriding
	// Functions-------------------------------------------------//

	@Override
	public void onRecieveMajorUpdate(Api lApiname, OpStates lOpstate,
			Object result) {

	}

	@Override
	public void onRecieveMinorUpdate(Api lApiname, OpStates lOpstate) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture falls back to the file that was shown before the retake.
		if (resultCode != RESULT_OK) {
			mFileUri = mPreviousFileUri;
		}
		if (resultCode == RESULT_OK) {
			Bitmap lFullSizeBitmap = ImageUtils.resizeBitmap(mFileUri,
					mImageWidth, mImageHeight);
			if (lFullSizeBitmap != null) {
				byte[] lBytes = ImageUtils
						.getByteArrayFromBitmapOriginal(lFullSizeBitmap);
				
				FileOutputStream lFileOutputStream = null;
				try {

					// Replaces the captured file in place with the resized image bytes, so the
					// returned Uri points at the smaller file.
					File lTempFile = new File(mFileUri.getPath());
					lTempFile.delete();
					lFileOutputStream = new FileOutputStream(
							mFileUri.getPath());
					lFileOutputStream.write(lBytes);
					lFileOutputStream.close();

				}

				catch (FileNotFoundException e) {
					e.printStackTrace();

				}

				catch (IOException e) {
					e.printStackTrace();

				}

				finally {

					if (lFileOutputStream != null) {

						try {
							lFileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

				mPicturePreview.setImageBitmap(lFullSizeBitmap);
				// Removes the file that was passed in at start once a new picture has replaced it.
				if (mOldFileUri != null) {
					File lFile = new File(mOldFileUri.getPath());
					lFile.delete();
				}
			}
		}
	};

	// ---------------Private
	// Methods-----------------------------------//

	/** Starts the camera with a new output file Uri for the image */
	private void startCamera() {
		Intent lIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!(applicationModel.getGetCompanyInfoModel().isUseBuiltinCameraApp())) {
			lIntent = new Intent(this, AndroidCamera.class);
		}
		// If the output file cannot be made, no capture starts and the current picture stays.
		Uri lFileUri = getOutputMediaFileUri(1);
		if (lFileUri == null) {
			return;
		}
		// Kept so onActivityResult can restore it if the capture is cancelled.
		mPreviousFileUri = mFileUri;
		mFileUri = lFileUri;
		lIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri); // set the image
																// file name

		// start the image capture Intent
		startActivityForResult(lIntent, NumberUtils.parseInt(mImageCapture));
	}

	private static Uri getOutputMediaFileUri(int type) {
		File lMediaFile = getOutputMediaFile(type);
		if (lMediaFile == null) {
			return null;
		}
		return Uri.fromFile(lMediaFile);
	}

	private static File getOutputMediaFile(int type) {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Telvano");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Logg.d("AndroidCameraPictureView", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		return new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
	}

	private void init() {
		mImageWidth = 1024;
		mImageHeight = 768;
	}

	private class AsyncSetPicture extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			if (mFileUri != null) {
			
						// Runs on a worker thread. mBitmap is only read in onPostExecute on the
						// main thread.
						Bitmap lFullSizeBitmap = ImageUtils.resizeBitmap(mFileUri, 1);
						if (lFullSizeBitmap != null) {
							mBitmap = lFullSizeBitmap;
					}
				}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mBitmap != null) {
				mPicturePreview.setImageBitmap(mBitmap);
			} else {
				startCamera();
			}
		};
	}

}
