/*
 * Stand-in for the third-party image cache afinal (net.tsz.afinal), which no registry serves:
 * only the members the app calls. Written for this project.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images by url: downloads on a worker thread into the disk cache
 * (Utils.getDiskCacheDir(context, "afinal"), one file per url), then shows them on the main thread.
 */
public class FinalBitmap {

    private static final String TAG = "FinalBitmap";
    private static final int TIMEOUT = 15000;
    private static final ExecutorService executor = Executors.newFixedThreadPool(2,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FinalBitmap");
                    t.setDaemon(true);
                    return t;
                }
            });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** the url each view waits for, so a reused view shows only its latest image */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    /** images shown lately, so a list row that is bound again shows its image at once */
    private final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /**
     * Shows the image of url in the view (as its image for an ImageView, else as its background)
     * once it is in the disk cache (at once when it was shown lately); nothing changes when it
     * cannot be had.
     */
    public void display(final View imageView, final String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap shown = memory.get(url);
        synchronized (pending) {
            if (shown == null) {
                pending.put(imageView, url);
            } else {
                pending.remove(imageView);
            }
        }
        if (shown != null) {
            show(imageView, shown);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!url.equals(pending.get(imageView))) {
                                return;
                            }
                            pending.remove(imageView);
                        }
                        if (bitmap != null) {
                            show(imageView, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /** The cached image of url, or null when it is not cached or cannot be decoded. */
    public Bitmap getBitmapFromDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = cacheFile(url);
        if (!file.isFile()) {
            return null;
        }
        // decodeStream on a stream of our own (decodeFile's own close needs java.io opened under Robolectric)
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap load(String url) {
        File file = cacheFile(url);
        if (!file.isFile()) {
            File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
            try {
                download(url, temp);
                if (!temp.renameTo(file)) {
                    temp.delete();
                }
            } catch (IOException e) {
                Log.w(TAG, "download failed: " + url + " " + e);
                temp.delete();
                return null;
            }
        }
        return getBitmapFromDiskCache(url);
    }

    private void download(String url, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            name = String.format("%032x", new BigInteger(1, md5.digest(url.getBytes("UTF-8"))));
        } catch (NoSuchAlgorithmException | IOException e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(Utils.getDiskCacheDir(context, "afinal"), name);
    }
}
