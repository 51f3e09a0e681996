package com.telnovel.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.utils.Utils;

/**
 * 分享图片的本地存储：都写在缓存目录 share 下
 */
public class StorageUtil {

	private static final String TAG = "StorageUtil";
	private static final String SHARE_DIR = "share";
	private static final String NEWS_TEMP = "newsTemp";
	/** Size used for a drawable that has none of its own (e.g. a plain colour). */
	private static final int DEFAULT_SIZE = 96;

	/**
	 * Saves the drawable as a PNG named fileName in the share cache folder, replacing any
	 * earlier file of that name.
	 */
	public static void saveBitmap(Context context, Drawable drawable, String fileName) {
		Bitmap bitmap = toBitmap(drawable);
		OutputStream out = null;
		try {
			out = new FileOutputStream(shareFile(context, fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			L.e(TAG, "saveBitmap failed: " + e);
		} finally {
			close(out);
		}
	}

	/**
	 * Copies the stream into the share cache folder as "newsTemp" and closes it; true when the
	 * whole stream was written.
	 */
	public static boolean write2SDFromInput(Context context, InputStream input) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(shareFile(context, NEWS_TEMP));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			L.e(TAG, "write2SDFromInput failed: " + e);
			return false;
		} finally {
			close(out);
			close(input);
		}
	}

	private static File shareFile(Context context, String fileName) {
		File dir = Utils.getDiskCacheDir(context, SHARE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				L.e(TAG, "close failed: " + e);
			}
		}
	}
}
