/*
 * Lets the user pick one local video from a grid and returns it to the calling activity. onCreate
 * reads the list from VideoProvider and binds it to the grid. When the list is non-empty, it
 * starts an AsyncTask that builds a 120 by 120 thumbnail per video into an LruCache keyed by file
 * path. The adapter reads thumbnails from that cache, and the task refreshes the grid when it
 * finishes. A tap sets RESULT_OK with the LocalVideo under CHANGE_MESSAGE and its cached thumbnail
 * under bitmap, then finishes.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.game.util.localvideo.LoadedImage;
import com.telnovel.game.util.localvideo.LocalVideo;
import com.telnovel.game.util.localvideo.VideoProvider;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;

import java.util.List;

public class LocalVideoActivity extends Activity {

    private GridView mJieVideoListView;  //本地视频展示列表
    private JieVideoListViewAdapter mJieVideoListViewAdapter; //视频item 适配器
    private List<LocalVideo> listVideos; //数据源
    private NormalEmptyView vEmptyView;  //视频为空
    /**
     * Assigned on the background thread in doInBackground, so it is null until loading starts;
     * getBitmapFromCache treats null as no thumbnail.
     */
    private LruCache<String, Bitmap> mBitmapCache;   //图片缓存引用
    /**
     * Stays 0 when the provider returns null; it also sets the cache size and bounds the loading
     * loop.
     */
    private int videoSize = 0;      //视频数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo);
        initView();//初始化视图
        listVideos = new VideoProvider(this).getList(); //读取本地视频
        if (listVideos != null) { //本地视频数量
            videoSize = listVideos.size();
            mJieVideoListViewAdapter = new JieVideoListViewAdapter(this, listVideos);
            mJieVideoListView.setAdapter(mJieVideoListViewAdapter);
            mJieVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    Intent intent = new Intent();
                    LocalVideo v = listVideos.get(position);
                    // Null when the tap comes before the cache has been built or filled for this
                    // path.
                    Bitmap b = getBitmapFromCache(listVideos.get(position).getPath());
                    intent.putExtra("CHANGE_MESSAGE", v);
                    intent.putExtra("bitmap", b);
                    LocalVideoActivity.this.setResult(Activity.RESULT_OK, intent); //返回选择的视频
                    finish();
                }

            });
            // Loading runs only for a non-empty list, because an LruCache with a maximum size of 0
            // throws IllegalArgumentException.
            if (videoSize != 0) {
                loadImages();//加载视频缩略图
            } else {
                vEmptyView.setEmptyType(3);
                Toast.makeText(LocalVideoActivity.this, "没有搜索到视频",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // A null list is handled the same way as an empty one.
            vEmptyView.setEmptyType(3);
            Toast.makeText(LocalVideoActivity.this, "没有搜索到视频", Toast.LENGTH_LONG)
                    .show();
        }
    }

    //初始化视图
    private void initView() {
        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.global_title_view_videos);
        titleView.setMoreBtnVisible(false);
        titleView.setTitle("选择视频");
        mJieVideoListView = (GridView) findViewById(R.id.gvMyVideo);
        vEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
        // Starts at type 1; onCreate switches it to type 3 when nothing is found, and the loader
        // hides it once thumbnails are ready.
        vEmptyView.setEmptyType(1);
    }

    // 视频列表适配器
    class JieVideoListViewAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<LocalVideo> listVideos;

        public JieVideoListViewAdapter(Context context,
                List<LocalVideo> listVideos) {
            mLayoutInflater = LayoutInflater.from(context);
            this.listVideos = listVideos;
        }

        @Override
        public int getCount() {
            return listVideos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the LocalVideo; the click listener reads listVideos
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_myvideo,
                        null);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.video_img);
                holder.time = (TextView) convertView
                        .findViewById(R.id.video_time);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // Duration is in milliseconds: 125000 gives 125 s, so min 2 and sec 5, shown as "2 :
            // 5" with no zero padding.
            long min = (listVideos.get(position).getDuration() / 1000) / 60;
            long sec = (listVideos.get(position).getDuration() / 1000) % 60;
            holder.time.setText(min + " : " + sec);

            // Sets an image only once the cache holds this path; the loader's notifyDataSetChanged
            // brings the cells back here after loading.
            if (getBitmapFromCache(listVideos.get(position).getPath()) != null) {
                holder.img.setImageBitmap(getBitmapFromCache(listVideos.get(
                        position).getPath()));

            }

            return convertView;
        }

        public final class ViewHolder {
            public ImageView img;
            public TextView time;

        }
    }

    class LoadImagesFromSDCard extends AsyncTask<Object, LoadedImage, Object> {


        @Override
        protected Object doInBackground(Object... params) {

            Bitmap bitmap = null;
            // 初始化缓存，容量为视频数量
            int cacheSize = videoSize;
            // LruCache's default sizeOf counts each entry as 1, so a capacity of videoSize holds
            // one bitmap per video with no eviction during this loop.
            mBitmapCache = new LruCache<String, Bitmap>(cacheSize);

            for (int i = 0; i < videoSize; i++) {

                // A null thumbnail falls back to the def_logo_mvideo drawable, so each path gets a
                // cache entry.
                bitmap = getVideoThumbnail(listVideos.get(i).getPath(), 120, 120,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    addBitmapToCache(listVideos.get(i).getPath(), bitmap);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_logo_mvideo);
                    addBitmapToCache(listVideos.get(i).getPath(), bitmap);
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(LoadedImage... value) {

        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after every thumbnail is cached, so the redraw finds each one.
            mJieVideoListViewAdapter.notifyDataSetChanged();
            vEmptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Starts loading the thumbnails. Those retained from a configuration change are one per visible
     * grid cell, with no video path to key the cache by, so the cache is built again in every case.
     */
    private void loadImages() {
        new LoadImagesFromSDCard().execute();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands one LoadedImage per currently visible grid child to the recreated activity, which
        // builds its thumbnail cache again all the same (see loadImages).
        final GridView grid = mJieVideoListView;
        final int count = grid.getChildCount();
        final LoadedImage[] list = new LoadedImage[count];

        for (int i = 0; i < count; i++) {
            final ImageView v = (ImageView) grid.getChildAt(i).findViewById(R.id.video_img);
            list[i] = new LoadedImage(((BitmapDrawable) v.getDrawable())
                    .getBitmap());
        }

        return list;
    }

    /**
     * createVideoThumbnail returns null for a file it cannot read, and extractThumbnail then
     * returns null too; OPTIONS_RECYCLE_INPUT recycles the full-size frame once it has been
     * scaled.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
            int kind) {
        // 获取视频的缩略图 参数1为要获取缩略图的视频路径，参数2为缩略图的类型
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    private void addBitmapToCache(String key, Bitmap bitmap) {

        // Keeps the first bitmap stored for a key, so videos sharing a path share one thumbnail.
        if (getBitmapFromCache(key) == null) {

            mBitmapCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromCache(String key) {
        // LruCache.get throws on a null key, and the cache is null until loading starts, so both
        // cases return null here instead.
        if (key == null || mBitmapCache == null) {
            return null;
        }
        return mBitmapCache.get(key);
    }

}
