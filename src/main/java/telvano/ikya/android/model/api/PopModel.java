/*
 * Keeps a per-user list of pops in memory and in an app-private JSON file, fetching it from the
 * server when neither holds it, and serves each pop's image, PDF, video or hyperlink by its
 * position in that list. getpopinfo and handleDownloadedData both lead into load(), which parses
 * the file, rebuilds the map of pops flagged for display before attendance and queues their
 * images. Images, PDFs and videos each have a SparseArray queue of index to URL and a cursor that
 * lets only one request of that kind out at a time; a save task writes each download and then, on
 * the main thread, dequeues it and starts the next. Image views are bound to background tasks
 * through drawable wrappers, with two LruCaches and a disk thumbnail folder checked before any
 * download is queued. Viewing times are stored in a database table, posted later one row per
 * request, and marked sent on a true result.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DPop;
import telvano.ikya.android.data.MPOP;
import telvano.ikya.android.data.PPop;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class PopModel extends BaseModel {

	private final String TAG = getClass().getSimpleName();
	private ApplicationModel mApplicationModel;
	/**
	 * Only stored and read through setVisible and isVisible; nothing in this class acts on it.
	 */
	private boolean isVisible = false;

	/**
	 * getpopinfo returns DOWNLOAD_DONE, DOWNLOAD_STARTED or INTERNET_NOT_FOUND; DOWNLOAD_FAILED is
	 * not produced by any method in this class.
	 */
	public enum PopReturnState {
		DOWNLOAD_DONE, DOWNLOAD_FAILED, DOWNLOAD_STARTED, INTERNET_NOT_FOUND
	};

	/**
	 * The four type strings are matched against each pop's pop_type with equalsIgnoreCase, so
	 * "pdf" and "PDF" select the same entries.
	 */
	public static final String PDF_TYPE = "PDF";
	public static final String IMAGE_TYPE = "IMAGE";
	public static final String URL_TYPE = "HYPERLINK";
	public static final String VIDEO_TYPE = "VIDEO";
	/**
	 * Parsed pop list, null until load() succeeds and reset by clear(). Its list positions serve
	 * as the pop's identity across the queues, the cache keys and the broadcasts.
	 */
	MPOP mmPop;
	/**
	 * Each queue maps a pop's list index to its URL. SparseArray keeps its keys sorted, so
	 * valueAt(0) is the lowest queued index, and that is the entry each issue method fetches next.
	 */
	private SparseArray<String> mDownloadingUrls;
	private SparseArray<String> mDownloadingpdfUrls;
	private SparseArray<String> mDownloadingVideoUrls;
	/**
	 * Each cursor is -1 while its queue is idle and 0 while a request is out; the issue methods
	 * start a request only from -1, which keeps downloads of one kind strictly serial.
	 */
	int mCurrentDownloadImageIndex;
	int mCurrentDownloadPdfIndex;
	int mCurrentDownloadVideoIndex;
	/**
	 * Both caches are keyed by String.valueOf(pop index): mMemoryCache holds the eighth-scale
	 * thumbnails, mOriginalImageMemoryCache the display-sized images.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	private LruCache<String, Bitmap> mOriginalImageMemoryCache;

	/**
	 * Only cleared, returned and replaced in this class; its contents come from callers.
	 */
	private LinkedHashMap<String, String> mIndexSkuHashMap;
	/**
	 * Rebuilt by populatePopBeforeAttendance, keyed by list position in list order.
	 */
	private LinkedHashMap<Integer, DPop> mPopsRequired;
	private boolean mShowBeforeAttendance;

	Bitmap mPlaceHolderBitmap;

	public PopModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mApplicationModel = applicationModel;
		mmPop = null;
		mDownloadingUrls = new SparseArray<String>();
		mDownloadingpdfUrls = new SparseArray<String>();
		mDownloadingVideoUrls = new SparseArray<String>();
		mCurrentDownloadImageIndex = -1;
		mCurrentDownloadPdfIndex = -1;
		mCurrentDownloadVideoIndex = -1;
		isVisible = false;
		mPopsRequired = new LinkedHashMap<Integer, DPop>();
		mIndexSkuHashMap = new LinkedHashMap<String, String>();
		// Both caches measure size in kilobytes. The original-image cache is sized to one eighth of
		// the heap limit, and the thumbnail cache to one thirty-second of it. For example, a 256 MB
		// heap gives 32768 KB and 8192 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 32;
		mOriginalImageMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};

	}

	/**
	 * Puts only when the key is absent, so a bitmap already cached for an index is kept and the
	 * new one dropped; the lookup also refreshes that entry's recency in the LRU order.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public void addOriginalImageToMemoryCache(String key, Bitmap bitmap) {
		if (getOriginalBitmapFromMemCache(key) == null) {
			mOriginalImageMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public Bitmap getOriginalBitmapFromMemCache(String key) {
		return mOriginalImageMemoryCache.get(key);
	}

	public ApplicationModel getApplicationModel() {
		return mApplicationModel;
	}

	public void setApplicationModel(ApplicationModel applicationModel) {
		this.mApplicationModel = applicationModel;
	}

	/**
	 * Tries memory first, then the file cache through load(), and only then the network. When the
	 * request is issued the method returns DOWNLOAD_STARTED; a STRING response is later saved and
	 * reloaded by handleDownloadedData. With no network, listeners get a failure broadcast with
	 * index 0 and nothing is fetched.
	 */
	public PopReturnState getpopinfo() {
		PopReturnState ret = PopReturnState.DOWNLOAD_DONE;
		if (mmPop == null) {
			if (load() == false) {

				Logg.d(TAG, "get pop Info Async");

				ApiExecContainer apiContainer = new ApiExecContainer();

				apiContainer.setHttpMode(HttpMode.GET);
				apiContainer.setResponseType(ResponseType.STRING);
				apiContainer.setStringUrl(applicationModel.getApplication()
						.getDomainUrl()
						+ "pops/getpopinfo");
				apiContainer.setApiEnum(Api.GET_COMPANIES_POP_INFO);
				apiContainer.setStringCookie(mApplicationModel.getApplication()
						.getDomainCookie());

				if (application.checkNetwork()) {
					ret = PopReturnState.DOWNLOAD_STARTED;
					downloadData(apiContainer);
				} else {
					ret = PopReturnState.INTERNET_NOT_FOUND;
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}
			}
		}
		return ret;

	}

	/**
	 * Returns an empty string only when nothing is loaded; unlike getUrl, the index is not
	 * range-checked here.
	 */
	public String getpopImageName(Integer index) {
		String ret = "";
		if (mmPop != null) {
			PPop ppop = mmPop.getPops().get(index).getPop();
			ret = ppop.getName();
		}
		return ret;

	}

	/**
	 * The file name is the text after the last '/', or the whole string when there is none:
	 * "a/b/banner.jpg" gives popthumb/banner.jpg under the app's files directory. The folder is
	 * created on demand, and a null url returns null rather than a file.
	 */
	public File getcollatThumbFile(String url) {
		if (url == null)
			return null;
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		File popDir = new File(application.getFilesDir(), "popthumb");
		if (!popDir.isDirectory())
			popDir.mkdir();

		File image = new File(popDir, fileName);
		return image;
	}

	/**
	 * Decodes the stored thumbnail as it is on disk; returns null when the url is null or the file
	 * has not been written yet.
	 */
	public Bitmap getCollatThumbBitmap(String url) {
		Bitmap bitmap = null;
		File thumbNail = getcollatThumbFile(url);
		if (thumbNail != null && thumbNail.exists())
			bitmap = BitmapFactory.decodeFile(thumbNail.getAbsolutePath());
		return bitmap;
	}

	public Bitmap getOriginalCollatBitmap(String url) {
		Bitmap bitmap = null;
		File thumbNail = getcollatFile(url);
		if (thumbNail != null && thumbNail.exists())
			bitmap = BitmapFactory.decodeFile(thumbNail.getAbsolutePath());
		return bitmap;
	}

	/**
	 * Checks the display-sized copy in the pop folder, not the thumbnail; a zero-length file still
	 * counts here, unlike the PDF and video checks.
	 */
	public boolean isFileExist(String url) {

		File thumbNail = getcollatFile(url);
		if (thumbNail != null && thumbNail.exists())
			return true;
		return false;
	}
	
	

	/**
	 * Uses the pop's URL whatever its type, and returns false when nothing is loaded.
	 */
	public boolean isPopExist(int index) {
		boolean fileExist = false;
		if (mmPop != null) {
			PPop ppop = mmPop.getPops().get(index).getPop();
			fileExist = isFileExist(ppop.getUrl());
		}
		return fileExist;
	}

	/**
	 * True only for a non-empty file, so a PDF written with zero bytes is treated as absent and
	 * checkPdfDownloaded will queue it again.
	 */
	public boolean getPdfCollateral(String fileUrl) {
		File thumbNail = getpdfFile(fileUrl);
		if (thumbNail != null && thumbNail.exists()
				&& thumbNail.length() != 0)
			return true;
		return false;
	}

	/**
	 * Same naming rule as getcollatThumbFile but in the pop folder; here a null url is not
	 * guarded.
	 */
	public File getcollatFile(String url) {
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		File popDir = new File(application.getFilesDir(), "pop");
		if (!popDir.isDirectory())
			popDir.mkdir();

		File image = new File(popDir, fileName);
		return image;
	}

	/**
	 * PDFs go to external storage in a folder named after the logged-in user, so a file ends up at
	 * the external root, then the username, then the URL's last segment. mkdir creates only that
	 * last folder, and getVideoFile uses the same folder.
	 */
	public File getpdfFile(String image_url) {

		String fileName = image_url.substring(
				image_url.lastIndexOf('/') + 1, image_url.length());
		File file = Environment.getExternalStorageDirectory();
		String sdCard = file.getAbsolutePath() + "/"
				+ applicationModel.getPdaLoginModel().getUsername();
		File dir = new File(sdCard, "");
		if (!dir.isDirectory() && !dir.exists()) {
			dir.mkdir();
		}
		return new File(sdCard, fileName);
	}

	/**
	 * Loads the stored display-sized file off the main thread and shows it; this path has no
	 * cache, no binding check and no download when the file is absent.
	 */
	public void getcollatBitmap(String url, ImageView collatImageView) {

		FullBitmapWorkerTask task = new FullBitmapWorkerTask(collatImageView);
		task.execute(url);

		return;
	}

	/**
	 * Returns null when the index is at or past the list size, the pop's type differs
	 * (case-insensitive), or its URL is null or blank; otherwise the raw URL. For example, index 3
	 * of a three-item list gives null. mmPop is read without a null check, so it must already be
	 * loaded.
	 */
	public String getUrl(Integer index, String Type) {
		String url = null;

		if (mmPop.getPops().size() <= index) {
			url = null;
		} else {
			PPop ppop = mmPop.getPops().get(index).getPop();
			if (!(ppop.getPop_type().equalsIgnoreCase(Type))
					|| ppop.getUrl() == null
					|| ppop.getUrl().trim().equalsIgnoreCase("")) {
				url = null;
			} else {
				url = ppop.getUrl();
			}
		}
		return url;
	}

	/**
	 * Builds a BYTE_ARRAY GET for the lowest queued index and tags it with that index as its
	 * return object, which handleDownloadedData and SaveImageAsync use to remove the entry. Calls
	 * made while a request is out do nothing; the next request starts from the completion path.
	 */
	private void issuenextimagedownload() {
		if (mCurrentDownloadImageIndex < 0) {
			mCurrentDownloadImageIndex = 0;
			ApiExecContainer apiContainer = new ApiExecContainer();

			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
			apiContainer.setApiEnum(Api.DownloadPopImages);
			apiContainer.setStringUrl(mDownloadingUrls
					.valueAt(mCurrentDownloadImageIndex));
			apiContainer.setStringCookie(applicationModel.getApplication()
					.getDomainCookie());
			apiContainer.setReturnObject(mDownloadingUrls
					.keyAt(mCurrentDownloadImageIndex));

			downloadData(apiContainer);
		}
	}

	/**
	 * Finds the task bound to a view through its AsyncDrawables drawable; returns null when the
	 * view shows anything else or the weakly held task has been collected.
	 */
	private static OriginalBitmapWorkerTask getBitmapWorkerTasks(
			ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawables) {
				final AsyncDrawables asyncDrawable = (AsyncDrawables) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Cancels a pending display-sized load for a different index, so a reused view does not end up
	 * with the old index's image; returns false when the same index is already loading, so no
	 * second task starts.
	 */
	private boolean cancelPotentialWorks(int data, ImageView imageView) {
		final OriginalBitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTasks(imageView);

		if (bitmapWorkerTask != null) {
			final int bitmapData = bitmapWorkerTask.index;
			if (bitmapData != data) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Order is memory cache, then a background task that reads the disk thumbnail or falls back to
	 * the logo and queues a download. A cached hit is shown only while the index still resolves to
	 * an IMAGE URL. The view gets an AsyncDrawable pointing at the task before execute, so later
	 * binds and the task's own completion can find it.
	 */
	public void getpopimagethumbnail(Integer index, ImageView pop_bitmap) {

		if (mmPop != null) {

			Logg.d(TAG, "mpop is Not null");

			String imageKey = String.valueOf(index);
			WeakReference<Bitmap> wBitmap = new WeakReference<Bitmap>(
					getBitmapFromMemCache(imageKey));
			if (wBitmap.get() != null) {
				String url = getUrl(index, IMAGE_TYPE);
				if (url != null) {
					pop_bitmap.setImageBitmap(wBitmap.get());
				}

			} else if (cancelPotentialWork(index, pop_bitmap)) {
				ThumbBitmapWorkerTask task = new ThumbBitmapWorkerTask(
						pop_bitmap);
				AsyncDrawable asyncDrawable = new AsyncDrawable(null,
						mPlaceHolderBitmap, task);
				pop_bitmap.setImageDrawable(asyncDrawable);
				task.execute(index);

			}

		}

		return;
	}

	/**
	 * Thumbnail counterpart of getBitmapWorkerTasks; the two families use different drawable
	 * classes, so a view's thumbnail task is never taken for a display-sized one.
	 */
	private static ThumbBitmapWorkerTask getBitmapWorkerTask(
			ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Same rule as cancelPotentialWorks, applied to thumbnail tasks.
	 */
	private boolean cancelPotentialWork(int data, ImageView imageView) {
		final ThumbBitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final int bitmapData = bitmapWorkerTask.index;
			if (bitmapData != data) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Like getpopimagethumbnail but for the display-sized image. A cache hit is shown without
	 * checking the pop's type, and when the file is not on disk nothing is queued for download.
	 */
	public void getOriginalpopimagethumb(Integer index, ImageView pop_bitmap) {
		if (mmPop != null) {

			Logg.d(TAG, "mpop is Not null");

			String imageKey = String.valueOf(index);
			WeakReference<Bitmap> wBitmap = new WeakReference<Bitmap>(
					getOriginalBitmapFromMemCache(imageKey));
			if (wBitmap.get() != null) {
				pop_bitmap.setImageBitmap(wBitmap.get());
			} else if (cancelPotentialWorks(index, pop_bitmap)) {
				OriginalBitmapWorkerTask task = new OriginalBitmapWorkerTask(
						pop_bitmap);
				AsyncDrawables asyncDrawable = new AsyncDrawables(null,
						mPlaceHolderBitmap, task);
				pop_bitmap.setImageDrawable(asyncDrawable);
				task.execute(index);
			}

		}

		return;
	}

	/**
	 * Replaces the per-user file in app-private storage. The old file is deleted first, so a null
	 * response leaves no file and returns false; a write failure is logged and also returns false.
	 */
	public boolean save(String response) {

		boolean ret = false;

		if (ApplicationModel.getContext() == null) {
			return false;
		}

		ApplicationModel.getContext()
				.getFileStreamPath(
						"BizompopInfo_"
								+ applicationModel.getPdaLoginModel()
										.getUsername()).delete();

		FileOutputStream fos = null;
		if (response != null)
			try {
				fos = ApplicationModel.getContext().openFileOutput(
						"BizompopInfo_"
								+ applicationModel.getPdaLoginModel()
										.getUsername(), Context.MODE_PRIVATE);
				fos.write(response.getBytes());
				ret = true;

			} catch (IOException e) {
				e.printStackTrace();
				Logg.e("DoctorAppModel", e.toString());

			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						Logg.e("DoctorAppModel", e.toString());
					}
				}
			}

		return ret;
	}

	/**
	 * The parsed object replaces mmPop and is handed to the application model; ret turns true only
	 * after both steps.
	 */
	private boolean parsejsoninobject(FileInputStream fis) {
		boolean ret = false;
		DataInputStream dis = null;
		InputStreamReader reader = null;
		try {

			dis = new DataInputStream(fis);

			reader = new InputStreamReader(dis, "UTF-8");
			Gson gsonParser = new Gson();
			mmPop = gsonParser.fromJson(reader, MPOP.class);

			mApplicationModel.setPop(mmPop);
			ret = true;
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logg.e("OutletInfoModel", e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Logg.e("OutletInfoModel", e.toString());
		} finally {
			try {
				if (dis != null)
					dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return ret;
	}

	/**
	 * Reads the per-user file written by save(); when it is absent the exception is logged and
	 * false is returned. After a read it rebuilds the required-pop map and restarts the required
	 * image downloads, and this also runs when parsing returned false.
	 */
	public boolean load() {
		boolean ret = false;
		FileInputStream fis = null;
		try {
			fis = ApplicationModel
					.getContext()
					.openFileInput(
							"BizompopInfo_"
									+ applicationModel.getPdaLoginModel()
											.getUsername());
			Logg.d(TAG, "getting Data");
			ret = parsejsoninobject(fis);
			populatePopBeforeAttendance();
			downloadRequiredPopImages();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logg.e("OutletInfoModel", e.toString());
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// any other failure while loading is swallowed and the current result returned
			return ret;
		}
	}

	/**
	 * Landscape images compare their height against reqHeight, all others their width against
	 * reqWidth, rounded to the nearest integer. For example, 1500x3000 for a 720x1280 screen gives
	 * round(1500/720) = 2, while 2000x1000 gives round(1000/1280) = 1, so no reduction.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;

	}

	/**
	 * STRING responses carry the pop list; BYTE_ARRAY responses carry one queued file and are
	 * routed by the api enum set when the request was built. Non-null bytes go to a save task
	 * whose onPostExecute advances the queue; null bytes advance it here at once, after a failure
	 * broadcast for index 0.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

		if (apiContainer.getResponseType() == ResponseType.STRING) {

			// Becomes SYNC_DONE only when the response was saved; load()'s own result does not
			// change it.
			int syncStatus = SYNC_NOT_DONE;
			String resp = apiContainer.getStringResponse();
			Logg.d(TAG, "response" + resp);
			if (save(resp)) {
				load();
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				syncStatus = SYNC_DONE;
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

			}
			// These run whether or not the save succeeded, against whatever pop list is then
			// loaded.
			applicationModel.getPopModel().populatePopBeforeAttendance();
			applicationModel.getPopModel().downloadRequiredPopImages();

			updateSyncStatus(
					mApiCommandHashMap
							.get(Api.GET_COMPANIES_POP_INFO),
							syncStatus);

		} else if (apiContainer.getResponseType() == ResponseType.BYTE_ARRAY) {

			byte[] bytes;

			if (apiContainer != null
					&& apiContainer.getApiEnum() == Api.GET_POPALLPDFDOWNLOADED) {
				bytes = apiContainer.getByteArrayResponse();

				if (bytes != null) {

					// The return object is the pop index set by downLoadPdf, so the cast to
					// Integer matches it.
					Integer returnobj = (Integer) apiContainer
							.getReturnObject();
					new SavePdfAsync(bytes, returnobj).execute(returnobj);
				} else {
					notifyPdfProgressUpdate(OpStates.OPERATION_RESULT_FALSE, 0);
					Integer returnobj = (Integer) apiContainer
							.getReturnObject();
					mDownloadingpdfUrls.delete(returnobj);
					mCurrentDownloadPdfIndex = -1;
					if (mDownloadingpdfUrls.size() > 0)
						downLoadPdf();
				}
			} else if (apiContainer.getApiEnum() == Api.DownloadPopImages) {

				bytes = apiContainer.getByteArrayResponse();

				if (bytes != null) {

					Integer returnobj = (Integer) apiContainer
							.getReturnObject();
					new SaveImageAsync(bytes, returnobj).execute(returnobj);
				} else {
					notifyImageProgressUpdate(OpStates.OPERATION_RESULT_FALSE, 0);
					Integer returnobj = (Integer) apiContainer
							.getReturnObject();
					// Removing the failed entry and resetting the cursor to -1 is what lets
					// issuenextimagedownload start the next queued image; it does nothing while
					// the cursor is 0.
					mDownloadingUrls.delete(returnobj);
					mCurrentDownloadImageIndex = -1;
					if (mDownloadingUrls.size() > 0)
						issuenextimagedownload();
				}
			} else if (apiContainer != null
					&& apiContainer.getApiEnum() == Api.GET_POP_VIDEO_DOWNLOADS) {
				bytes = apiContainer.getByteArrayResponse();

				if (bytes != null) {

					Integer returnobj = (Integer) apiContainer
							.getReturnObject();
					new SaveVideoAsync(bytes, returnobj).execute(returnobj);
				} else {
					notifyVideoProgressUpdate(OpStates.OPERATION_RESULT_FALSE, 0);
					Integer returnobj = (Integer) apiContainer
							.getReturnObject();
					mDownloadingVideoUrls.delete(returnobj);
					mCurrentDownloadVideoIndex = -1;
					if (mDownloadingVideoUrls.size() > 0)
						downLoadVideo();
				}
			}

		}

	}

	/**
	 * The base-class parse and store hooks do no work here; the string response is saved and
	 * parsed directly from handleDownloadedData.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	/**
	 * Writes two files for one downloaded image: a display-sized JPEG at quality 100 in the pop
	 * folder and an eighth-scale JPEG at quality 40 in popthumb, and caches both under the index.
	 * Decoding and writing run in the background; the queue bookkeeping runs in onPostExecute.
	 */
	public class SaveImageAsync extends AsyncTask<Integer, Void, Object> {

		byte[] mBytes;
		Integer mIndex;
		boolean mResult = false;

		public SaveImageAsync(byte[] bytes, Integer index) {
			mBytes = bytes;
			mIndex = index;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The execute argument replaces the constructor index; handleDownloadedData passes the
			// same value to both.
			mIndex = params[0];
			String imageUrl = getUrl(mIndex, IMAGE_TYPE);

			// When the pop at this index is no longer an IMAGE with a URL, nothing is written and
			// mResult stays false, but the entry is still dequeued afterwards.
			if (imageUrl != null) {
				File image = getcollatFile(imageUrl);
				if (image.exists()) {
					image.delete();
				}

				try {
					File thumb = getcollatThumbFile(imageUrl);
					BitmapFactory.Options options = new BitmapFactory.Options();
					WindowManager wm = (WindowManager) ApplicationModel
							.getContext().getSystemService(
									Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					int height = display.getHeight();
					int width = display.getWidth();

					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The first pass only fills outWidth and outHeight; the second decodes with
					// the sample size computed from them against the screen size.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length,
							options);
					options.inSampleSize = calculateInSampleSize(options, width,
							height);
					options.inJustDecodeBounds = false;
					Bitmap imageBitmap = BitmapFactory.decodeByteArray(mBytes,
							0, mBytes.length, options);

					FileOutputStream ifos = new FileOutputStream(image);
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ifos);
					addOriginalImageToMemoryCache(String.valueOf(mIndex),
							imageBitmap);

					ifos.flush();
					ifos.close();
					BitmapFactory.Options newOptions = new BitmapFactory.Options();
					newOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The thumbnail samples the raw bytes directly by 8, so a 2000x1600 image
					// decodes to 250x200.
					newOptions.inSampleSize = 8;

					Bitmap pop_bitmap = BitmapFactory.decodeByteArray(mBytes, 0,
							mBytes.length, newOptions);
					FileOutputStream tfos = new FileOutputStream(thumb);
					pop_bitmap.compress(Bitmap.CompressFormat.JPEG, 40, tfos);
					addBitmapToMemoryCache(String.valueOf(mIndex), pop_bitmap);

					tfos.flush();
					tfos.close();
					mResult = true;
				} catch (Exception e) {
					e.printStackTrace();
					mResult = false;
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mResult) {
				notifyImageProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mIndex);

			}
			mCurrentDownloadImageIndex++;
			mDownloadingUrls.delete(mIndex);
			mCurrentDownloadImageIndex = -1;
			if (mDownloadingUrls.size() > 0)
				issuenextimagedownload();

			super.onPostExecute(result);
		}

	}

	/**
	 * Each notifier broadcasts through the application under its own api enum and casts the object
	 * to Integer, so passing anything other than an Integer or null throws ClassCastException.
	 */
	public void notifyImageProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_POPALLIMAGEDOWNLOADED,
				opStates, (Integer) object);
	}
	
	public void notifyVideoProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_POP_VIDEO_DOWNLOADS,
				opStates, (Integer) object);
	}

	public void notifyPdfProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_POPALLPDFDOWNLOADED,
				opStates, (Integer) object);
	}

	/**
	 * Loads the thumbnail for one index. The index is recorded so cancelPotentialWork can compare
	 * it with a new request, and the view is held weakly so a pending task does not keep a
	 * discarded view alive.
	 */
	class ThumbBitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private int index = 0;

		public ThumbBitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);

		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap = null;

			this.index = params[0];
			String url = getUrl(index, IMAGE_TYPE);
			if (url == null) {
				bitmap = null;
			} else {
				WeakReference<Bitmap> wBitmap = new WeakReference<Bitmap>(
						getCollatThumbBitmap(url));
				if (wBitmap.get() == null) {
					Resources res = ApplicationModel.getContext()
							.getResources();
					wBitmap = new WeakReference<Bitmap>(
							BitmapFactory.decodeResource(res, R.drawable.logo));
					// A URL is queued only if it is not already pending, so repeated binds do not
					// duplicate downloads. The logo shows until the file exists. The queue is
					// touched on the main thread only, as the download results change it there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (mDownloadingUrls.indexOfValue(url) < 0) {
								mDownloadingUrls.append(index, url);
								issuenextimagedownload();
							}
						}
					});
				} else {
					// Only a disk hit is cached; the logo fallback never is, so the next bind
					// checks the disk again.
					addBitmapToMemoryCache(String.valueOf(index),
							wBitmap.get());
				}
				bitmap = wBitmap.get();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task shows nothing. The view is updated only if its drawable still
			// points at this task, so a view rebound to another index keeps that newer load.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();

				final ThumbBitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				if (this == bitmapWorkerTask && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}

			}
		}

	}

	/**
	 * Links a view to its pending thumbnail task through a weak reference, so the drawable does
	 * not keep the task alive.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<ThumbBitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				ThumbBitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<ThumbBitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public ThumbBitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Display-sized counterpart of ThumbBitmapWorkerTask: it reads only the stored full file and
	 * never queues a download.
	 */
	class OriginalBitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private int index = 0;

		public OriginalBitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);

		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap = null;

			this.index = params[0];
			String url = getUrl(index, IMAGE_TYPE);
			if (url == null) {
				bitmap = null;
			} else {
				WeakReference<Bitmap> wBitmap = new WeakReference<Bitmap>(
						getOriginalCollatBitmap(url));
				if (wBitmap.get() != null) {
					addOriginalImageToMemoryCache(String.valueOf(index),
							wBitmap.get());
				}
				bitmap = wBitmap.get();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();

				final OriginalBitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTasks(imageView);
				if (this == bitmapWorkerTask && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
				// The refresh broadcast for this index is sent even when the view has been rebound
				// and was not updated.
				application.SendMajorUpdateIntent(Api.POP_IMAGE_REFRESH, OpStates.OPERATION_RESULT_TRUE, index);

			}
		}

	}

	/**
	 * Same role as AsyncDrawable, for display-sized image tasks.
	 */
	static class AsyncDrawables extends BitmapDrawable {
		private final WeakReference<OriginalBitmapWorkerTask> originalbitmapWorkerTaskReference;

		public AsyncDrawables(Resources res, Bitmap bitmap,
				OriginalBitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			originalbitmapWorkerTaskReference = new WeakReference<OriginalBitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public OriginalBitmapWorkerTask getBitmapWorkerTask() {
			return originalbitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Both overloads report under GET_COMPANIES_POP_INFO; the one-argument form below uses index
	 * 0.
	 */
	@Override
	public void notifyProgressUpdate(OpStates alreadyUpdated,
			Object finalResultObject) {
		application.SendMajorUpdateIntent(Api.GET_COMPANIES_POP_INFO, alreadyUpdated,
				(Integer) finalResultObject);
	}

	@Override
	public void notifyProgressUpdate(OpStates alreadyUpdated) {
		application.SendMajorUpdateIntent(Api.GET_COMPANIES_POP_INFO, alreadyUpdated,
				(Integer) 0);
	}

	/**
	 * Returns without doing anything when no context is available to locate the file. Of the three
	 * download queues only the image queue is emptied here, and mPopsRequired is left as it is.
	 */
	public void clear() {
		if (ApplicationModel.getContext() == null) {
			return;
		}

		ApplicationModel.getContext()
				.getFileStreamPath(
						"BizompopInfo_"
								+ applicationModel.getPdaLoginModel()
						.getUsername()).delete();
		mmPop = null;
		mDownloadingUrls.clear();
		mMemoryCache.evictAll();
		mOriginalImageMemoryCache.evictAll();
		mIndexSkuHashMap.clear();
		applicationModel.clearTable("TelvanoPop");
	}

	public LinkedHashMap<String, String> getIndexSkuHashMap() {
		return mIndexSkuHashMap;
	}

	public void setIndexSkuHashMap(LinkedHashMap<String, String> indexSkuHashMap) {
		this.mIndexSkuHashMap = indexSkuHashMap;
	}

	/**
	 * True when the PDF for this position is on disk or already queued; otherwise it queues the
	 * download and returns false, so repeated calls for one position trigger only one request per
	 * URL.
	 */
	public boolean getpdfThumbnail(int position) {
		boolean ret = false;
		if (mmPop != null) {
			Logg.d(TAG, "mpop is Not null");

			String imageKey = String.valueOf(position);
			String url = getUrl(position, PopModel.PDF_TYPE);

			if (url != null) {
				ret = checkPdfDownloaded(imageKey, url, position);

			}

		}

		return ret;
	}
	
	/**
	 * True only when the pop at this position is a HYPERLINK with a non-blank URL; nothing is
	 * fetched.
	 */
	public boolean getHyperlink(int position) {
		boolean ret = false;
		if (mmPop != null) {
			Logg.d(TAG, "mpop is Not null");

			String url = getUrl(position, PopModel.URL_TYPE);

			if (url != null) {
				ret = true;

			}

		}

		return ret;
	}

	/**
	 * A URL still in the queue counts as true, the same as a file already on disk.
	 */
	private boolean checkPdfDownloaded(String imageKey, String url, int index) {

		boolean ret = false;
		if (getPdfCollateral(url)
				|| mDownloadingpdfUrls.indexOfValue(url) >= 0) {
			ret = true;
		} else {
			mDownloadingpdfUrls.append(index, url);
			downLoadPdf();
			ret = false;
		}
		return ret;
	}

	/**
	 * Same single-flight rule as issuenextimagedownload, for the PDF queue and the
	 * GET_POPALLPDFDOWNLOADED enum.
	 */
	private void downLoadPdf() {
		if (mCurrentDownloadPdfIndex < 0) {
			mCurrentDownloadPdfIndex = 0;
			ApiExecContainer apiContainer = new ApiExecContainer();

			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
			apiContainer.setApiEnum(Api.GET_POPALLPDFDOWNLOADED);
			apiContainer.setStringUrl(mDownloadingpdfUrls
					.valueAt(mCurrentDownloadPdfIndex));
			apiContainer.setStringCookie(applicationModel.getApplication()
					.getDomainCookie());

			apiContainer.setReturnObject(mDownloadingpdfUrls
					.keyAt(mCurrentDownloadPdfIndex));

			downloadData(apiContainer);
		}
	}

	/**
	 * Writes the raw bytes unchanged to the user's external folder, replacing any older copy;
	 * onPostExecute broadcasts success, dequeues the index and starts the next PDF.
	 */
	public class SavePdfAsync extends AsyncTask<Integer, Void, Object> {

		byte[] mBytes;
		Integer mIndex;
		boolean mResult = false;

		public SavePdfAsync(byte[] bytes, Integer index) {
			mBytes = bytes;
			mIndex = index;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			mIndex = params[0];
			String imageUrl = getUrl(mIndex, PopModel.PDF_TYPE);

			if (imageUrl != null) {
				File pdf = getpdfFile(imageUrl);
				if (pdf.exists()) {
					pdf.delete();
				}

				try {

					FileOutputStream fos = new FileOutputStream(pdf);
					fos.write(mBytes);
					fos.flush();
					fos.close();
					mResult = true;

				} catch (Exception e) {
					e.printStackTrace();
					mResult = false;
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mResult) {
				notifyPdfProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mIndex);

			}
			mCurrentDownloadPdfIndex++;
			// Removal is by key, the pop index, and the cursor must be back at -1 before
			// downLoadPdf will issue again.
			mDownloadingpdfUrls.delete(mIndex);
			mCurrentDownloadPdfIndex = -1;
			if (mDownloadingpdfUrls.size() > 0)
				downLoadPdf();

			super.onPostExecute(result);
		}

	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean getcollatoralVideothumbnail(int position) {
		boolean ret = false;
		if (mmPop != null) {
			Logg.d(TAG, "mpop is Not null");

			String imageKey = String.valueOf(position);
			String url = getUrl(position, PopModel.VIDEO_TYPE);

			if (url != null) {
				ret = checkVideoDownloaded(imageKey, url, position);

			}

		}

		return ret;
	}

	/**
	 * Same rule as checkPdfDownloaded: queued or non-empty on disk counts as true.
	 */
	private boolean checkVideoDownloaded(String imageKey, String url,
			int position) {
		boolean ret = false;
		if (getVideoCollateral(url)
				|| mDownloadingVideoUrls.indexOfValue(url) >= 0) {
			ret = true;
		} else {
			mDownloadingVideoUrls.append(position, url);
			downLoadVideo();
			ret = false;
		}
		return ret;
	}

	/**
	 * Same single-flight rule as issuenextimagedownload, for the video queue.
	 */
	private void downLoadVideo() {
		if (mCurrentDownloadVideoIndex < 0) {
			mCurrentDownloadVideoIndex = 0;
			ApiExecContainer apiContainer = new ApiExecContainer();

			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
			apiContainer.setApiEnum(Api.GET_POP_VIDEO_DOWNLOADS);
			apiContainer.setStringUrl(mDownloadingVideoUrls
					.valueAt(mCurrentDownloadVideoIndex));
			apiContainer.setStringCookie(applicationModel.getApplication()
					.getDomainCookie());

			apiContainer.setReturnObject(mDownloadingVideoUrls
					.keyAt(mCurrentDownloadVideoIndex));

			downloadData(apiContainer);
		}
	}

	/**
	 * Video counterpart of SavePdfAsync, writing into the same per-user external folder.
	 */
	public class SaveVideoAsync extends AsyncTask<Integer, Void, Object> {

		byte[] mBytes;
		Integer mIndex;
		boolean mResult = false;

		public SaveVideoAsync(byte[] bytes, Integer index) {
			mBytes = bytes;
			mIndex = index;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			mIndex = params[0];
			String imageUrl = getUrl(mIndex, PopModel.VIDEO_TYPE);

			if (imageUrl != null) {
				File pdf = getVideoFile(imageUrl);
				if (pdf.exists()) {
					pdf.delete();
				}

				try {

					FileOutputStream fos = new FileOutputStream(pdf);
					fos.write(mBytes);
					fos.flush();
					fos.close();
					mResult = true;

				} catch (Exception e) {
					e.printStackTrace();
					mResult = false;
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mResult) {
				notifyVideoProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mIndex);

			}
			mCurrentDownloadVideoIndex++;
			mDownloadingVideoUrls.delete(mIndex);
			mCurrentDownloadVideoIndex = -1;
			if (mDownloadingVideoUrls.size() > 0)
				downLoadVideo();

			super.onPostExecute(result);
		}

	}

	/**
	 * Requires a non-empty file, so a zero-byte video is queued again.
	 */
	private boolean getVideoCollateral(String fileUrl) {
		File thumbNail = getVideoFile(fileUrl);
		if (thumbNail != null && thumbNail.exists()
				&& thumbNail.length() != 0)
			return true;
		return false;
	}

	public File getVideoFile(String image_url) {
		String fileName = image_url.substring(
				image_url.lastIndexOf('/')+1, image_url.length());
		File file = Environment.getExternalStorageDirectory();
		String sdCard = file.getAbsolutePath() + "/"
				+ applicationModel.getPdaLoginModel().getUsername();
		File dir = new File(sdCard, "");
		if (!dir.isDirectory() && !dir.exists()) {
			dir.mkdir();
		}
		return new File(sdCard, fileName);
	}

	/**
	 * Records one viewing of a pop as a row in TelvanoPopAccess for today's date, with a
	 * transaction id derived from the user id; sendPopAccessTime later posts rows whose done
	 * column is 0.
	 */
	public void savePopAccessTime(String popId, String startTime, String endTime) {
		Logg.d("PopModel", "Pop id: "+popId+", Start time: "+startTime+", End time: "+endTime);
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		ContentValues contentValues = new ContentValues();
		contentValues.put("pop_id", popId);
		contentValues.put("starttime", startTime);
		contentValues.put("endtime", endTime);
		contentValues.put("user_id", userId);
		contentValues.put("fordate", DateTimeUtil.getTodaysDate());

		contentValues.put("transactionid",
				BasicUtil.getInvoiceId(userId));

		applicationModel.getDbHelper().insert(
				"TelvanoPopAccess", null, contentValues);

	}

	/**
	 * Each unsent row is posted on its own.
	 */
	public void sendPopAccessTime() {
		// A row whose response does not parse to result true keeps done=0 and is posted again on
		// the next call.
		String selectQuery = "select * from TelvanoPopAccess where done=0;";
		Cursor cursor = getApplicationModel().getDbHelper().rawQuery(
				selectQuery, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				populatePopAccessTime(cursor, reqEntity);
				String url = application.getDomainUrl()
						+ "collateralaccessdetails/save";
				String response = sendHttpPost(url, reqEntity);

				// The row's _id is read while the cursor still points at the row just posted, so
				// only that row is marked.
				String _id = cursor.getString(cursor
						.getColumnIndex("_id"));
				handleResponse(response, _id);
			}
			cursor.close();
		}
	}

	/**
	 * Each row goes out as entry 0 of the Collateralaccessdetail array, since every request
	 * carries one row; the starttime and endtime columns map to the start_time and end_time keys.
	 */
	private void populatePopAccessTime(Cursor cursor, MultipartEntity reqEntity) {
		addPart(cursor, reqEntity, "transactionid",
				"data[Collateralaccessdetail][0][transactionid]");
		addPart(cursor, reqEntity, "user_id",
				"data[Collateralaccessdetail][0][user_id]");
		addPart(cursor, reqEntity, "fordate",
				"data[Collateralaccessdetail][0][fordate]");
		addPart(cursor, reqEntity, "starttime",
				"data[Collateralaccessdetail][0][start_time]");
		addPart(cursor, reqEntity, "endtime",
				"data[Collateralaccessdetail][0][end_time]");
		addPart(cursor, reqEntity, "pop_id",
				"data[Collateralaccessdetail][0][pop_id]");
	}

	private void addPart(Cursor cursor, MultipartEntity reqEntity,
			String columnName, String requestKey) {
		addPart(cursor, reqEntity, columnName, requestKey, false);
	}

	/**
	 * byteBuf chooses a blob read over a string read; no caller in this class passes true.
	 */
	private void addPart(Cursor cursor, MultipartEntity reqEntity,
			String columnName, String requestKey, boolean byteBuf) {
		if (byteBuf) {
			byte[] buf = cursor.getBlob(cursor.getColumnIndex(columnName));
			addPart(reqEntity, requestKey, buf);
		} else {
			String value = cursor.getString(cursor.getColumnIndex(columnName));
			addPart(reqEntity, requestKey, value);
		}
	}

	/**
	 * The update matches the row by _id; a response that fails to parse, or parses without a true
	 * result, leaves the row unsent.
	 */
	private void handleResponse(String response, String _id) {
		Gson gsonParser = new Gson();
		try {
			PostBasicResponse jsonResponse = gsonParser.fromJson(response,
					PostBasicResponse.class);
			if (jsonResponse != null) {
				if (jsonResponse.getResult()) {

					ContentValues values = new ContentValues();
					values.put("done", "1");
					applicationModel.getDbHelper().update(
							"TelvanoPopAccess", values,
							"_id='" + _id + "'", null);
				}
			}
		} catch (JsonSyntaxException e) {
			Logg.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Rebuilds the map on every call, keyed by list position: with pops A, B, C where only C has
	 * showbeforeattendance 1, the map is {2: C} and the flag becomes true. It also empties the
	 * image queue.
	 */
	public void populatePopBeforeAttendance() {
		mShowBeforeAttendance = false;
		mPopsRequired = new LinkedHashMap<Integer, DPop>();
		if (mmPop != null && mmPop.getPops() != null) {
			mDownloadingUrls.clear();
			int index = 0;
			for (Iterator<DPop> it = mmPop.getPops().iterator(); it
					.hasNext();) {
				DPop dpop = it.next();
				if (dpop.getPop().getShowbeforeattendance() > 0) {
					mShowBeforeAttendance = true;
					mPopsRequired.put(index, dpop);
				}
				index++;
			}
		}
	}

	public boolean isShowBeforeAttendance() {
		return mShowBeforeAttendance;
	}

	/**
	 * Replaces the image queue with every IMAGE pop flagged showbeforeattendance, keyed by list
	 * position, and starts the first request when the queue's cursor is idle.
	 */
	public void downloadRequiredPopImages() {
		if (mmPop != null && mmPop.getPops() != null) {
			mDownloadingUrls.clear();
			int index = 0;
			for (Iterator<DPop> it = mmPop.getPops().iterator(); it
					.hasNext();) {
				DPop dpop = it.next();
				if (dpop.getPop().getShowbeforeattendance() > 0
						&& dpop.getPop().getPop_type()
								.equalsIgnoreCase(IMAGE_TYPE))
					mDownloadingUrls.append(index, dpop.getPop().getUrl());
				index++;
			}
			if (mDownloadingUrls.size() > 0)
				issuenextimagedownload();
		}
	}

	public LinkedHashMap<Integer, DPop> getPopsRequired() {
		return mPopsRequired;
	}

	/**
	 * Inserts a new row on each call; an existing row for the date is not updated.
	 */
	public void setPopRequiredSeen(String fordate, int done) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("fordate", fordate);
		contentValues.put("done", done);
		applicationModel.getDbHelper().insert(
				"TelvanoPopRequired", null, contentValues);

	}

	/**
	 * Any row for the date counts, whatever its done value, so a row saved with done 0 still makes
	 * this true.
	 */
	public boolean isPopRequiredSeen(String forDate) {
		int count = 0;
		String sqlQueryGetEntriesForDate = "select * from TelvanoPopRequired where fordate='"
				+ forDate + "'";
		Cursor cur = applicationModel.getDbHelper().rawQuery(
				sqlQueryGetEntriesForDate, null);
		if (cur != null) {
			count = cur.getCount();
			cur.close();
		}
		return (count > 0);
	}

	/**
	 * Decodes the stored display-sized file off the main thread and sets it on the view if the
	 * view is still reachable; when the file is absent the view is left unchanged.
	 */
	class FullBitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private String url = "";

		public FullBitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			this.url = params[0];

			if (url != null) {

				File thumbNail = getcollatFile(url);
				if (thumbNail.exists()) {
					bitmap = BitmapFactory.decodeFile(thumbNail
							.getAbsolutePath());
				}
			} else {
				bitmap = null;
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();

				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

	}
}
