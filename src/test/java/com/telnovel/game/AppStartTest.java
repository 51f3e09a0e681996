/*
 * Robolectric tests of the start page grid, the title bar and the empty view, run against
 * activities built with the intent each test supplies. cells flattens the grid's rows of three,
 * and next takes the next activity start recorded by the application, so each click is checked
 * against the page it opened. offline removes the active network for the rest of a test, so pages
 * opened after it follow their offline path.
 */
package com.telnovel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.*;

import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.view.GlobalTitleView;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The start page, its menus, the title bar and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static {
        // Runs once when the class loads, before every test here.
        TestSupport.server();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup runs create, start and resume, so views exist once this returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static List<View> cells(Activity a) {
        ViewGroup grid = a.findViewById(R.id.main_menu_layout);
        List<View> cells = new ArrayList<View>();
        for (int k = 0; k < grid.getChildCount() * 3; k++) {
            // k / 3 selects the row and k % 3 the column; this expects every row to hold three
            // cells.
            cells.add(((ViewGroup) grid.getChildAt(k / 3)).getChildAt(k % 3));
        }
        return cells;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        // Searches the whole window, so it finds the title whatever the page's layout.
        return text(a.getWindow().getDecorView(), R.id.global_title_text);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsTitleAndAGridReachingEveryPage() {
        MainActivityNew a = open(MainActivityNew.class, null);
        assertEquals("最强攻略", title(a));
        // The start page title bar has no back button.
        assertEquals(View.GONE, a.findViewById(R.id.global_title_back).getVisibility());
        String seen = "";
        for (View cell : cells(a)) {
            assertEquals(View.VISIBLE, cell.getVisibility());
            assertNotNull(((ImageView) cell.findViewById(R.id.menuIv)).getDrawable());
            cell.performClick();
            seen += text(cell, R.id.menuTv) + next().getComponent().getShortClassName() + " ";
        }
        // The nine cells, in grid order, with each label and the page its click opens.
        assertEquals("玩家社区.CommunityFragmentActivity 原创中心.CommunityFragmentActivity 活动中心.ActivityCenterActivity "
                + "游戏专题.WebViewActivity 游戏百科.BaidubaikeActivity 新闻资讯.NewsListActivity "
                + "游戏视频.VideoListActivity 游戏图片.StrategyPicActivity 游戏礼包.GiftListActivity ", seen);
    }

    @Test
    public void tapOpensTheMenuPageWithExtrasAndAMenuWithoutPageOpensNothing() throws Exception {
        MainActivityNew a = open(MainActivityNew.class, null);
        cells(a).get(5).performClick();
        Intent i = next();
        // Checks the title, type, id, strategy_id, game_code and addsort extras of the news cell's
        // intent.
        assertEquals("新闻资讯210110011001false", i.getStringExtra("title") + i.getIntExtra("type", 0)
                + i.getStringExtra("id") + i.getStringExtra("strategy_id") + i.getStringExtra("game_code")
                + i.getBooleanExtra("addsort", true));
        CommonUtils.buildMenuPage(Arrays.asList(AppCommonUtilsTest.m("{menuId:9,menuType:99}")), "9", a,
                (LinearLayout) a.findViewById(R.id.main_menu_layout), null).get(0).performClick();
        // An unknown menu type gives a cell whose click starts nothing.
        assertNull(next());
    }

    @Test
    public void originalCentreOpensTheCommunityPageUnderItsDefaultTitleAndPageName() {
        cells(open(MainActivityNew.class, null)).get(1).performClick();
        Intent i = next();
        assertEquals(".CommunityFragmentActivity", i.getComponent().getShortClassName());
        assertEquals("原创中心", i.getStringExtra("request_title"));
        i.removeExtra("request_title");
        // With request_title removed, the community page falls back to the same default title.
        assertEquals("原创中心", title(open(CommunityFragmentActivity.class, i)));
        // The analytics page-start call must be recorded under the page name.
        assertTrue(com.tendcloud.tenddata.TCAgent.calls.contains("onPageStart 原创中心页"));
    }

    @Test
    public void backFinishesUnlessThePageSetsItsOwnAndRightButtonsCallTheirListeners() throws Exception {
        Intent tab = CommonUtils.getMenuTab(RuntimeEnvironment.getApplication(),
                AppCommonUtilsTest.m("{menuId:15,menuType:15}")).getIntent();
        Activity c = open(CommunityFragmentActivity.class, tab);
        GlobalTitleView t = c.findViewById(R.id.game_global_title);
        assertEquals("最强攻略", title(c));
        t.getBackView().performClick();
        // For this tab the back view does not finish the page; it opens MyActivity instead.
        assertFalse(c.isFinishing());
        Intent my = next();
        assertEquals(".MyActivity", my.getComponent().getShortClassName());
        assertEquals(View.VISIBLE, t.getRightDiyBtn().getVisibility());
        assertEquals(R.drawable.selector_btn_record, shadowOf(t.getRightDiyBtn().getBackground()).getCreatedFromResId());
        offline();
        t.getRightDiyBtn2().performClick();
        // With no network, the second right button shows the no-network toast.
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        Activity m = open(MyActivity.class, my);
        m.findViewById(R.id.global_title_back).performClick();
        // On MyActivity the back view finishes the page.
        assertTrue(m.isFinishing());
    }

    @Test
    public void emptyViewShowsTheTextOfItsType() {
        Activity v = open(LocalVideoActivity.class, null);
        Activity ac = open(ActivityCenterActivity.class, new Intent().putExtra("URL", "http://t/a"));
        offline();
        // Only this page is opened offline; the other two are opened while online.
        Activity w = open(WebViewActivity.class, new Intent().putExtra("URL_ADDRESS", "http://t/w"));
        String seen = "";
        for (View e : new View[] {ac.findViewById(R.id.empty), w.findViewById(R.id.mobile_empty_view),
                v.findViewById(R.id.mobile_empty_view)}) {
            assertTrue(e.isClickable());
            seen += e.findViewById(R.id.empty_progress).getVisibility() + text(e, R.id.empty_text) + " ";
        }
        // 0 is VISIBLE and 8 is GONE. The activity centre shows its progress indicator with the
        // loading text, the offline web page shows the tap-to-reload failure text, and the local
        // video page shows no content.
        assertEquals("0正在加载... 8加载失败，点击屏幕重新加载 8暂无内容 ", seen);
    }

    static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
    }
}
