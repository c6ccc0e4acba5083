package telvano.ikya.android.model.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.DestinationApi;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DCollateral;
import telvano.ikya.android.data.MCollateral;
import telvano.ikya.android.data.PCollateral;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * The company's collaterals (images, PDFs, videos and hyperlinks), kept like the POP items of
 * PopModel: the info list is cached in the file "TelvanoCollateralInfo" and published through
 * ApplicationModel.setCollateral, and each media file is fetched once through a serial queue per
 * type. Items are addressed by their position in the collateral list.
 */
public class CollateralModel extends BaseModel {

	private final String TAG = getClass().getSimpleName();

	public enum DlReturnState {
		DOWNLOAD_DONE, DOWNLOAD_FAILED, DOWNLOAD_STARTED, INTERNET_NOT_FOUND
	};

	public static final String PDF_TYPE = "PDF";
	public static final String IMAGE_TYPE = "IMAGE";
	public static final String URL_TYPE = "HYPERLINK";
	public static final String VIDEO_TYPE = "VIDEO";
	/**
	 * ApplicationModel deletes this file by name when all data is cleared.
	 */
	private static final String INFO_FILE = "TelvanoCollateralInfo";

	private MCollateral mCollateral;
	private SparseArray<String> mDownloadingUrls;
	private SparseArray<String> mDownloadingpdfUrls;
	private SparseArray<String> mDownloadingVideoUrls;
	private int mCurrentDownloadImageIndex;
	private int mCurrentDownloadPdfIndex;
	private int mCurrentDownloadVideoIndex;
	private LruCache<String, Bitmap> mMemoryCache;
	private LruCache<String, Bitmap> mOriginalImageMemoryCache;
	/**
	 * Sku id to the position, as text, of the image collateral tagged with that sku.
	 */
	private LinkedHashMap<String, String> mIndexSkuHashMap;

	private Bitmap mPlaceHolderBitmap;

	public CollateralModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mCollateral = null;
		mDownloadingUrls = new SparseArray<String>();
		mDownloadingpdfUrls = new SparseArray<String>();
		mDownloadingVideoUrls = new SparseArray<String>();
		mCurrentDownloadImageIndex = -1;
		mCurrentDownloadPdfIndex = -1;
		mCurrentDownloadVideoIndex = -1;
		mIndexSkuHashMap = new LinkedHashMap<String, String>();
		// Both caches count kilobytes: the originals may use one eighth of the heap limit, the
		// thumbnails one thirty-second of it, as PopModel's thumbnails do.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// For a 64 MB heap limit, maxMemory is 65536 KB, so the originals get 8192 KB and the
		// thumbnails 2048 KB.
		final int cacheSize = maxMemory / 32;
		mOriginalImageMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in kilobytes and rounded down. A 100x100 ARGB_8888 bitmap is 400 bytes
				// per row times 100 rows, giving 39. A bitmap under 1 KB counts as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept; the get also marks it as most recently used.
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private void addOriginalImageToMemoryCache(String key, Bitmap bitmap) {
		if (mOriginalImageMemoryCache.get(key) == null) {
			mOriginalImageMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * Returns DOWNLOAD_DONE when the collaterals are in memory or the cached file loads.
	 * Otherwise it starts the download, whose result arrives later as GET_COMPANIES_COLLATERAL_INFO.
	 */
	public DlReturnState getcollatoralinfo() {
		DlReturnState ret = DlReturnState.DOWNLOAD_DONE;
		if (mCollateral == null) {
			// A readable cached file publishes the list and rebuilds the sku index without any
			// network call.
			if (!load()) {
				Logg.d(TAG, "get collateral info Async");
				ApiExecContainer apiContainer = new ApiExecContainer();
				apiContainer.setHttpMode(HttpMode.GET);
				apiContainer.setResponseType(ResponseType.STRING);
				apiContainer.setStringUrl(application.getDomainUrl()
						+ DestinationApi.GET_COMPANIES_COLLATERAL_INFO);
				apiContainer.setApiEnum(Api.GET_COMPANIES_COLLATERAL_INFO);
				apiContainer.setStringCookie(application.getDomainCookie());

				if (application.checkNetwork()) {
					// The caller gets DOWNLOAD_STARTED now; handleDownloadedData reports the
					// outcome later through notifyProgressUpdate.
					ret = DlReturnState.DOWNLOAD_STARTED;
					downloadData(apiContainer);
				} else {
					ret = DlReturnState.INTERNET_NOT_FOUND;
					// Without a network, listeners are told of the failure at once as well as
					// through the return value.
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}
			}
		}
		return ret;
	}

	/**
	 * The old file is deleted first; a null response leaves no cached file.
	 */
	private boolean save(String response) {
		boolean ret = false;
		// The old file is deleted before the write, so a failed write leaves no stale copy. load()
		// then fails and the sync is recorded as not done.
		application.getFileStreamPath(INFO_FILE).delete();
		FileOutputStream fos = null;
		if (response != null) {
			try {
				fos = application.openFileOutput(INFO_FILE, Context.MODE_PRIVATE);
				fos.write(response.getBytes("UTF-8"));
				ret = true;
			} catch (IOException e) {
				Logg.e(TAG, e.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Parses the cached file into mCollateral, publishes it to the application model and rebuilds
	 * the sku index. A missing, unreadable or empty file gives false.
	 */
	private boolean load() {
		boolean ret = false;
		InputStreamReader reader = null;
		try {
			FileInputStream fis = application.openFileInput(INFO_FILE);
			reader = new InputStreamReader(fis, "UTF-8");
			MCollateral collateral = new Gson().fromJson(reader, MCollateral.class);
			// A null list is rejected here, which lets getCollateral call size() without a null
			// check once mCollateral is set. An empty file parses to null and so gives false.
			if (collateral != null && collateral.getCollaterals() != null) {
				mCollateral = collateral;
				applicationModel.setCollateral(mCollateral);
				populateIndexSkuHashMap();
				ret = true;
			}
		} catch (FileNotFoundException e) {
			Logg.d(TAG, "no cached collateral info");
		} catch (IOException e) {
			Logg.e(TAG, e.toString());
		} catch (JsonParseException e) {
			Logg.e(TAG, e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private void populateIndexSkuHashMap() {
		mIndexSkuHashMap.clear();
		int index = 0;
		for (DCollateral dCollateral : mCollateral.getCollaterals()) {
			PCollateral collateral = dCollateral.getCollateral();
			if (collateral != null && IMAGE_TYPE.equalsIgnoreCase(collateral.getCollateral_type())
					&& collateral.getSkunit_id() != null
					&& collateral.getSkunit_id().trim().length() > 0) {
				// When a sku tags several images, the later position overwrites the earlier one.
				// The position is stored as text because the memory caches use String keys.
				mIndexSkuHashMap.put(collateral.getSkunit_id().trim(), String.valueOf(index));
			}
			// Every entry is counted, including non-image ones, so the stored value matches the
			// list position used by getCollateral.
			index++;
		}
	}

	private PCollateral getCollateral(int index) {
		if (mCollateral == null || index < 0 || index >= mCollateral.getCollaterals().size()) {
			return null;
		}
		return mCollateral.getCollaterals().get(index).getCollateral();
	}

	/**
	 * Returns null when the index is out of range, the type differs (case-insensitive) or the URL
	 * is blank.
	 */
	public String getUrl(int index, String type) {
		PCollateral collateral = getCollateral(index);
		// The type must not be null; it is compared ignoring case.
		if (collateral == null || !type.equalsIgnoreCase(collateral.getCollateral_type())
				|| collateral.getUrl() == null || collateral.getUrl().trim().length() == 0) {
			return null;
		}
		return collateral.getUrl();
	}

	public String getCollatoralImageName(int index) {
		PCollateral collateral = getCollateral(index);
		return collateral == null ? "" : collateral.getName();
	}

	public LinkedHashMap<String, String> getIndexSkuHashMap() {
		return mIndexSkuHashMap;
	}

	/**
	 * Thumbnails live in internal storage under "collateralthumb" and originals under
	 * "collateral", both named after the last URL segment.
	 */
	private File getcollatThumbFile(String url) {
		// The name is the last URL segment: ".../a/b.jpg" gives "b.jpg". Two URLs ending in the
		// same segment share one file.
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		File dir = new File(application.getFilesDir(), "collateralthumb");
		if (!dir.isDirectory())
			dir.mkdir();
		return new File(dir, fileName);
	}

	public File getcollatFile(String url) {
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		File dir = new File(application.getFilesDir(), "collateral");
		if (!dir.isDirectory())
			dir.mkdir();
		return new File(dir, fileName);
	}

	/**
	 * PDFs and videos go to external storage, in a folder named after the login username.
	 */
	private File getExternalFile(String url) {
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ applicationModel.getPdaLoginModel().getUsername();
		File dir = new File(sdCard, "");
		if (!dir.isDirectory() && !dir.exists()) {
			dir.mkdir();
		}
		return new File(sdCard, fileName);
	}

	public File getpdfFile(String url) {
		return getExternalFile(url);
	}

	public File getVideoFile(String url) {
		return getExternalFile(url);
	}

	private static boolean isDownloaded(File file) {
		// An empty file counts as not downloaded, so it is fetched again.
		return file != null && file.exists() && file.length() != 0;
	}

	/**
	 * The thumbnail of the image collateral tagged with the sku, from memory or disk. When the
	 * image has not been fetched yet it is queued and null is returned.
	 */
	public Bitmap getThumbnailImage(String skuId) {
		// The value was written by String.valueOf, so it parses back to an int.
		String index = mIndexSkuHashMap.get(skuId);
		if (index == null) {
			return null;
		}
		Bitmap bitmap = mMemoryCache.get(index);
		if (bitmap == null) {
			String url = getUrl(Integer.parseInt(index), IMAGE_TYPE);
			if (url != null) {
				File thumb = getcollatThumbFile(url);
				// A thumbnail that exists but fails to decode gives null and is not queued again.
				if (thumb.exists()) {
					bitmap = BitmapFactory.decodeFile(thumb.getAbsolutePath());
					if (bitmap != null) {
						addBitmapToMemoryCache(index, bitmap);
					}
				} else {
					queueImageDownload(Integer.parseInt(index), url);
				}
			}
		}
		return bitmap;
	}

	/**
	 * The full image collateral tagged with the sku, from memory or disk; null when there is none
	 * or it is still being fetched (it is then queued).
	 */
	public Bitmap getCollatoralForSku(String skuId) {
		String index = mIndexSkuHashMap.get(skuId);
		if (index == null) {
			return null;
		}
		Bitmap bitmap = mOriginalImageMemoryCache.get(index);
		if (bitmap == null) {
			String url = getUrl(Integer.parseInt(index), IMAGE_TYPE);
			if (url != null) {
				File image = getcollatFile(url);
				if (image.exists()) {
					bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
					if (bitmap != null) {
						addOriginalImageToMemoryCache(index, bitmap);
					}
				} else {
					queueImageDownload(Integer.parseInt(index), url);
				}
			}
		}
		return bitmap;
	}

	private void queueImageDownload(int index, String url) {
		// SparseArray.indexOfValue compares values with ==, not equals, so a URL counts as queued
		// only when the same String instance was queued before. Otherwise the same collateral can
		// be queued again.
		if (mDownloadingUrls.indexOfValue(url) < 0) {
			mDownloadingUrls.append(index, url);
			issuenextimagedownload();
		}
	}

	/**
	 * One image download at a time; a negative index means the queue is idle. The head entry is
	 * sent and its collateral index travels as the return object.
	 */
	private void issuenextimagedownload() {
		// SparseArray keeps its keys sorted, so slot 0 holds the lowest pending collateral
		// position, not the oldest request. The slot stays 0 until fileDone sets it back to -1.
		if (mCurrentDownloadImageIndex < 0 && mDownloadingUrls.size() > 0) {
			mCurrentDownloadImageIndex = 0;
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
			apiContainer.setApiEnum(Api.DownloadCOllateralImages);
			apiContainer.setStringUrl(mDownloadingUrls.valueAt(mCurrentDownloadImageIndex));
			apiContainer.setStringCookie(application.getDomainCookie());
			// The collateral position, not the queue slot, is carried so that fileDone can delete
			// the entry by key once the response arrives.
			apiContainer.setReturnObject(mDownloadingUrls.keyAt(mCurrentDownloadImageIndex));
			downloadData(apiContainer);
		}
	}

	/**
	 * True when the PDF is on disk or already queued; otherwise it is queued and false returned.
	 */
	public boolean getpdfThumbnail(int position) {
		boolean ret = false;
		String url = getUrl(position, PDF_TYPE);
		if (url != null) {
			if (isDownloaded(getpdfFile(url)) || mDownloadingpdfUrls.indexOfValue(url) >= 0) {
				ret = true;
			} else {
				mDownloadingpdfUrls.append(position, url);
				downLoadPdf();
			}
		}
		return ret;
	}

	private void downLoadPdf() {
		if (mCurrentDownloadPdfIndex < 0 && mDownloadingpdfUrls.size() > 0) {
			mCurrentDownloadPdfIndex = 0;
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
			apiContainer.setApiEnum(Api.GET_COLLATERAL_ALLPDFDOWNLOADED);
			apiContainer.setStringUrl(mDownloadingpdfUrls.valueAt(mCurrentDownloadPdfIndex));
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setReturnObject(mDownloadingpdfUrls.keyAt(mCurrentDownloadPdfIndex));
			downloadData(apiContainer);
		}
	}

	/**
	 * True when the video is on disk or already queued; otherwise it is queued and false returned.
	 */
	public boolean getcollatoralVideothumbnail(int position) {
		boolean ret = false;
		String url = getUrl(position, VIDEO_TYPE);
		if (url != null) {
			if (isDownloaded(getVideoFile(url)) || mDownloadingVideoUrls.indexOfValue(url) >= 0) {
				ret = true;
			} else {
				mDownloadingVideoUrls.append(position, url);
				downLoadVideo();
			}
		}
		return ret;
	}

	private void downLoadVideo() {
		if (mCurrentDownloadVideoIndex < 0 && mDownloadingVideoUrls.size() > 0) {
			mCurrentDownloadVideoIndex = 0;
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.BYTE_ARRAY);
			apiContainer.setApiEnum(Api.GET_COLLATERAL_VIDEO_DOWNLOADS);
			apiContainer.setStringUrl(mDownloadingVideoUrls.valueAt(mCurrentDownloadVideoIndex));
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setReturnObject(mDownloadingVideoUrls.keyAt(mCurrentDownloadVideoIndex));
			downloadData(apiContainer);
		}
	}

	/**
	 * A hyperlink needs no download: it is ready as soon as it has a URL.
	 */
	public boolean getHyperlink(int position) {
		return getUrl(position, URL_TYPE) != null;
	}

	/**
	 * The grid thumbnail: from the memory cache, else loaded by a worker tied to the view through
	 * a placeholder drawable, so a recycled view only shows its latest item.
	 */
	public void getcollatoralimage(int index, ImageView imageView) {
		if (mCollateral == null) {
			return;
		}
		Bitmap bitmap = mMemoryCache.get(String.valueOf(index));
		// Cache keys are list positions, so the type is checked again before a cached bitmap is
		// shown.
		if (bitmap != null && getUrl(index, IMAGE_TYPE) != null) {
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(index, imageView, false)) {
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, false);
			imageView.setImageDrawable(new AsyncDrawable(null, mPlaceHolderBitmap, task));
			task.execute(index);
		}
	}

	/**
	 * The downloaded full image of the collateral at index, for the swipe view.
	 */
	public void getOriginalcollatoralimagethumb(int index, ImageView imageView) {
		if (mCollateral == null) {
			return;
		}
		Bitmap bitmap = mOriginalImageMemoryCache.get(String.valueOf(index));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(index, imageView, true)) {
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, true);
			imageView.setImageDrawable(new AsyncDrawable(null, mPlaceHolderBitmap, task));
			task.execute(index);
		}
	}

	/**
	 * Shows the downloaded full image for url, if there is one.
	 */
	public void getcollatBitmap(String url, ImageView collatImageView) {
		new FullBitmapWorkerTask(collatImageView).execute(url);
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * A running task for another item (or the other size) is cancelled; the same work already
	 * running means no new task is needed.
	 */
	private boolean cancelPotentialWork(int index, ImageView imageView, boolean original) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			// Both the position and the size must match for the running work to count as the same.
			// A thumbnail task never satisfies a request for the original.
			if (bitmapWorkerTask.index != index || bitmapWorkerTask.original != original) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private final boolean original;
		/**
		 * This stays -1 until doInBackground runs, so cancelPotentialWork treats a task that has
		 * not started yet as different work and cancels it.
		 */
		private int index = -1;
		private boolean queue = false;

		public BitmapWorkerTask(ImageView imageView, boolean original) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.original = original;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			index = params[0];
			String url = getUrl(index, IMAGE_TYPE);
			if (url == null) {
				return null;
			}
			File file = original ? getcollatFile(url) : getcollatThumbFile(url);
			Bitmap bitmap = null;
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			if (bitmap != null) {
				if (original) {
					addOriginalImageToMemoryCache(String.valueOf(index), bitmap);
				} else {
					addBitmapToMemoryCache(String.valueOf(index), bitmap);
				}
			} else {
				// The image is fetched; meanwhile the grid shows the logo.
				queue = true;
				// Originals get no fallback, so the swipe view keeps its placeholder until the
				// download completes.
				if (!original) {
					Resources res = application.getResources();
					bitmap = BitmapFactory.decodeResource(res, R.drawable.logo);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				return;
			}
			// The queue is touched on the UI thread only.
			if (queue) {
				queueImageDownload(index, getUrl(index, IMAGE_TYPE));
			}
			final ImageView imageView = imageViewReference.get();
			// The view may since have been bound to another item. Only the task that its
			// AsyncDrawable still points to may set the image.
			if (bitmap != null && imageView != null && this == getBitmapWorkerTask(imageView)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	class FullBitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;

		public FullBitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			String url = params[0];
			if (url != null) {
				File image = getcollatFile(url);
				if (image.exists()) {
					bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			final ImageView imageView = imageViewReference.get();
			if (bitmap != null && imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Sample size from the shorter side, as in PopModel.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				// The sample size comes from the shorter side. For example, a 4000x3000 image on a
				// 1080x1920 display gives round(3000/1920) = 2. The decoder rounds any other value
				// down to a power of two, so 3 acts as 2.
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * STRING responses are the collateral info list; BYTE_ARRAY responses are media files, routed
	 * by API. A failed file is dropped from its queue and the next queued one is tried.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		if (apiContainer.getResponseType() == ResponseType.STRING) {
			int syncStatus = SYNC_NOT_DONE;
			String resp = apiContainer.getStringResponse();
			Logg.d(TAG, "response" + resp);
			// load() runs after a successful save so that the new list is published and the sku
			// index is rebuilt from the same file.
			if (save(resp) && load()) {
				syncStatus = SYNC_DONE;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
			// The sync status is recorded whether the save and load succeeded or not.
			updateSyncStatus(mApiCommandHashMap.get(Api.GET_COMPANIES_COLLATERAL_INFO), syncStatus);
		} else if (apiContainer.getResponseType() == ResponseType.BYTE_ARRAY) {
			byte[] bytes = apiContainer.getByteArrayResponse();
			// This is the collateral position that was set as the return object when the request
			// was sent.
			Integer index = (Integer) apiContainer.getReturnObject();
			Api api = apiContainer.getApiEnum();
			if (bytes != null) {
				// The file is written off the UI thread. fileDone runs from
				// SaveFileAsync.onPostExecute, so the queues are only changed on the UI thread.
				new SaveFileAsync(api, bytes).execute(index);
			} else {
				fileDone(api, index, false);
			}
		}
	}

	/**
	 * Reports one media file and moves its queue on to the next entry.
	 */
	private void fileDone(Api api, Integer index, boolean success) {
		// Image results are reported under GET_COLLATERALSALLIMAGEDOWNLOADED. A failure reports 0
		// instead of the position.
		application.SendMajorUpdateIntent(
				api == Api.DownloadCOllateralImages ? Api.GET_COLLATERALSALLIMAGEDOWNLOADED : api,
				success ? OpStates.OPERATION_RESULT_TRUE : OpStates.OPERATION_RESULT_FALSE,
				success ? index : (Integer) 0);
		if (api == Api.DownloadCOllateralImages) {
			mDownloadingUrls.delete(index);
			// The busy flag must be reset before the next request is issued, or
			// issuenextimagedownload sees the queue as busy and it stalls for good.
			mCurrentDownloadImageIndex = -1;
			issuenextimagedownload();
		} else if (api == Api.GET_COLLATERAL_ALLPDFDOWNLOADED) {
			mDownloadingpdfUrls.delete(index);
			mCurrentDownloadPdfIndex = -1;
			downLoadPdf();
		} else if (api == Api.GET_COLLATERAL_VIDEO_DOWNLOADS) {
			mDownloadingVideoUrls.delete(index);
			mCurrentDownloadVideoIndex = -1;
			downLoadVideo();
		}
	}

	/**
	 * Writes a downloaded file. An image is stored screen-sized at JPEG quality 100 and as a
	 * 1/8-scale thumbnail at quality 40, and both go to the memory caches; PDFs and videos are
	 * written as received.
	 */
	public class SaveFileAsync extends AsyncTask<Integer, Void, Boolean> {

		private final Api mApi;
		private final byte[] mBytes;
		private Integer mIndex;

		public SaveFileAsync(Api api, byte[] bytes) {
			mApi = api;
			mBytes = bytes;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			mIndex = params[0];
			boolean result = false;
			try {
				if (mApi == Api.DownloadCOllateralImages) {
					String url = getUrl(mIndex, IMAGE_TYPE);
					if (url != null) {
						WindowManager wm = (WindowManager) application
								.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, options);
						options.inSampleSize = calculateInSampleSize(options, display.getWidth(),
								display.getHeight());
						options.inJustDecodeBounds = false;
						// The full image is decoded at the sample size chosen above, so it is
						// stored at about screen size.
						Bitmap image = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, options);
						FileOutputStream ifos = new FileOutputStream(getcollatFile(url));
						image.compress(Bitmap.CompressFormat.JPEG, 100, ifos);
						ifos.close();
						// LruCache is synchronized, so this worker thread can fill both caches
						// while the UI thread reads them.
						addOriginalImageToMemoryCache(String.valueOf(mIndex), image);

						BitmapFactory.Options thumbOptions = new BitmapFactory.Options();
						thumbOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
						// One eighth per side: a 4000x3000 source gives a 500x375 thumbnail.
						thumbOptions.inSampleSize = 8;
						Bitmap thumb = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, thumbOptions);
						FileOutputStream tfos = new FileOutputStream(getcollatThumbFile(url));
						thumb.compress(Bitmap.CompressFormat.JPEG, 40, tfos);
						tfos.close();
						addBitmapToMemoryCache(String.valueOf(mIndex), thumb);
						result = true;
					}
				} else {
					// Any API other than the image one is treated as PDF or video, chosen by its
					// API value.
					String url = getUrl(mIndex, mApi == Api.GET_COLLATERAL_ALLPDFDOWNLOADED ? PDF_TYPE : VIDEO_TYPE);
					if (url != null) {
						FileOutputStream fos = new FileOutputStream(
								mApi == Api.GET_COLLATERAL_ALLPDFDOWNLOADED ? getpdfFile(url) : getVideoFile(url));
						fos.write(mBytes);
						fos.close();
						result = true;
					}
				}
			} catch (Exception e) {
				// A bad image or an unwritable file fails this item only.
				Logg.e(TAG, e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			fileDone(mApi, mIndex, result);
		}
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// The info list is parsed from its cached file by load(), not by the BaseModel pipeline.
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		// Collaterals are kept in their cached file only.
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return apiContainer;
	}

	@Override
	public void notifyProgressUpdate(OpStates opState) {
		application.SendMajorUpdateIntent(Api.GET_COMPANIES_COLLATERAL_INFO, opState, (Integer) 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opState, Object object) {
		application.SendMajorUpdateIntent(Api.GET_COMPANIES_COLLATERAL_INFO, opState, (Integer) object);
	}

	/**
	 * Removes the cached info file, the collaterals in memory, the pending image queue, the caches
	 * and the sku index, so the next getcollatoralinfo downloads afresh.
	 */
	public void clear() {
		application.getFileStreamPath(INFO_FILE).delete();
		mCollateral = null;
		applicationModel.setCollateral(null);
		mDownloadingUrls.clear();
		mMemoryCache.evictAll();
		mOriginalImageMemoryCache.evictAll();
		mIndexSkuHashMap.clear();
	}
}
