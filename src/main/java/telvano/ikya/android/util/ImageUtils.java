package telvano.ikya.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap sizing, compression and density conversions.
 */
public class ImageUtils {

	/**
	 * JPEG quality of pictures when the company does not ask for original images; the same
	 * quality the pop and collateral thumbnails are stored with.
	 */
	private static final int COMPRESSED_QUALITY = 40;
	private static final int ORIGINAL_QUALITY = 100;

	/**
	 * The sample size that brings the image near the requested size, judged on its shorter
	 * side, e.g. 3264x2448 for 480x640 gives round(2448 / 640) = 4. Images already within the
	 * size give 1. Same rule as PopModel.calculateInSampleSize.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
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

	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
		return compress(bitmap, COMPRESSED_QUALITY);
	}

	public static byte[] getByteArrayFromBitmapOriginal(Bitmap bitmap) {
		return compress(bitmap, ORIGINAL_QUALITY);
	}

	private static byte[] compress(Bitmap bitmap, int quality) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		return stream.toByteArray();
	}

	/**
	 * Decodes the picture file behind a file URI to fit inside width x height, keeping its
	 * proportions: it is first sampled down, then scaled if still larger. Null when the file is
	 * missing or not an image.
	 */
	public static Bitmap resizeBitmap(Uri fileUri, int width, int height) {
		if (fileUri == null) {
			return null;
		}
		String path = fileUri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Decodes the picture file behind a file URI, keeping one pixel in sampleSize on each side;
	 * 1 loads it whole. Null when the file is missing or not an image.
	 */
	public static Bitmap resizeBitmap(Uri fileUri, int sampleSize) {
		if (fileUri == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(fileUri.getPath(), options);
	}

	/**
	 * The bitmap scaled, with its proportions, to heightDip density-independent pixels high.
	 * Null stays null.
	 */
	public static Bitmap scaleFitToHeight(Context context, Bitmap bitmap, int heightDip) {
		if (bitmap == null || bitmap.getHeight() == 0) {
			return bitmap;
		}
		int height = Math.max(1, Math.round(getPixelsForDip(context, heightDip)));
		int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * dip converted to pixels for this screen, unrounded: 10 on a density of 1.5 gives 15.0.
	 */
	public static float getPixelsForDip(Context context, int dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * pixels converted to dip for this screen, unrounded: 4 on a density of 2 gives 2.0.
	 */
	public static float getDipFromPixel(Context context, int pixels) {
		return pixels / context.getResources().getDisplayMetrics().density;
	}
}
