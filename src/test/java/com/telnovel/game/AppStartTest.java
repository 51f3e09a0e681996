package com.telnovel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.view.GlobalTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3 jobs 1, 2, 3 and 5: the start page, its menus, and the title bar and empty view. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static {
        TestSupport.server();
    }

    static MainActivityNew start() {
        return Robolectric.buildActivity(MainActivityNew.class).setup().get();
    }

    static List<View> cells(MainActivityNew a) {
        ViewGroup grid = a.findViewById(R.id.main_menu_layout);
        List<View> cells = new ArrayList<View>();
        for (int r = 0; r < grid.getChildCount(); r++) {
            for (int c = 0; c < 3; c++) {
                cells.add(((ViewGroup) grid.getChildAt(r)).getChildAt(c));
            }
        }
        return cells;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsTitleAndGridOfEveryPage() {
        MainActivityNew a = start();
        GlobalTitleView title = a.findViewById(R.id.main_title_view);
        assertEquals("最强攻略", text(title, R.id.global_title_text));
        assertEquals(View.GONE, title.getBackView().getVisibility());
        List<String> names = new ArrayList<String>();
        List<String> pages = new ArrayList<String>();
        for (View cell : cells(a)) {
            assertEquals(View.VISIBLE, cell.getVisibility());
            assertNotNull(((android.widget.ImageView) cell.findViewById(R.id.menuIv)).getDrawable());
            names.add(text(cell, R.id.menuTv));
            cell.performClick();
            pages.add(next().getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList("玩家社区", "原创中心", "活动中心", "游戏专题", "游戏百科", "新闻资讯", "游戏视频",
                "游戏图片", "游戏礼包"), names);
        assertEquals(Arrays.asList(".CommunityFragmentActivity", ".CommunityFragmentActivity",
                ".ActivityCenterActivity", ".WebViewActivity", ".BaidubaikeActivity", ".NewsListActivity",
                ".VideoListActivity", ".StrategyPicActivity", ".GiftListActivity"), pages);
    }

    @Test
    public void tapOpensTheMenuPageWithExtrasAndAMenuWithoutPageOpensNothing() throws Exception {
        MainActivityNew a = start();
        cells(a).get(5).performClick();
        Intent i = next();
        assertEquals(NewsListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("新闻资讯|2|101|1001|1001|false", i.getStringExtra("title") + "|" + i.getIntExtra("type", 0)
                + "|" + i.getStringExtra("id") + "|" + i.getStringExtra("strategy_id") + "|"
                + i.getStringExtra("game_code") + "|" + i.getBooleanExtra("addsort", true));
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, i).setup().get();
        assertEquals("新闻资讯", text(news.getWindow().getDecorView(), R.id.global_title_text));

        LinearLayout ll = a.findViewById(R.id.main_menu_layout);
        StrategyMenu noPage = StrategyMenu.createFromJSON(new JSONObject("{menuId:9,menuName:x,menuType:99}"));
        CommonUtils.buildMenuPage(Arrays.asList(noPage), "9", a, ll, null).get(0).performClick();
        assertNull(next());
    }

    @Test
    public void originalCentreOpensTheCommunityPageWithItsTitle() {
        cells(start()).get(1).performClick();
        Intent i = next();
        assertEquals(CommunityFragmentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("原创中心", i.getStringExtra("request_title"));
        i.removeExtra("request_title");
        Activity c = Robolectric.buildActivity(CommunityFragmentActivity.class, i).setup().get();
        assertEquals("原创中心", text(c.findViewById(R.id.game_global_title), R.id.global_title_text));
        assertTrue(com.tendcloud.tenddata.TCAgent.calls.contains("onPageStart 原创中心页"));
    }

    @Test
    public void titleBarBackFinishesUnlessThePageSetsItsOwnAndRightButtonsCallTheirListeners() throws Exception {
        Intent tab = CommonUtils.getMenuTab(RuntimeEnvironment.getApplication(),
                StrategyMenu.createFromJSON(new JSONObject("{menuId:15,menuName:x,menuType:15}"))).getIntent();
        Activity c = Robolectric.buildActivity(CommunityFragmentActivity.class, tab).setup().get();
        GlobalTitleView t = c.findViewById(R.id.game_global_title);
        assertEquals("最强攻略", text(t, R.id.global_title_text));
        t.getBackView().performClick();
        assertFalse(c.isFinishing());
        Intent my = next();
        assertEquals(MyActivity.class.getName(), my.getComponent().getClassName());
        for (Button b : new Button[] {t.getRightDiyBtn(), t.getRightDiyBtn2()}) {
            assertEquals(View.VISIBLE, b.getVisibility());
        }
        assertEquals(R.drawable.selector_btn_record, shadowOf(t.getRightDiyBtn().getBackground()).getCreatedFromResId());
        offline();
        t.getRightDiyBtn2().performClick();
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

        Activity m = Robolectric.buildActivity(MyActivity.class, my).setup().get();
        assertEquals("个人中心", text(m.getWindow().getDecorView(), R.id.global_title_text));
        m.findViewById(R.id.global_title_back).performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void emptyViewShowsTheTextOfItsType() {
        String[] seen = new String[3];
        Activity v = Robolectric.setupActivity(LocalVideoActivity.class);
        Activity ac = Robolectric.buildActivity(ActivityCenterActivity.class,
                new Intent().putExtra("URL", "http://www.telnovel.com/a")).setup().get();
        offline();
        Activity w = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("URL_ADDRESS", "http://www.telnovel.com/w")).setup().get();
        int k = 0;
        for (View e : new View[] {ac.findViewById(R.id.empty), w.findViewById(R.id.mobile_empty_view),
                v.findViewById(R.id.mobile_empty_view)}) {
            assertTrue(e.isClickable());
            seen[k++] = e.findViewById(R.id.empty_progress).getVisibility() + text(e, R.id.empty_text);
        }
        assertArrayEquals(new String[] {View.VISIBLE + "正在加载...", View.GONE + "加载失败，点击屏幕重新加载",
                View.GONE + "暂无内容"}, seen);
    }

    static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
    }
}
