package com.telnovel.game.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片上传相关工具
 */
public class Utility {

	public static class UploadImageUtils {

		private static final int MAX_TRIES = 5;

		/**
		 * Decodes the file with the given options; when memory runs out the sample size is
		 * doubled and the decode tried again, up to five tries. Null when the file does not
		 * decode or every try runs out of memory.
		 */
		public static Bitmap safeDecodeBimtapFile(String bmpFile, BitmapFactory.Options options) {
			if (options.inSampleSize < 1) {
				options.inSampleSize = 1;
			}
			for (int i = 0; i < MAX_TRIES; i++) {
				try {
					return BitmapFactory.decodeFile(bmpFile, options);
				} catch (OutOfMemoryError e) {
					L.e("Utility", "decode out of memory at sample size " + options.inSampleSize);
					options.inSampleSize *= 2;
				}
			}
			return null;
		}
	}
}
