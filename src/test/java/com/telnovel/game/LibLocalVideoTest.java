/*
 * Drives LocalVideoActivity against a fake video provider registered under the "media" authority,
 * checking the grid of local videos, the empty state and the result returned when a video is
 * tapped, also across configuration changes. Media.query builds its cursor from the static rows
 * field, so open() sets rows before the activity is built and queries it. A null rows value makes
 * the query return no cursor at all, while an empty array gives an empty one. The result intent
 * carries the tapped LocalVideo as the serializable "CHANGE_MESSAGE" extra and its thumbnail as
 * the parcelable "bitmap" extra.
 */
package com.telnovel.game;

import static android.provider.MediaStore.Video.Media.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.telnovel.game.util.localvideo.LocalVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibLocalVideoTest {
    /**
     * Each row is title, file path and duration in milliseconds, matching the cursor columns
     * TITLE, DATA, DURATION.
     */
    static Object[][] rows;

    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The loop condition repeats the null check so a null rows value returns null instead
            // of throwing.
            MatrixCursor c = rows == null ? null : new MatrixCursor(new String[] {TITLE, DATA, DURATION});
            for (int i = 0; c != null && i < rows.length; i++) {
                c.addRow(rows[i]);
            }
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Sets the rows first, then registers the provider and runs the activity through setup, which
     * starts its query.
     */
    static ActivityController<LocalVideoActivity> open(Object[]... videos) {
        rows = videos;
        Robolectric.setupContentProvider(Media.class, "media");
        return Robolectric.buildActivity(LocalVideoActivity.class).setup();
    }

    /**
     * Binds a fresh row for position i and reads its duration label.
     */
    static String time(GridView g, int i) {
        return ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.video_time)).getText().toString();
    }

    @Test
    public void listsVideosWithDurationAndReturnsTheTappedOne() {
        LocalVideoActivity a = open(new Object[] {"a", "/sdcard/a.mp4", 125000}, new Object[] {"b", "/sdcard/b.mp4", 3725000}).get();
        GridView g = a.findViewById(R.id.gvMyVideo);
        assertTrue(TestSupport.idleUntil(() -> a.findViewById(R.id.mobile_empty_view).getVisibility() == View.GONE, 15000));
        // 125000 ms is 125 s, shown as "2 : 5"; 3725000 ms is 3725 s, shown as "62 : 5", so
        // minutes are not folded into hours and seconds are not zero-padded.
        assertEquals("2 : 5|62 : 5|2", time(g, 0) + "|" + time(g, 1) + "|" + g.getCount());
        // Measuring and laying out the grid creates and binds its child rows before the tap.
        g.measure(480, 800);
        g.layout(0, 0, 480, 800);
        // The retained object holds one entry per video, two here, and is what carries the list
        // across a configuration change.
        assertEquals(2, ((Object[]) a.onRetainNonConfigurationInstance()).length);
        g.performItemClick(null, 1, 1);
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("/sdcard/b.mp4", ((LocalVideo) r.getSerializableExtra("CHANGE_MESSAGE")).getPath());
        // The result carries a thumbnail bitmap along with the video.
        assertNotNull(r.getParcelableExtra("bitmap"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noVideosOrNoMediaStoreShowsEmptyStateAndToast() {
        // An empty cursor and no cursor at all must both end in the same empty text and toast.
        for (Object[][] videos : new Object[][][] {{}, null}) {
            LocalVideoActivity a = open(videos).get();
            assertEquals("暂无内容", ((TextView) a.findViewById(R.id.empty_text)).getText().toString());
            assertEquals("没有搜索到视频", ShadowToast.getTextOfLatestToast());
            // Clears the toast so the second pass cannot pass on the first pass's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void rotatedAfterLoadingKeepsThumbnailsAndReturnsTheTappedOne() {
        ActivityController<LocalVideoActivity> c = open(new Object[] {"a", "/sdcard/a.mp4", 1000}, new Object[] {"b", "/sdcard/b.mp4", 2000});
        assertTrue(TestSupport.idleUntil(() -> c.get().findViewById(R.id.mobile_empty_view).getVisibility() == View.GONE, 15000));
        // The landscape change makes the controller recreate the activity, which must show the
        // loaded list again.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        LocalVideoActivity a = c.get();
        GridView g = a.findViewById(R.id.gvMyVideo);
        assertEquals(View.GONE, a.findViewById(R.id.mobile_empty_view).getVisibility());
        ImageView thumb = g.getAdapter().getView(0, null, g).findViewById(R.id.video_img);
        g.performItemClick(null, 0, 0);
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("/sdcard/a.mp4", ((LocalVideo) r.getSerializableExtra("CHANGE_MESSAGE")).getPath());
        // The returned bitmap is the very one the grid shows, not a second copy.
        assertSame(((BitmapDrawable) thumb.getDrawable()).getBitmap(), r.getParcelableExtra("bitmap"));
    }

    @Test
    public void recreatedWithThumbnailsLoadsThemAgainAndATapBeforeLoadingStillReturnsTheVideo() {
        ActivityController<LocalVideoActivity> c = open(new Object[] {"a", "/sdcard/a.mp4", 1000});
        assertTrue(TestSupport.idleUntil(() -> c.get().findViewById(R.id.mobile_empty_view).getVisibility() == View.GONE, 15000));
        GridView g = c.get().findViewById(R.id.gvMyVideo);
        g.measure(480, 800);
        g.layout(0, 0, 480, 800);
        RuntimeEnvironment.setQualifiers("+night"); // a change the activity is made anew for
        c.configurationChange();
        assertTrue(TestSupport.idleUntil(() -> c.get().findViewById(R.id.mobile_empty_view).getVisibility() == View.GONE, 15000));

        // The no-op executor applies to every AsyncTask started after this line in the test,
        // including those of the activity opened next.
        ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the thumbnails never come
        LocalVideoActivity a = open(new Object[] {"b", "/sdcard/b.mp4", 1000}).get();
        ((GridView) a.findViewById(R.id.gvMyVideo)).performItemClick(null, 0, 0);
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("/sdcard/b.mp4", ((LocalVideo) r.getSerializableExtra("CHANGE_MESSAGE")).getPath());
        // With no thumbnail yet, the result still names the video but carries no bitmap extra.
        assertNull(r.getParcelableExtra("bitmap"));
    }
}
