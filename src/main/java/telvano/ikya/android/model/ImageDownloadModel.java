/*
 * Downloads an image with an HTTP GET as raw bytes, decodes it to a Bitmap and keeps it in memory
 * keyed by its URL, and can also replace the stored profile picture in the local database.
 * doDownload saves the path and the profile flag in fields and hands the request to the base
 * class. handleDownloadedData reads those same fields when the bytes arrive. Each result it
 * reports goes out as an IMAGE_DOWNLOAD broadcast through notifyProgressUpdate. Callers then read
 * the bitmap with getImage, or read stored bytes back with getPicFromTable.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.util.Logg;

import java.util.HashMap;

public class ImageDownloadModel extends BaseModel {
	/**
	 * Path of the most recent doDownload; handleDownloadedData uses it as the cache key, so bytes
	 * are filed under whichever path was set last.
	 */
	private String mFullPath;
	/**
	 * Decoded bitmaps keyed by full URL; a value can be null when the bytes were not a decodable
	 * image, since decodeByteArray returns null then.
	 */
	private HashMap<String, Bitmap> mImages = new HashMap<String, Bitmap>();
	private boolean mUpdateUserInfo;
	public ImageDownloadModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	private final String TAG = this.getClass().getSimpleName();

	public void doDownload(String fullPath, boolean isUpdateUserInfo) {
		ApiExecContainer apiContainer=new ApiExecContainer();
		mUpdateUserInfo = isUpdateUserInfo;
		mFullPath = fullPath;
		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
		apiContainer.setStringUrl(fullPath);
		Logg.d(TAG, "PATH:->"+fullPath);
		apiContainer.setStringCookie(applicationModel.getApplication().getDomainCookie());
		// With no network the request is never sent and failure is broadcast at once, so the
		// caller still gets a result.
		if(application.checkNetwork())
		{	downloadData(apiContainer);
		}
		else
		{
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// Only byte-array responses are handled; any other response type ends here with no
		// broadcast.
		if (apiContainer.getResponseType() == ResponseType.BYTE_ARRAY) {
			byte[] bytes = apiContainer.getByteArrayResponse();
			if (bytes != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
				mImages.put(mFullPath, bitmap);
				if (mUpdateUserInfo) {
					// Replace the stored profile picture with the downloaded one
					applicationModel
							.getDbHelper()
							.delete("TelvanoUsersProfilePic",
									null, null);
					ContentValues cv = new ContentValues();
					cv.put("profile_pic",
							bytes);
					applicationModel
							.getDbHelper()
							.insert("TelvanoUsersProfilePic",
									null, cv);

					// Clearing drops the bitmap just cached, so after a profile update getImage
					// returns null for this path and the picture has to be read back from the
					// table.
					mImages.clear();
				}
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			}
			else  {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Each notification from this model goes out under Api.IMAGE_DOWNLOAD, so receivers tell
		// success from failure only by opStates.
		application.SendMajorUpdateIntent(Api.IMAGE_DOWNLOAD, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {

	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiExecContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiExecContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiExecContainer) {
		return null;
	}

	public void clear() {
		mImages.clear();
	}

	public Bitmap getImage(String fullPath) {
		return mImages.get(fullPath);
	}

	public byte[] getPicFromTable(String Tablename) {
		byte[] bytes = null;
		// Only the profile_pic column is selected, so the named table must have it, as
		// TelvanoUsersProfilePic does in handleDownloadedData.
		String s = "select "
				+ "profile_pic"
				+ " from " + Tablename + ";";
		bytes = getbyteArrayForSqlQuery(s);
		return bytes;
	}
	
	
	public  Bitmap getBitmapThumbnailFromByteArray(byte[] array,
			int Thumbnailwidth, int Thumbnailheight) {
		Bitmap thumbnailBitmap = null, sourceBitmap = null;
		if (array != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels; with
			// inSampleSize then fixed at 1 the second pass decodes at full size, and
			// createScaledBitmap stretches it to exactly the requested size without keeping the
			// aspect ratio. A null array or undecodable bytes give null.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(array, 0, array.length, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			sourceBitmap = BitmapFactory.decodeByteArray(array, 0, array.length, options);
			if (sourceBitmap != null) {
				thumbnailBitmap = Bitmap.createScaledBitmap(sourceBitmap,
						Thumbnailwidth, Thumbnailheight, true);
			}
		}
		return thumbnailBitmap;
	}
	
	public  int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Example: 1200 wide by 800 high with 200 by 200 requested takes the width branch and
	    // gives round(800/200) = 4; 600 by 900 with 300 by 300 requested gives round(600/300) = 2;
	    // if neither side exceeds the request the result stays 1.
	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float) height / (float) reqHeight);
	        } else {
	            inSampleSize =Math.round((float) width / (float) reqWidth);
	        }
	    }
	    return inSampleSize;
	}
}
