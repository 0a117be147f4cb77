package net.mivorio.dev529694.app548746;

import android.graphics.BitmapFactory;

/**
 * BitmapFactory helper functions
 */
public final class BitmapSampler {
	static int maxWidth;
	static int maxHeight;

	/**
	 * Calculate a sample size for image scaling
	 * @param options BitmapFactory.Options
	 * @param reqWidth Requested width
	 * @param reqHeight Requested height
	 * @return Sample size to use
	 */
	static int calculateSampleSize (BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int mw = maxWidth > 0 ? maxWidth : 1024;
		int mh = maxHeight > 0 ? maxHeight : 1024;
		String r = "requested max: 1024 x 1024" +
				   "\r\nmax texture size: " + mw + " x " + mh;
		// The max texture size replaces the request only when it is below 1024. Otherwise the
		// caller's size stands.
		reqWidth = 1024 > mw ? mw : reqWidth;
		reqHeight = 1024 > mh ? mh : reqHeight;
		r = "image is: " + width + " x " + height;

		// The sample size grows in powers of two. For example, 3000x2000 against 1024x1024 tries
		// 1, then 2 (1500 > 1024), and settles on 4 (750x500).
		while ((height / inSampleSize) > reqHeight || (width / inSampleSize) > reqWidth) {
			inSampleSize *= 2;
		}

		return inSampleSize;
	}
}
