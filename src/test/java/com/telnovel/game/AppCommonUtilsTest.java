/*
 * Robolectric tests of CommonUtils, which maps a StrategyMenu's menuType to a tab, an Intent or a
 * grid cell. Most assertions join several values into one string, so a single failure shows every
 * value together. Menus come from lenient org.json text with unquoted keys and values.
 * CommonUtils.newsTabCount is shared static state that picks article tab icons, so tests that
 * depend on it reset it to 0 first.
 */
package com.telnovel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;

import com.telnovel.game.bean.*;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.view.*;

import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** CommonUtils's calls and rules. */
@RunWith(RobolectricTestRunner.class)
public class AppCommonUtilsTest {
    /**
     * The application context, with no window, for helpers that need no activity.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    static StrategyMenu m(String json) throws Exception {
        return StrategyMenu.createFromJSON(new JSONObject(json));
    }

    static String target(Intent i) {
        // Strips the leading dot of the short class name, so ".NewsListActivity" becomes
        // "NewsListActivity".
        return i.getComponent().getShortClassName().substring(1);
    }

    @Test
    public void menuTabsPointAtTheirPages() throws Exception {
        TabItem t = CommonUtils.getMenuTab(ctx, m("{menuId:5,menuName:社区,menuType:17}"));
        Intent i = t.getIntent();
        // Type 17 becomes a community tab titled by menuName, with request_title and need_back
        // false.
        assertEquals("社区CommunityFragmentActivity最强攻略false", t.getTitle() + target(i)
                + i.getStringExtra("request_title") + i.getBooleanExtra("need_back", true));
        assertEquals(R.drawable.main_tab_community_selector, t.getIcon());
        // Reset so the next article tab gets the first icon in the sequence.
        CommonUtils.newsTabCount = 0;
        t = CommonUtils.getMenuTab(ctx, m("{menuId:5,menuType:3,subMenus:[{menuType:1},{menuType:2}]}"));
        i = t.getIntent();
        // The expected value is "StrategyNewsActivity" + strategy_id "1001" + req_menu_id "5" + 2
        // sub-menus.
        assertEquals("StrategyNewsActivity100152", target(i) + i.getStringExtra("strategy_id")
                + i.getStringExtra("req_menu_id") + ((List<?>) i.getSerializableExtra("req_sub_menu")).size());
        assertEquals(R.drawable.main_tab_news_selector, t.getIcon());
        for (String type : "3 7 4 16 15 17 11 18".split(" ")) {
            // These eight types count as tab types; type 1 does not.
            assertTrue(CommonUtils.isMenuTabType(m("{menuType:" + type + "}")));
        }
        assertFalse(CommonUtils.isMenuTabType(m("{menuType:1}")));
        // Type 11 with this apkUrl yields no tab, and neither does a non-tab type.
        assertNull(CommonUtils.getMenuTab(ctx, m("{menuId:5,menuType:11,apkUrl:'x-none:/a'}")));
        assertNull(CommonUtils.getMenuTab(ctx, m("{menuId:5,menuType:1}")));
    }

    @Test
    public void menuTabIconsCycleForArticleTabs() {
        CommonUtils.newsTabCount = 0;
        int[] seen = new int[5];
        for (int k = 0; k < 5; k++) {
            seen[k] = CommonUtils.getMenuTabImg(k % 2 == 0 ? "1" : "3");
        }
        // The expected icons depend on call position, not the argument. Starting from 0, the calls
        // give news, news2, pic and news3, and the fifth call returns the first icon again.
        assertArrayEquals(new int[] {R.drawable.main_tab_news_selector, R.drawable.main_tab_news2_selector,
                R.drawable.main_tab_pic_selector, R.drawable.main_tab_news3_selector,
                R.drawable.main_tab_news_selector}, seen);
    }

    @Test
    public void downloadCellHandsTheGameUrlToTheDownloadManager() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        MobileGameModel game = new MobileGameModel();
        game.setDownloadUrl("http://t/g.apk");
        // Type 13 builds a download cell tied to the given game.
        View cell = CommonUtils.buildMenuPage(Arrays.asList(m("{menuId:1,menuType:13}")), "9", a,
                new LinearLayout(a), game).get(0);
        assertEquals("下载游戏", ((TextView) cell.findViewById(R.id.menuTv)).getText().toString());
        cell.findViewById(R.id.downloadGameBigBt).performClick();
        assertEquals(1, shadowOf(a.getSystemService(DownloadManager.class)).getRequestCount());
        // The click queues exactly one DownloadManager request and tags the game's download
        // position.
        assertEquals("攻略详情页", game.getDownloadPotion());
    }

    @Test
    public void badgeShowsItsCountOnItsTargetAndHidesAtZero() {
        LinearLayout parent = new LinearLayout(ctx);
        TextView target = new TextView(ctx);
        parent.addView(new View(ctx));
        parent.addView(target);
        // addBadge replaces the target at its index (1) with a frame holding the target first and
        // the badge second.
        CYouBadgeView badge = CommonUtils.addBadge(ctx, target);
        ViewGroup frame = (ViewGroup) parent.getChildAt(1);
        assertSame(target, frame.getChildAt(0));
        assertSame(badge, frame.getChildAt(1));
        String seen = "";
        for (int n : new int[] {5, 99, 100, 0}) {
            CommonUtils.controlBadge(badge, n);
            seen += badge.getVisibility() + ":" + badge.getText() + " ";
        }
        // 0 is VISIBLE and 8 is GONE. 100 displays as "99+", and a count of 0 hides the badge but
        // keeps its last text.
        assertEquals("0:5 0:99 0:99+ 8:99+ ", seen);
        CommonUtils.controlBadge(target, 0);
        // A plain view passed with 0 becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, target.getVisibility());
    }

    @Test
    public void shortcutsAreAskedOfTheLauncher() {
        // Even with a null icon argument, the add broadcast carries an icon resource (checked
        // below).
        CommonUtils.addShortCut(ctx, null, "42", "游戏");
        CommonUtils.delShortcut(ctx, "42", "游戏");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent add = sent.get(0), open = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The expected value is the action + name "游戏" + duplicate false + push_content_id "42" +
        // the target page.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT游戏false42StrategyDetailActivity", add.getAction()
                + add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + add.getBooleanExtra("duplicate", true)
                + open.getStringExtra("push_content_id") + target(open));
        assertNotNull(add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
        assertEquals(StrategyDetailActivity.class.getName(), ctx.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // The shortcut's intent opens StrategyDetailActivity with the name as its title.
        Activity page = Robolectric.buildActivity(StrategyDetailActivity.class, open).setup().get();
        assertEquals("游戏", ((TextView) page.findViewById(R.id.global_title_text)).getText().toString());
        assertTrue(sent.get(1).getAction().endsWith("UNINSTALL_SHORTCUT"));
        // the launcher removes the shortcut whose name and intent match the added ones
        assertEquals("游戏", sent.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Intent has no value equality, so the two intents are compared through toUri.
        assertEquals(open.toUri(0), ((Intent) sent.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).toUri(0));
    }

    @Test
    public void smallHelpers() {
        assertNotNull(CommonUtils.isInstalledApk(ctx, ctx.getPackageName()));
        assertNull(CommonUtils.isInstalledApk(ctx, "x.y"));
        assertNull(CommonUtils.isInstalledApk(ctx, ""));
        // 129600000 ms is 36 hours after the epoch, which falls on the second day in zones from
        // UTC-12 to UTC+11.
        assertEquals("1970-01-02", CommonUtils.dateFormat(129600000L));
        GradientDrawable shape = (GradientDrawable) CommonUtils.newShape(2, 5, 0, 0xffff0000);
        // Checks the fill colour and a corner radius of 5.0.
        assertEquals(0xffff0000 + "5.0", shape.getColor().getDefaultColor() + "" + shape.getCornerRadius());
        Drawable n = new ColorDrawable(1), p = new ColorDrawable(2);
        StateListDrawable s = CommonUtils.newSelector(ctx, n, p, null, null);
        s.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});
        // The pressed and enabled state picks the pressed drawable, and enabled alone picks the
        // normal one.
        assertSame(p, s.getCurrent());
        s.setState(new int[] {android.R.attr.state_enabled});
        assertSame(n, s.getCurrent());
        assertEquals(R.drawable.ic_launcher, CommonUtils.getDrawableByPicName(null, ctx));
        assertEquals(R.drawable.def_channel, CommonUtils.getDrawableByPicName("def_channel", ctx));
        // null maps to ic_launcher, and an unknown name maps to 0.
        assertEquals(0, CommonUtils.getDrawableByPicName("nothing", ctx));
        assertEquals(R.string.app_name, CommonUtils.getResByName("app_name", ctx, "string"));
    }

    @Test
    public void readyIntentOpensEachTypeWithItsExtras() throws Exception {
        String seen = "";
        for (String type : "1 2 3 4 6 7 9 10 14 15 16 17".split(" ")) {
            Intent i = CommonUtils.readyMyIntent(ctx, m("{menuId:7,menuName:攻略分类,"
                    + "pageUrl:'http://www.telnovel.com/p',menuType:" + type + "}"));
            // addsort is false for every type.
            assertFalse(i.getBooleanExtra("addsort", true));
            seen += target(i) + " ";
        }
        // The page for each type, in the order of the list above.
        assertEquals("NewsListActivity VideoListActivity StrategyGroupActivity WebViewActivity StrategyPicActivity "
                + "StrategyPicGroupActivity VideoLiveListActivity gift.GiftDetailActivity BaidubaikeActivity "
                + "CommunityFragmentActivity ActivityCenterActivity CommunityFragmentActivity ", seen);
        Intent gifts = CommonUtils.readyIntent(ctx, m("{menuId:7,menuType:10,isList:true}"));
        // The expected value is GiftListActivity + game_code "1001" + type 8 + strategy_menu_id
        // "7".
        assertEquals("GiftListActivity100187", target(gifts) + gifts.getStringExtra("game_code")
                + gifts.getIntExtra("type", 0) + gifts.getStringExtra("strategy_menu_id"));
        Channel ch = (Channel) CommonUtils.readyIntent(ctx, m("{menuId:7,menuName:v,strategyId:s,menuType:2}"))
                .getSerializableExtra("extra_channel");
        // The expected value is id 7 + strategyId s + game code 1001 + name v + channel type 2.
        assertEquals("7s1001v2", ch.getId() + ch.getStrategyId() + ch.getGameCode() + ch.getName()
                + ch.getChannelType());
        // A static field set as a side effect of the type 3 call in the loop above.
        assertEquals("7", StrategyGroupActivity.Strategy_GROUP_MENU_ID);
        assertEquals("http://p", CommonUtils.readyIntent(ctx, m("{menuId:7,menuType:14,pageUrl:'http://p'}"))
                .getStringExtra("url"));
    }

    @Test
    public void readyIntentHasNoPageForUnusableMenus() throws Exception {
        assertNull(CommonUtils.readyMyIntent(ctx, null));
        for (String json : new String[] {"{menuType:1}", "{menuId:'',menuType:1}", "{menuId:1,menuType:5}",
            "{menuId:1,menuType:4}", "{menuId:1,menuType:14}", "{menuId:1,menuType:11,apkUrl:'x-none:/a'}",
            "{menuId:1,menuType:18,apkUrl:'x-none:/a'}"}) {
            // Gives null for a missing or empty menuId, an unknown type, types 4 and 14 without
            // pageUrl, and types 11 and 18 with this apkUrl.
            assertNull(json, CommonUtils.readyMyIntent(ctx, m(json)));
        }
        // The latest toast reports that no handling module was found.
        assertEquals("没有找到相关的处理模块", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuPageBuildsRowsOfThreeAndHidesUnusedCells() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        LinearLayout ll = new LinearLayout(a);
        List<StrategyMenu> seven = Collections.nCopies(7, m("{menuId:1,menuType:1}"));
        CommonUtils.buildMenuPage(seven, "9", a, ll, null);
        // A second build into the same container still leaves 3 rows, so the builder clears the
        // container before adding.
        assertEquals(7, CommonUtils.buildMenuPage(seven, "9", a, ll, null).size());
        assertEquals(3, ll.getChildCount());
        ViewGroup last = (ViewGroup) ll.getChildAt(2);
        // Seven cells fill 3 rows of three. In the last row the used cell is VISIBLE (0), the two
        // spare cells are INVISIBLE (4), and the download button of the used cell is GONE (8).
        assertEquals("0 4 4 8", last.getChildAt(0).getVisibility() + " " + last.getChildAt(1).getVisibility() + " "
                + last.getChildAt(2).getVisibility() + " "
                + last.getChildAt(0).findViewById(R.id.downloadGameBigBt).getVisibility());
        // With "4" instead of "9" no cells are returned, and the container keeps its three rows.
        assertTrue(CommonUtils.buildMenuPage(seven, "4", a, ll, null).isEmpty());
        assertEquals(3, ll.getChildCount());
        assertNull(CommonUtils.buildMenuPage(new ArrayList<StrategyMenu>(), "9", a, ll, null));
        // An empty or null menu list gives null.
        assertNull(CommonUtils.buildMenuPage(null, "9", a, ll, null));
    }
}
