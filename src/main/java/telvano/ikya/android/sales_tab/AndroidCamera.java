/*
 * Runs a full-screen camera screen that opens a camera when its preview surface is created, takes
 * one JPEG when the button is pressed, and hands the picture back to the caller. After the shot
 * the JPEG bytes wait in a field until an orientation listener, enabled at the button press,
 * supplies a device angle. The listener then works out the rotation, stops itself and starts a
 * background task. That task downsamples and rotates the picture, then either writes it to the
 * EXTRA_OUTPUT file or stores it through the application model, chosen by the numeric "save_value"
 * extra, and finally sets a result and finishes. The camera is released on pause, on destroy and
 * on surface loss, and is opened again only when the surface is created.
 */
package telvano.ikya.android.sales_tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Holds the camera and the capture state that the surface callbacks, the button, the orientation
 * listener and the save task share.
 */
@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
public class AndroidCamera extends Activity implements
		SurfaceHolder.Callback {

	protected final String TAG = "AndroidCamera";

	public static int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	private CameraOrientationEventListener mOrientationListener;
	// Set by the JPEG callback and read by the orientation listener. It is never cleared, so the
	// save starts from the first listener event after it is set, and the listener is disabled at
	// that point.
	private byte[] mPicBytes;
	Camera camera;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	// Tracks whether startPreview has run since the last stop, so stopPreview is only called on a
	// running preview before the display is reset or the camera released.
	boolean previewing = false;
	LayoutInflater controlInflater = null;
	// Raw "save_value" extra. "6" selects the front camera, and its parsed number picks both the
	// storage target and the result code.
	String image_capture = null;
	Button buttonTakePicture;
	// Output location from MediaStore.EXTRA_OUTPUT. When it is set, the picture size is left at
	// the default, the picture is written to this file and nothing is stored in the model.
	private Uri mFile;
	TextView errormessage;
	private boolean mProgress = false;
	
	@Override
	protected void onDestroy() {
		// Stops the preview before release and clears the reference, so a later teardown from
		// onPause or surfaceDestroyed is skipped by the null check.
		try {
			if (camera != null) {
				if (previewing) {
					camera.stopPreview();
					previewing = false;
					Logg.d("","previewing :");
				}
				camera.release();
				mCameraOpened = false;
				camera = null;
				previewing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Logg.d("","ON pause");
		// Same teardown as onDestroy. Nothing in onResume reopens the camera; that happens only in
		// surfaceCreated, when the preview surface comes back.
		try {
			if (camera != null) {
				if (previewing) {
					camera.stopPreview();
					previewing = false;
					Logg.d("","previewing :");
				}
				camera.release();
				mCameraOpened = false;
				camera = null;
				previewing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	//camera shutter call back
	ShutterCallback myShutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	PictureCallback myPictureCallback_RAW = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] arg0, Camera arg1) {
		}
	};
	// True only while openCamera has produced a camera that has not since been released. The
	// orientation listener does nothing until it is set.
	private boolean mCameraOpened = false;
	PictureCallback myPictureCallback_JPG = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] arg0, Camera arg1) {
				if (arg0 != null) {
					// Nothing is saved here; the bytes are held until the orientation listener
					// fires and hands them to the save task. With no known reading (device flat or
					// no sensor) the listener may never fire, so it is handed the unknown reading now.
					mPicBytes = arg0;
					Logg.d("Length ", ""+arg0.length);
					if (mOrientationListener != null
							&& mOrientationListener.mLastOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
						mOrientationListener.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
					}
				}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Setting auto rotation on
		if (android.provider.Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) != 1) 
		{
			// A missing setting reads as 0, so it is switched to 1 as well.
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		}

		// mFile stays null when the intent carries no extras or no EXTRA_OUTPUT entry.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mFile = (Uri) extras.get(MediaStore.EXTRA_OUTPUT);
		} 
		
		((TelvanoApp) getApplication()).getApplicationModel().setContext(this);

		getWindow().setFormat(PixelFormat.UNKNOWN);
		surfaceView = (SurfaceView) findViewById(R.id.camerapreview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		controlInflater = LayoutInflater.from(getBaseContext());
		// Overlays the control layout on the preview, filling the window.
		View viewControl = controlInflater.inflate(R.layout.control, null);
		LayoutParams layoutParamsControl = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addContentView(viewControl, layoutParamsControl);

		image_capture = getIntent().getExtras().getString("save_value");
		buttonTakePicture = (Button) findViewById(R.id.takepicture);
		errormessage = (TextView) findViewById(R.id.error_motion);
		errormessage.setVisibility(View.GONE);

		buttonTakePicture.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hiding the button blocks a second shot while one is pending. The listener is
				// created before takePicture, so readings taken during the capture are already
				// known when the JPEG arrives.
				buttonTakePicture.setVisibility(View.GONE);
				mOrientationListener = new CameraOrientationEventListener(
						AndroidCamera.this, SensorManager.SENSOR_DELAY_UI);
				mOrientationListener.enable();
				Toast.makeText(AndroidCamera.this, "Please wait while picture is saved..", Toast.LENGTH_SHORT).show();
				try {
					camera.takePicture(null, null, myPictureCallback_JPG);   
				} catch (RuntimeException re) {
					Toast.makeText(AndroidCamera.this, "Take picture encountered error !! Please retake if the picture is not ok..", Toast.LENGTH_LONG).show();
					buttonTakePicture.setVisibility(View.VISIBLE);
					mOrientationListener.disable();
				}
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Restarts the preview on every surface change, stopping a running preview before the
		// display is reattached. Nothing happens when no camera opened.
		if (camera != null) {

			try {
				if (previewing) {
					camera.stopPreview();
					previewing = false;
					Logg.d("","previewing :");
				}

				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				previewing = true;
				Logg.d("","camera!=null");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (image_capture != null && image_capture
				.equalsIgnoreCase("6"))
		{
			// Front camera is preferred for this capture type
			camera = openCamera(true);
		} 
		else 
		{
			camera = openCamera();
			Logg.d("","camera.open() :");
		}
		// When saving to mFile the default picture size is kept.
		if (camera != null && mFile == null) {
			Parameters params = camera.getParameters();
			List<Size> supportedSizes = params.getSupportedPictureSizes();
			int maxwidth , maxheight;
			// The first supported size is the default, and each later size narrower than 800
			// pixels replaces it, so the last such size in the list wins. For [1920x1080, 640x480,
			// 320x240] the result is 320x240; if no later size is under 800 wide, the first size
			// is kept.
			maxwidth = supportedSizes.get(0).width;
			maxheight = supportedSizes.get(0).height; 
			for (int i = 1; i < supportedSizes.size(); i++) 
			{
				Size size = supportedSizes.get(i);
				Log.i("PictureSize", "Supported Size: " + size.width + "  "
						+ size.height);
				if (size.width < 800) {
					maxwidth = size.width;
					maxheight = size.height;
					Log.i("PictureSize", "Supported Size1: " + maxwidth + "  "
							+ maxheight);
				}
			}
			params.setPictureSize(maxwidth, maxheight);
			camera.setParameters(params);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Released here as well as in onPause, because the surface can go away on its own. The
			// null check keeps a camera already released elsewhere from being touched.
			camera.stopPreview();
			camera.release();
			mCameraOpened = false;
			camera = null;
			previewing = false;
			Logg.d("","camera.stopreview()");
		}
	}

	// Returns the opened camera or null. A RuntimeException from Camera.open is logged, and the
	// finally block releases any camera that was not marked opened, so a failed call leaves no
	// camera held.
	private Camera open(int cameraId) {
		boolean opened = false;
		Camera camera = null;
		try {
			camera = Camera.open(cameraId);
			opened = (camera != null);
		} catch (RuntimeException re) {
			Logg.e(TAG,  "Open failed: " +
					Log.getStackTraceString(re));
		} finally {
			if (!opened) {
				if (camera != null) {
					camera.release();
				}
				camera = null;
			}
		}
		return camera;
	}
	private boolean isFrontCameraOn = false;
	// Scans all cameras, keeping the last back-facing and the last front-facing id. The preferred
	// facing is tried twice, then the other facing once. With back id 0, front id 1 and
	// useFrontCamera true, id 1 is tried twice, then id 0. isFrontCameraOn and mCameraOpened
	// describe whichever camera opened, and both stay false when none did.
	private Camera openCamera(boolean useFrontCamera) {
		Camera cam = null;
		int backCameraId = -1;
		int frontCameraId = -1;
		int cameraId = -1;
		mCameraOpened = false;
		isFrontCameraOn = false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = i;
			}
		}
		int firstCameraId = backCameraId;
		int secondCameraId = frontCameraId;
		if(useFrontCamera)
		{
			firstCameraId = frontCameraId;
			secondCameraId = backCameraId;
		}
		if (firstCameraId != -1) {
			cameraId = firstCameraId;
			cam = open(cameraId);
			if (cam == null) {
				// Try again
				cam = open(cameraId);
			}
			if (cam != null) {
				if(cameraId == frontCameraId)
				{
					isFrontCameraOn = true;
				}
				mCameraOpened = true;
			}
		}
		// Reached when the first choice is missing or failed twice. secondCameraId is -1 when no
		// camera of that facing was found.
		if (cam == null) {
			cameraId = secondCameraId; // provide "else" behavior
			cam = open(cameraId);
			if (cam != null) {
				if(cameraId == frontCameraId)
				{
					isFrontCameraOn = true;
				}
				mCameraOpened = true;
			}
		}
		return cam;
	}

	private Camera openCamera() 
	{
		return openCamera(false);
	}


	// Supplies the device angle that decides the saved picture's rotation, and starts the save
	// task from the first reading that arrives after the JPEG.
	private class CameraOrientationEventListener extends
	OrientationEventListener 
	{ 
		/**
		 * Latest reading, checked by the JPEG callback to tell whether any reading has come since
		 * the listener was created.
		 */
		private int mLastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

		public CameraOrientationEventListener(Context context) {
			super(context);


		}

		public CameraOrientationEventListener(Context context, int rate) {
			super(context, rate);


		}

		

		@Override
		public void onOrientationChanged(int orientation) 
		{
			
			// The save only starts once a camera is open and a JPEG has arrived, so the rotation
			// is worked out from the latest reading after the shot; an unknown reading, as when
			// the device lies flat, counts as 0.
			mLastOrientation = orientation;
			if (mCameraOpened == true) 
			{
				if (mPicBytes != null)
				{
					try 
					{
						Camera.CameraInfo info = new Camera.CameraInfo();
						Camera.getCameraInfo(AndroidCameraUtil.getCameraId(isFrontCameraOn), info);

						// Round device orientation to a multiple of 90
						int roundedOrientation = (orientation + 45) / 90 * 90;
						// Sensor mounting angle plus device angle. A back camera mounted at 90 and
						// held at 270 gives 360 % 360 = 0.
						mRotation = (info.orientation + roundedOrientation)
								% 360;
						// For example, a front camera at 270 with the device at 90 gives 0, which
						// becomes 180 here; results of 90 or 270 are left as they are.
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
								&& mRotation % 180 == 0) {
							// Front-facing camera gets an extra 180 degree turn.
							mRotation = (mRotation + 180 + 360) % 360;
						}
					} catch (Exception e) {
						// If reading the camera info fails, mRotation keeps its previous value (0
						// at first) and the save still runs.
						e.printStackTrace();
					}
					
					// Disabling before the save keeps later readings from starting a second save
					// with the same bytes.
					mOrientationListener.disable();
					new AsyncPictureSaveTask().execute(mPicBytes);
				}
			}
		}
	}

	// Runs the decode, rotate and storage work off the main thread. mId is set in doInBackground
	// and read in onPostExecute to choose the result.
	private class AsyncPictureSaveTask extends AsyncTask<byte[], Void, byte[]> {

		private int mId;

		@Override
		protected byte[] doInBackground(byte[]... params) {
			byte[] pictureBytes = params[0];
			// With an output file, the picture is only downsampled, rotated and re-encoded
			// (savePic false) and then written. The model is not touched and mId stays 0.
			if (mFile != null) {
				pictureBytes = savePicture(pictureBytes, 0, false);
				savePictureToFile(pictureBytes, mFile);
			} else {
				// The parsed id drives both the storage branch in savePicture and the result code
				// in onPostExecute.
				mId = NumberUtils.parseInt(image_capture);
				pictureBytes = savePicture(pictureBytes, mId);
			}
			return pictureBytes;
		}

		@Override
		protected void onPostExecute(byte[] pictureBytes) {
			super.onPostExecute(pictureBytes);

			// The result code follows the id: RESULT_OK for a written file (else RESULT_CANCELED),
			// only the code for 1600..1698, and the code plus the JPEG bytes as "data" for the rest.
			if (mFile != null) {
				setResult(mFileSaveFailed ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
			} else if (mId > 25000 && mId < 26000) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("data", pictureBytes);
				setResult(mId, resultIntent);
			} else if(mId >= 1600 && mId < 1699)
			{
				setResult(mId);
			}
			else if (mId == 7) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("data", pictureBytes);
				setResult(mId, resultIntent);
			} 
			else 
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("data", pictureBytes);
				setResult(mId, resultIntent);
			}
			finish();
		}
	}


	// Rotation in degrees, a multiple of 90 in 0..270, set by the listener before the save task
	// starts and read by savePicture.
	private int mRotation = 0;
	// Set only by savePictureToFile on a write error. It stays false when there are no bytes to
	// write.
	private boolean mFileSaveFailed = false;

	private byte[] savePicture(byte [] picBytes, int id) {
		return savePicture(picBytes, id, true);
	}

	// Decodes the JPEG at a reduced sample size, rotates it by mRotation and re-encodes it. When
	// savePic is true, it stores the result through the model picked by id range. The returned
	// bytes are what the task sends back to the caller.
	private byte[] savePicture(byte [] picBytes, int id, boolean savePic) 
	{
		if (picBytes == null) {
			return null;
		}
		Bitmap scaledPicture = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions into options, which the sample-size helper
		// compares with 480 by 640 before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length, options);
		options.inJustDecodeBounds = false;
		int samplesize=ImageUtils.calculateInSampleSize(options, 480, 640);
		Logg.d("Android Camera","samplesize--" + samplesize);
		options.inSampleSize = samplesize;
		Bitmap mPictureBitmap = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length, options);
		Logg.d("Android Camera","is Front Camera On " + isFrontCameraOn);
		scaledPicture = AndroidCameraUtil.rotate(
				mPictureBitmap, mRotation);
		// When rotation yields no bitmap, the original JPEG bytes are returned unchanged. They are
		// stored only when savePic is true, and the target is picked from image_capture rather
		// than the id argument.
		if (scaledPicture == null) {
			int imageId = NumberUtils.parseInt(image_capture);
			if (savePic) {
				if(imageId > 9900 && imageId < 9999)
				{
					// The local id is the offset into the range: 9905 gives 5.
					int localId = imageId%9900; 
					((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().addAssetTempPictureToDb(localId, picBytes);
				}
				/**
				 * For camera activity in forms module.
				 */
				else if (imageId > 6000 && imageId < 7000) 
				{
					int localId = imageId % 6000;
					String formfieldid = ((TelvanoApp) getApplication())
						  .getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedActivityFormFieldId();
					String outletid = ((TelvanoApp) getApplication())
						  .getApplicationModel().getVisitsModel().getActiveVisitData().getOutletId();
					Logg.d("AndroidCamera", "selectedformfieldId" + formfieldid);
					((TelvanoApp) getApplication())
						 .getApplicationModel().getVisitsModel().getMultipleActivityForm().AddPictureToDb(picBytes, localId,formfieldid,outletid);
				}
				else if (imageId > 2000 && imageId < 3000) 
				{
					int localId = imageId % 2000;
					((TelvanoApp) getApplication())
							.getApplicationModel().getGenericFormFieldsModel().AddPictureToDb(picBytes, localId);
				}
				else if(imageId > 0 && imageId < 26000 && !(imageId > 12000 && imageId < 13000)
						&& !(imageId >= 1600 && imageId <= 1699))
				{
					// Because earlier ranges take precedence and 12000..13000 and 1600..1699 are
					// excluded, this branch covers the remaining ids from 1 to 25999, including
					// 25001..25999. It sets a result instead of storing.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("data", picBytes);
					setResult(imageId, resultIntent);
				}
				else if(imageId > 12000 && imageId < 13000)
				{
					int localId = imageId%12000; 
					((TelvanoApp)getApplication()).getApplicationModel().getEnrolmentModel().AddPictureToDb(picBytes, localId);
					
				}
				else if(imageId >= 1600 && imageId <= 1699)
				{
					int localId = imageId%1600;
					((TelvanoApp) getApplication()).getApplicationModel().getmAddOutletModel().AddPictureToDb(picBytes, localId);
				}
				else if(imageId >= 29000 && imageId <= 30000)
				{
					int localId = imageId%29000;
					// Read from the "taskid" extra, which gives 0 when absent.
					taskid = getIntent().getExtras().getInt("taskid");
					((TelvanoApp) getApplication()).getApplicationModel().getTasksModel().AddPictureToDb(picBytes, localId, taskid);
				}
				else
				{
					((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getAddPicModel().AddPictureToDb(picBytes, image_capture);
				}
			}
			return picBytes;
		}
		// Uses the original-quality encoder when the company setting asks for original images, and
		// the standard one otherwise.
		byte[] pictureByteArray = null;
		if(((TelvanoApp) getApplication())
	 			.getApplicationModel().getGetCompanyInfoModel().isOriginalImage())
		{
			pictureByteArray = ImageUtils.getByteArrayFromBitmapOriginal(scaledPicture);
		}
		else
		{
			pictureByteArray = ImageUtils.getByteArrayFromBitmap(scaledPicture);
		}
		// Both bitmaps are recycled once encoded, so nothing below may use them.
		mPictureBitmap.recycle();
		scaledPicture.recycle();
		if (!savePic) 
		{
			return pictureByteArray;
		} 
		else {
			try {
				// Each range maps to its own model, with the id minus the range base as local id:
				// 6012 gives 12 and 30000 gives 1000. Id 7 and ids 25001..25999 store nothing and
				// rely on the result intent. Every other id, including 0 and values outside all
				// ranges, goes to the add-picture model keyed by the raw string.
				if (id > 9900 && id < 9999) 
				{
					int localId = id % 9900;
					((TelvanoApp) getApplication())
							.getApplicationModel().getVisitsModel()
							.addAssetTempPictureToDb(localId, pictureByteArray);
				}

				else if(id > 6000 && id < 7000)
				{
					int localId = id%6000; 
					String formfieldid = ((TelvanoApp) getApplication())
							  .getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedActivityFormFieldId();
					String outletid = ((TelvanoApp) getApplication())
							  .getApplicationModel().getVisitsModel().getActiveVisitData().getOutletId();
					Logg.d("AndroidCamera","selectedformfieldId" + formfieldid);
					((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getMultipleActivityForm().AddPictureToDb(pictureByteArray, localId, formfieldid,outletid);
				}
				
				else if (id > 2000 && id < 3000) 
				{
					int localId = id % 2000;
					((TelvanoApp) getApplication())
							.getApplicationModel()
							.getGenericFormFieldsModel()
							.AddPictureToDb(pictureByteArray, localId);
				}
				else if(id > 12000 && id < 13000)
				{
					int localId = id%12000; 
					((TelvanoApp)getApplication()).getApplicationModel().getEnrolmentModel().AddPictureToDb(pictureByteArray, localId);
					
				}			
				else if (id > 25000 && id < 26000) {
					// Nothing is stored here; the picture goes back to the caller as the result.
				}
				else if(id >= 1600 && id <= 1699)
				{
					int localId = id%1600;
					((TelvanoApp) getApplication()).getApplicationModel().getmAddOutletModel().AddPictureToDb(pictureByteArray, localId);
				}
				else if(id >= 29000 && id <= 30000)
				{
					int localId = id%29000;
					taskid = getIntent().getExtras().getInt("taskid");
					((TelvanoApp) getApplication()).getApplicationModel().getTasksModel().AddPictureToDb(pictureByteArray, localId, taskid);
				}
				else if(id != 7)
				{
					((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getAddPicModel().AddPictureToDb(pictureByteArray, image_capture);
				}
			} 
			catch (Exception e) 
			{
				// A storage failure is only logged, and the encoded bytes are still returned, so
				// the caller gets a result even when the store failed.
				Logg.d("Android Camera----","Null pointer exception" + e.getMessage());
				e.printStackTrace();
			}
			return pictureByteArray;
		}
	}

	// Writes the bytes to the path of mFile, replacing any existing file there. Null data writes
	// nothing.
	private void savePictureToFile(byte[] data, Uri file) {
		if (data != null) {

			File pictureFile = new File(mFile.getPath());
			if (pictureFile == null) {
				Logg.d(TAG, "Error creating media file, check storage permissions: ");
				return;
			}

			try {
				// A write failure is logged, and the activity then reports RESULT_CANCELED.
				FileOutputStream fos = new FileOutputStream(pictureFile);
				fos.write(data);
				fos.close();
			} catch (FileNotFoundException e) {
				mFileSaveFailed = true;
				Logg.d(TAG, "File not found: " + e.getMessage());
			} catch (IOException e) {
				mFileSaveFailed = true;
				Logg.d(TAG, "Error accessing file: " + e.getMessage());
			}
		}
	}
	// Filled from the "taskid" extra just before a task picture is stored.
	private int taskid = 0; 
}
