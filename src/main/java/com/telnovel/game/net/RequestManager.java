/*
 * Sends the app's HTTP requests through WebService and keeps, in a SQLite table, the last
 * successful answer for each distinct request, keyed by method, url and body. The code-based
 * requestData maps a request code to a POST url and passes it to the Request overload, which wraps
 * the listener in an AsyncHttpResponseHandler. That handler calls the listener's onSuccess first
 * and only then writes the cache, so a listener can turn off saving from inside onSuccess. One
 * instance is shared per application context, and its CacheDb is the only object that reads or
 * writes the table.
 */
package com.telnovel.game.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.util.L;

/**
 * 数据请求管理：发送请求（经 WebService），并按缓存类型读写本地缓存。
 * <p>
 * Cache type 504: the request goes to the network; only when that fails is the cached answer of the
 * same request (if any) handed to onCacheLoaded instead of onFailure. 503: network only. A successful
 * answer is stored with the current time unless the listener called setShouldSaveCache(false) in
 * onSuccess.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";

    /**
     * Only this value makes a failure read the cache; any other cache type, 503 included, gets no
     * cache fallback.
     */
    private static final int CACHE_TYPE_NET_ELSE_CACHE = 504;

    private static RequestManager sInstance;

    private final Context mContext;
    private final CacheDb mCacheDb;

    private RequestManager(Context context) {
        mContext = context;
        mCacheDb = new CacheDb(context);
    }

    public static synchronized RequestManager getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The instance is compared by identity with the application context, so a different
        // application context replaces it, and its CacheDb, with a new one.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new RequestManager(app);
        }
        return sInstance;
    }

    /**
     * 按请求码发送 POST 请求：103 图集详情，304 评论数
     */
    public void requestData(int requestCode, String body, DataLoadListener listener, int cacheType) {
        String url;
        switch (requestCode) {
            case 103:
                url = GlobleConstant.URL_ALBUM_DETAILS;
                break;
            case 304:
                url = GlobleConstant.URL_COMMENT_COUNTS;
                break;
            default:
                // An unknown code sends no request: the listener hears about it at once, on the
                // calling thread, with null as the error message.
                listener.onFailure(new IllegalArgumentException("unknown request code " + requestCode), null);
                return;
        }
        requestData(new Request(url, Request.METHOD_POST, body), listener, cacheType);
    }

    public void requestData(final Request request, final DataLoadListener listener, final int cacheType) {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                listener.onSuccess(statusCode, content);
                // The flag lives on the listener and is never reset here, so after
                // setShouldSaveCache(false) no later answer handled by the same listener is stored
                // either. A null content is never written.
                if (listener.shouldSaveCache && content != null) {
                    // The write replaces any earlier row with the same key, so the table keeps one
                    // answer per request, stamped with the time it arrived.
                    mCacheDb.write(request.getCacheKey(), content, System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                L.e(TAG, "request failed: " + request.url + " " + error);
                // For any type other than 504 the table is not read, and the failure goes straight
                // to the listener.
                CacheEntry cached = cacheType == CACHE_TYPE_NET_ELSE_CACHE ? mCacheDb.read(request.getCacheKey()) : null;
                if (cached != null) {
                    // cacheTime is set before the callback, so getCacheTime() called inside
                    // onCacheLoaded already returns this entry's stored time.
                    listener.cacheTime = cached.time;
                    listener.onCacheLoaded(cached.content);
                } else {
                    listener.onFailure(error, content);
                }
            }
        };
        // Any method value other than METHOD_POST, not only METHOD_GET, is sent as a GET.
        if (request.method == Request.METHOD_POST) {
            WebService.requestPost(request.url, request.body, handler);
        } else {
            WebService.requestGet(request.url, request.body, handler);
        }
    }

    /**
     * @return the time the request's answer was cached, 0 when nothing is cached
     */
    public long getCacheTime(Request request) {
        CacheEntry cached = mCacheDb.read(request.getCacheKey());
        return cached == null ? 0 : cached.time;
    }

    /**
     * 一次请求：url、方法、请求体，以及由它们得出的缓存键
     */
    public static class Request {
        public static final int METHOD_GET = 1;
        public static final int METHOD_POST = 2;

        private final String url;
        private final int method;
        private final String body;

        public Request(String url, int method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }

        String getCacheKey() {
            // For example, a GET of url U with no body gives "1 U", and a POST of U with body B
            // gives "2 U\nB". The same url with a different method or body therefore gets its own
            // cache row.
            return method + " " + url + (body == null ? "" : "\n" + body);
        }
    }

    public abstract static class DataLoadListener {
        private boolean shouldSaveCache = true;
        private long cacheTime;

        public abstract void onSuccess(int statusCode, String content);

        public abstract void onFailure(Throwable error, String errMsg);

        public abstract void onCacheLoaded(String content);

        /**
         * false: the answer just handed to onSuccess is not stored
         */
        public void setShouldSaveCache(boolean shouldSaveCache) {
            this.shouldSaveCache = shouldSaveCache;
        }

        /**
         * @return the time of the cached answer handed to onCacheLoaded
         */
        public long getCacheTime() {
            return cacheTime;
        }
    }

    private static class CacheEntry {
        final String content;
        final long time;

        CacheEntry(String content, long time) {
            this.content = content;
            this.time = time;
        }
    }

    private static class CacheDb extends SQLiteOpenHelper {

        CacheDb(Context context) {
            super(context, "request_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE cache (cache_key TEXT PRIMARY KEY, content TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Reads and writes are synchronized on this helper, so a read never interleaves with a
         * write made by another callback.
         */
        synchronized CacheEntry read(String key) {
            Cursor c = getReadableDatabase().rawQuery("SELECT content, time FROM cache WHERE cache_key = ?",
                    new String[]{key});
            try {
                // This returns the matching row, or null when the key has never been stored.
                return c.moveToFirst() ? new CacheEntry(c.getString(0), c.getLong(1)) : null;
            } finally {
                c.close();
            }
        }

        synchronized void write(String key, String content, long time) {
            ContentValues values = new ContentValues();
            values.put("cache_key", key);
            values.put("content", content);
            values.put("time", time);
            getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
