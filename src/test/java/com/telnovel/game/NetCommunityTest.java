/*
 * Runs CommunityFragmentActivity's three pager pages (formation screenshots, player photos, player
 * videos) against the TestSupport content server and checks paging, refresh, filters, cache
 * fallback, offline errors and the detail intent. Helpers reach a page's XListView, unwrap its
 * header and footer adapter to count data rows, and compare the names shown with the server's own
 * answer fetched directly. Network state is switched through the shadow ConnectivityManager, and
 * every wait goes through TestSupport.idleUntil so queued requests and UI posts run. start() must
 * be called before the page helpers, since they read the activity and pager it sets.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnovel.game.adapt.PlayerPhotoListAdapter;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.fragment.PlayVideoFragment;
import com.telnovel.game.fragment.PlayerPhotoFragment;
import com.telnovel.game.fragment.RecordPhotoFragment;
import com.telnovel.game.view.XListView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The player community's pages against the content server. */
@RunWith(RobolectricTestRunner.class)
public class NetCommunityTest {

    static {
        // Touching the server at class load starts it before any activity sends its first request.
        TestSupport.server();
    }

    /**
     * Replaced on each start(), so a test that starts twice sees only the newest activity.
     */
    private CommunityFragmentActivity activity;
    private ViewPager pager;

    private void start() {
        // setup() takes the activity through create, start and resume, which builds the pages and
        // sends their first requests.
        activity = Robolectric.buildActivity(CommunityFragmentActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.main_viewpage_contain);
    }

    private View page(int i) {
        // The page's view is read from the fragment getItem returns, so the adapter must hand back
        // the fragment already shown; a newly made one would have no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static XListView list(View page) {
        return (XListView) page.findViewById(R.id.listview_formation);
    }

    private static BaseAdapter adapter(XListView lv) {
        // XListView wraps the data adapter with header and footer, so counts and rows come from
        // the wrapped adapter.
        return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /**
     * On the photo pages a row holds two items, so 23 items make 12 rows; the video page has one
     * per row.
     */
    private static int rows(View page) {
        return adapter(list(page)).getCount();
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    private static View footer(XListView lv) {
        // The footer is the last entry of the full adapter; its first child is the load-more area
        // that is clicked and later hidden.
        return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
    }

    private static void waitRows(View page, int rows) {
        assertTrue("rows " + rows, TestSupport.idleUntil(() -> rows(page) == rows, 15000));
    }

    /** The server's own answer, for comparison. */
    private static JSONObject server(String query) throws Exception {
        // Asks the server directly, setting the c and k headers because the server refuses
        // requests without them.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + "/player/list?" + query)
                .openConnection();
        c.setRequestProperty("c", "t");
        c.setRequestProperty("k", "t");
        // The \A delimiter makes the scanner return the whole body as one token.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Reads the left and right names of the first two rows, giving the first four items in order,
     * each followed by a comma.
     */
    private static String names(View page) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = adapter(list(page)).getView(i, null, list(page));
            sb.append(text(row, R.id.tvLeftPlayName).getText()).append(',').append(text(row, R.id.tvRightPlayName).getText()).append(',');
        }
        return sb.toString();
    }

    /** Waits until the first four items are the server's first four for the query. */
    private static void waitFirstNames(View page, String query) throws Exception {
        // Takes the first four nickNames of page 1 with page size 20, the same page the app asks
        // for first.
        JSONArray items = server(query + "&page=1&pageSize=20").getJSONObject("Data").getJSONArray("list");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(items.getJSONObject(i).getString("nickName")).append(',');
        }
        String expected = sb.toString();
        // Requires at least two rows, since names() reads rows 0 and 1.
        assertTrue(expected, TestSupport.idleUntil(() -> rows(page) > 1 && names(page).equals(expected), 15000));
    }

    private static void setNetwork(boolean on) {
        // On means a connected Wi-Fi network; off means no active network at all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity"))
                .setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A pull at the top of the list, which refreshes it. */
    private static void pull(XListView lv) {
        // Presses near the top at y 10 and drags down through y 100 to y 400 over 100 ms, a
        // 390-pixel pull that triggers the list's refresh.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 10, 400, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** A load more that failed offline asks for the same page again once online. */
    private static void loadMoreOfflineThenOnline(View page, int rows) {
        setNetwork(false);
        footer(list(page)).performClick();
        // Idling the main looper delivers the failure and its toast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNoNetToast();
        setNetwork(true);
        footer(list(page)).performClick();
        waitRows(page, rows);
    }

    /** Load more after a refresh appends the next page once: no more rows come after it. */
    private static void refreshThenLoadMore(View page, int rows, int moreRows) {
        pull(list(page));
        waitRows(page, rows);
        footer(list(page)).performClick();
        waitRows(page, moreRows);
        // Waiting a further second with no growth shows a single load-more appends exactly one
        // page.
        assertFalse(TestSupport.idleUntil(() -> rows(page) > moreRows, 1000));
    }

    private static void assertNoNetToast() {
        assertEquals("Network is Forbid 2G/3G,Wifi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsAndPagesFollowUploadTitle() {
        start();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.gameRankRadioGroup);
        String[] names = {"阵容截图", "玩家图集", "玩家视频"};
        Class<?>[] pages = {RecordPhotoFragment.class, PlayerPhotoFragment.class, PlayVideoFragment.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(R.id.rbVideo, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void playerPhotosLoadFilterPageRefreshAndComeFromCache() throws Exception {
        start();
        View page = page(1);
        waitRows(page, 10);
        View row = adapter(list(page)).getView(0, null, list(page));
        // Rank labels number items, not rows, so the first row shows NO:1 and NO:2.
        assertEquals("NO:1", text(row, R.id.tvLeftPos).getText().toString());
        assertEquals("NO:2", text(row, R.id.tvRightPos).getText().toString());
        waitFirstNames(page, "listType=1&orderType=1&sex=2");
        // The label ends with the value 6 that the refresh-time request returns, followed by h.
        assertTrue(TestSupport.idleUntil(() -> text(page, R.id.tvRefreshTime).getText().toString().endsWith("6h"), 15000));

        loadMoreOfflineThenOnline(page, 12); // 23 women: page 2 holds 3, then load more turns off
        // The second page held fewer than 20 items, so the footer is hidden.
        assertEquals(View.GONE, footer(list(page)).getVisibility());
        // A refresh goes back to the first 10 rows, and load more then reaches 12 again.
        refreshThenLoadMore(page, 10, 12);
        XListView lv = list(page);

        // The newest order sends orderType 2, and rank labels are hidden in that order.
        page.findViewById(R.id.rbPlayNew).performClick();
        waitFirstNames(page, "listType=1&orderType=2&sex=2");
        assertEquals(View.GONE, adapter(lv).getView(0, null, lv).findViewById(R.id.tvLeftPos).getVisibility());
        // The male filter sends sex 1 and keeps the newest order.
        page.findViewById(R.id.rbPlaymale).performClick();
        waitFirstNames(page, "listType=1&orderType=2&sex=1");
        footer(lv).performClick(); // 22 men: 11 rows
        waitRows(page, 11);

        setNetwork(false); // next visit: the refresh fails, so the cached first page shows instead
        // The activity built offline still shows the first page with the default filters.
        start();
        waitRows(page(1), 10);
        waitFirstNames(page(1), "listType=1&orderType=1&sex=2");
    }

    @Test
    public void formationScreenshotsLoadByRankOrNewest() throws Exception {
        start();
        View page = page(0);
        waitRows(page, 10);
        // This page has no sex filter; its queries always send sex 0.
        assertEquals(View.GONE, page.findViewById(R.id.sexRadioGroup).getVisibility());
        waitFirstNames(page, "listType=2&orderType=1&sex=0");
        // Rows grow 10, 20, 23 across three pages, after which the footer is hidden.
        loadMoreOfflineThenOnline(page, 20);
        footer(list(page)).performClick();
        waitRows(page, 23);
        assertEquals(View.GONE, footer(list(page)).getVisibility());
        refreshThenLoadMore(page, 10, 20);
        page.findViewById(R.id.rbPlayNew).performClick();
        waitFirstNames(page, "listType=2&orderType=2&sex=0");
    }

    @Test
    public void playerVideosListTitlesWithLoadMore() throws Exception {
        start();
        pager.setCurrentItem(2);
        View page = page(2);
        // Videos fill one row each, so a full first page gives 20 rows.
        waitRows(page, 20);
        JSONArray videos = server("listType=3&orderType=2&sex=0&page=1&pageSize=20").getJSONObject("data")
                .getJSONArray("video");
        // i takes only 0 and 19, the first and last rows of the first page; the title is shown in
        // the video_time view.
        for (int i = 0; i < 20; i += 19) {
            View row = adapter(list(page)).getView(i, null, list(page));
            assertEquals(videos.getJSONObject(i).getString("title"), text(row, R.id.video_time).getText().toString());
        }
        footer(list(page)).performClick();
        waitRows(page, 40);
        footer(list(page)).performClick();
        // The third load brings just 5 more rows, 45 in all, and the footer is then hidden.
        waitRows(page, 45);
        assertEquals(View.GONE, footer(list(page)).getVisibility());
    }

    @Test
    public void startsOnTheCurrentTabAndTheAtlasTabOpensTheAtlasPage() throws Exception {
        // The current_tab extra selects page 2 and checks the video tab at start.
        activity = Robolectric.buildActivity(CommunityFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommunityFragmentActivity.class).putExtra("current_tab", 2)).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.main_viewpage_contain);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.gameRankRadioGroup);
        assertEquals(2 + "" + R.id.rbVideo, pager.getCurrentItem() + "" + tabs.getCheckedRadioButtonId());
        // The titles are swapped after setup for a two-entry list, and checking the atlas tab must
        // still select index 1.
        Field titles = CommunityFragmentActivity.class.getDeclaredField("mUpLoadTitle");
        titles.setAccessible(true);
        titles.set(activity, new String[] {"阵容截图:1", "玩家图集:2"}); // atlas is the second of two pages
        tabs.check(R.id.rbAltas);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aRecycledRowWithoutCoverOpensNothing() throws Exception {
        ArrayList<FormationBean> items = new ArrayList<FormationBean>();
        // Ids follow the list size, 0 to 3; only the first two items have covers, and those point
        // at the test server.
        for (String cover : new String[] {"a", "b", "", ""}) {
            items.add(FormationBean.createFromJSON(new JSONObject().put("id", items.size())
                    .put("cover", cover.isEmpty() ? "" : TestSupport.server().getBaseUrl() + "/img/" + cover + ".png")));
        }
        Activity a = Robolectric.setupActivity(Activity.class);
        PlayerPhotoListAdapter adapter = new PlayerPhotoListAdapter(a, items, "T", false);
        // Row 0's view is recycled for row 1, whose two items have no cover, so neither image may
        // keep row 0's click targets.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        row.findViewById(R.id.ivImage_left).performClick();
        row.findViewById(R.id.ivImage_right).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void photoTapOpensDetailWithTabTitleAndPhotos() throws Exception {
        start();
        View page = page(1);
        waitRows(page, 10);
        // Tapping the first item's image opens the detail screen with the tab title, the item's
        // title and one url per photo.
        adapter(list(page)).getView(0, null, list(page)).findViewById(R.id.ivImage_left).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        JSONObject first = server("listType=1&orderType=1&sex=2&page=1&pageSize=20").getJSONObject("Data")
                .getJSONArray("list").getJSONObject(0);
        assertEquals(NewsDetail2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("玩家图集", intent.getStringExtra(NewsDetail2Activity.DETAIL_TITLE));
        assertEquals(first.getString("title"), intent.getStringExtra(NewsDetail2Activity.TITLE));
        assertEquals(first.getJSONArray("photos").length(),
                intent.getStringArrayListExtra(NewsDetail2Activity.PHOTO_URL_LIST).size());
    }

    @Test
    public void withoutNetworkEachListShowsErrorAndRetriesOnTap() {
        // Offline before start, so every page's first load fails.
        setNetwork(false);
        start();
        String error = activity.getString(R.string.loading_text);
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i); // page 2 is made only when page 1 shows
            // A plain 200 ms idle lets the newly shown page make its request and fail.
            TestSupport.idleUntil(() -> false, 200);
            View empty = page(i).findViewById(R.id.mobile_empty_view);
            assertEquals(View.VISIBLE, empty.getVisibility());
            // The error text shown is the loading_text string resource.
            assertEquals(error, text(empty, R.id.empty_text).getText().toString());
        }
        assertNoNetToast();
        setNetwork(true);
        // Only pages 1 and 2 are retried by tapping their empty view; they fill 10 photo rows and
        // 20 video rows.
        for (int i = 1; i < 3; i++) {
            page(i).findViewById(R.id.mobile_empty_view).performClick();
            waitRows(page(i), i == 1 ? 10 : 20);
        }
    }
}
