package telvano.ikya.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

/**
 * Camera helpers for the screens that take pictures.
 */
@SuppressWarnings("deprecation")
public class AndroidCameraUtil {

	/**
	 * True when the device reports a camera.
	 */
	public static boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * The id of the camera facing front (true) or back (false). With several cameras of that
	 * facing the highest id is taken, as AndroidCamera opens it; with none, 0.
	 */
	public static int getCameraId(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
			}
		}
		return cameraId;
	}

	/**
	 * The bitmap turned clockwise by degrees (for 0 Android may hand back the source itself).
	 * Null when the source is null or memory runs out, so the caller keeps the raw picture bytes.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (bitmap == null) {
			return null;
		}
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
					true);
		} catch (OutOfMemoryError e) {
			Logg.e("AndroidCameraUtil", "rotate failed: " + e);
			return null;
		}
	}
}
