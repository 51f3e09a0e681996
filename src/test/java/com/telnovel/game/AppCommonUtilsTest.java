package com.telnovel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.TabItem;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.view.CYouBadgeView;
import com.telnovel.game.view.CYouMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3 job 4: CommonUtils's public calls, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppCommonUtilsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    static StrategyMenu m(String json) throws Exception {
        return StrategyMenu.createFromJSON(new JSONObject(json));
    }

    static List<StrategyMenu> menus(int n) throws Exception {
        List<StrategyMenu> l = new ArrayList<StrategyMenu>();
        for (int i = 0; i < n; i++) {
            l.add(m("{menuId:" + i + ",menuName:m" + i + ",menuType:1}"));
        }
        return l;
    }

    @Test
    public void menuTabsPointAtTheirPages() throws Exception {
        TabItem t = CommonUtils.getMenuTab(ctx, m("{menuId:5,menuName:社区,menuType:17}"));
        assertEquals("社区", t.getTitle());
        assertEquals(R.drawable.main_tab_community_selector, t.getIcon());
        assertEquals(CommunityFragmentActivity.class.getName(), t.getIntent().getComponent().getClassName());
        assertEquals("最强攻略false", t.getIntent().getStringExtra("request_title")
                + t.getIntent().getBooleanExtra("need_back", true));
        CommonUtils.newsTabCount = 0;
        t = CommonUtils.getMenuTab(ctx, m("{menuId:5,menuType:3,subMenus:[{menuType:1},{menuType:2}]}"));
        assertEquals(StrategyNewsActivity.class.getName(), t.getIntent().getComponent().getClassName());
        assertEquals("1001|5|2", t.getIntent().getStringExtra("strategy_id") + "|" + t.getIntent()
                .getStringExtra("req_menu_id") + "|" + ((List<?>) t.getIntent().getSerializableExtra("req_sub_menu")).size());
        assertEquals(R.drawable.main_tab_news_selector, t.getIcon());
        for (String type : new String[] {"3", "7", "4", "16", "15", "17", "11", "18"}) {
            assertTrue(CommonUtils.isMenuTabType(m("{menuType:" + type + "}")));
        }
        assertFalse(CommonUtils.isMenuTabType(m("{menuType:1}")));
        assertNull(CommonUtils.getMenuTab(ctx, m("{menuId:5,menuType:11,apkUrl:'x-none:/a'}")));
        assertNull(CommonUtils.getMenuTab(ctx, m("{menuId:5,menuType:1}")));
    }

    @Test
    public void menuTabIconsCycleForArticleTabs() {
        CommonUtils.newsTabCount = 0;
        int[] seen = new int[5];
        for (int i = 0; i < 5; i++) {
            seen[i] = CommonUtils.getMenuTabImg(i % 2 == 0 ? "1" : "3");
        }
        assertArrayEquals(new int[] {R.drawable.main_tab_news_selector, R.drawable.main_tab_news2_selector,
                R.drawable.main_tab_pic_selector, R.drawable.main_tab_news3_selector,
                R.drawable.main_tab_news_selector}, seen);
        assertEquals(R.drawable.main_tab_video_selector, CommonUtils.getMenuTabImg("2"));
        assertEquals(R.drawable.main_tab_news3_selector, CommonUtils.getMenuTabImg("99"));
        assertEquals(5, CommonUtils.newsTabCount);
    }

    @Test
    public void downloadCellHandsTheGameUrlToTheDownloadManager() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        MobileGameModel game = new MobileGameModel();
        game.setDownloadUrl("http://www.telnovel.com/game.apk");
        CYouMenuItem cell = CommonUtils.buildMenuPage(Arrays.asList(m("{menuId:1,menuName:x,menuType:13}")), "9", a,
                new LinearLayout(a), game).get(0);
        assertEquals("下载游戏", ((TextView) cell.findViewById(R.id.menuTv)).getText().toString());
        View button = cell.findViewById(R.id.downloadGameBigBt);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("攻略详情页", game.getDownloadPotion());
    }

    @Test
    public void badgeShowsItsCountOnItsTargetAndHidesAtZero() {
        LinearLayout parent = new LinearLayout(ctx);
        parent.addView(new View(ctx));
        TextView target = new TextView(ctx);
        parent.addView(target);
        CYouBadgeView badge = CommonUtils.addBadge(ctx, target);
        FrameLayout frame = (FrameLayout) parent.getChildAt(1);
        assertSame(target, frame.getChildAt(0));
        assertSame(badge, frame.getChildAt(1));
        String seen = "";
        for (int n : new int[] {5, 99, 100, 0}) {
            CommonUtils.controlBadge(badge, n);
            seen += badge.getVisibility() + ":" + badge.getText() + " ";
        }
        assertEquals("0:5 0:99 0:99+ 8:99+ ", seen);
        CommonUtils.controlBadge(target, 0);
        assertEquals(View.INVISIBLE, target.getVisibility());
    }

    @Test
    public void shortcutsAreAskedOfTheLauncher() {
        CommonUtils.addShortCut(ctx, null, "42", "游戏");
        CommonUtils.delShortcut(ctx, "42", "游戏");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent add = sent.get(0), del = sent.get(1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
        Intent open = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("游戏|false|42|com.telnovel.game.StrategyDetailActivity", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)
                + "|" + add.getBooleanExtra("duplicate", true) + "|" + open.getStringExtra("push_content_id")
                + "|" + open.getComponent().getClassName());
        assertNotNull(add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", del.getAction());
        assertTrue(((Intent) del.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void smallHelpers() {
        assertNotNull(CommonUtils.isInstalledApk(ctx, ctx.getPackageName()));
        assertNull(CommonUtils.isInstalledApk(ctx, "no.such.pkg"));
        assertNull(CommonUtils.isInstalledApk(ctx, ""));
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("1970-01-01", CommonUtils.dateFormat(0));
        TimeZone.setDefault(tz);
        GradientDrawable shape = (GradientDrawable) CommonUtils.newShape(2, 5, 0xff000000, 0xffff0000);
        assertEquals(0xffff0000, shape.getColor().getDefaultColor());
        assertEquals(5f, shape.getCornerRadius(), 0);
        Drawable n = new ColorDrawable(1), p = new ColorDrawable(2);
        StateListDrawable s = CommonUtils.newSelector(ctx, n, p, null, null);
        s.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertSame(p, s.getCurrent());
        s.setState(new int[] {android.R.attr.state_enabled});
        assertSame(n, s.getCurrent());
        s = CommonUtils.newSelector(ctx, R.drawable.ic_launcher, R.drawable.def_channel, -1, -1);
        s.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertEquals(R.drawable.def_channel, shadowOf(s.getCurrent()).getCreatedFromResId());
        assertEquals(R.drawable.ic_launcher, CommonUtils.getDrawableByPicName(null, ctx));
        assertEquals(R.drawable.def_channel, CommonUtils.getDrawableByPicName("def_channel", ctx));
        assertEquals(0, CommonUtils.getDrawableByPicName("nothing", ctx));
        assertEquals(R.string.app_name, CommonUtils.getResByName("app_name", ctx, "string"));
    }

    @Test
    public void readyIntentOpensEachTypeWithItsExtras() throws Exception {
        String[][] cases = {{"1", "NewsListActivity"}, {"2", "VideoListActivity"}, {"3", "StrategyGroupActivity"},
            {"4", "WebViewActivity"}, {"6", "StrategyPicActivity"}, {"7", "StrategyPicGroupActivity"},
            {"9", "VideoLiveListActivity"}, {"10", "gift.GiftDetailActivity"}, {"14", "BaidubaikeActivity"},
            {"15", "CommunityFragmentActivity"}, {"16", "ActivityCenterActivity"},
            {"17", "CommunityFragmentActivity"}};
        for (String[] c : cases) {
            Intent i = CommonUtils.readyMyIntent(ctx, m("{menuId:7,menuName:攻略分类,strategyId:s,strategyType:t,"
                    + "giftId:g,pageUrl:'http://www.telnovel.com/p',menuType:" + c[0] + "}"));
            assertEquals(c[0], "com.telnovel.game." + c[1], i.getComponent().getClassName());
            assertFalse(i.getBooleanExtra("addsort", true));
        }
        Intent gifts = CommonUtils.readyIntent(ctx, m("{menuId:7,menuType:10,isList:true}"));
        assertEquals(GiftListActivity.class.getName() + "1001|8|7", gifts.getComponent().getClassName()
                + gifts.getStringExtra("game_code") + "|" + gifts.getIntExtra("type", 0) + "|"
                + gifts.getStringExtra("strategy_menu_id"));
        Channel ch = (Channel) CommonUtils.readyIntent(ctx, m("{menuId:7,menuName:v,strategyId:s,menuType:2}"))
                .getSerializableExtra("extra_channel");
        assertEquals("7|s|1001|v|2", ch.getId() + "|" + ch.getStrategyId() + "|" + ch.getGameCode() + "|"
                + ch.getName() + "|" + ch.getChannelType());
        assertEquals("7", StrategyGroupActivity.Strategy_GROUP_MENU_ID);
        assertEquals("http://www.telnovel.com/p", CommonUtils.readyIntent(ctx, m("{menuId:7,menuType:14,"
                + "pageUrl:'http://www.telnovel.com/p'}")).getStringExtra("url"));
    }

    @Test
    public void readyIntentHasNoPageForUnusableMenus() throws Exception {
        assertNull(CommonUtils.readyMyIntent(ctx, null));
        for (String json : new String[] {"{menuType:1}", "{menuId:'',menuType:1}", "{menuId:1,menuType:5}",
            "{menuId:1,menuType:4}", "{menuId:1,menuType:14}",
            "{menuId:1,menuType:11,apkUrl:'x-none:/a'}", "{menuId:1,menuType:18,apkUrl:'x-none:/a'}"}) {
            assertNull(json, CommonUtils.readyMyIntent(ctx, m(json)));
        }
        assertEquals("没有找到相关的处理模块", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuPageBuildsRowsOfThreeAndHidesUnusedCells() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        LinearLayout ll = new LinearLayout(a);
        assertEquals(7, CommonUtils.buildMenuPage(menus(7), "9", a, ll, null).size());
        CommonUtils.buildMenuPage(menus(7), "9", a, ll, null);
        assertEquals(3, ll.getChildCount());
        ViewGroup last = (ViewGroup) ll.getChildAt(2);
        assertEquals(View.VISIBLE + "" + View.INVISIBLE + View.INVISIBLE, last.getChildAt(0).getVisibility() + ""
                + last.getChildAt(1).getVisibility() + last.getChildAt(2).getVisibility());
        assertEquals(View.GONE, last.getChildAt(0).findViewById(R.id.downloadGameBigBt).getVisibility());
        assertTrue(CommonUtils.buildMenuPage(menus(7), "4", a, ll, null).isEmpty());
        assertEquals(3, ll.getChildCount());
        assertNull(CommonUtils.buildMenuPage(new ArrayList<StrategyMenu>(), "9", a, ll, null));
        assertNull(CommonUtils.buildMenuPage(null, "9", a, ll, null));
    }
}
