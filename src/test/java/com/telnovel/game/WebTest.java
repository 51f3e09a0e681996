package com.telnovel.game;

import static com.telnovel.game.WeiboShareActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.telnovel.game.BaidubaikeActivity.JsObject;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.util.BitmapHelper;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    static {
        TestSupport.server();
    }

    static final String ERR = "0加载失败，点击屏幕重新加载", NO_NET = "网络未连接，请检查网络设置";
    static final String P = "http://m.telnovel.com/p", N = "http://a.telnovel.com/n";
    static final String SUFFIX = "（分享自最强攻略客户端 #史上最强的游戏工具# 下载http://a.17173.com/gl/）";

    /** Picked images with no data column. */
    public static class Pics extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] {"_id"}); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Extras: name, value (String or Boolean) pairs. */
    static <T extends Activity> T start(Class<T> c, Object... extras) {
        Intent i = new Intent(getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Boolean) {
                i.putExtra((String) extras[k], (Boolean) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static WeiboShareActivity share(String flag, String title) {
        return start(WeiboShareActivity.class, WEIBO_CATEGORY, SINA_WEIBO, CATEGORY, flag, SHARE_TITLE, title,
                SHARE_CONTEXT, "C", SHARE_CONTEXT_ADDRESS, "U");
    }

    static void offline() {
        shadowOf(getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
    }

    static void signIn(WebViewClient c, WebView wv, String url) {
        c.shouldOverrideUrlLoading(wv, "app.17173://passport/login?rediretUrl=" + url);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("tom");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a method of a private class (JS bridge, file chooser). */
    static void call(Object o, String name, Object arg) throws Exception {
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1) {
                m.setAccessible(true);
                m.invoke(o, arg);
            }
        }
    }

    static String shown(Activity a, int emptyView) {
        return a.findViewById(emptyView).getVisibility() + text(a, R.id.empty_text) + ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types text: the count label + send enabled. */
    static String type(WeiboShareActivity s, String typed) {
        ((TextView) s.findViewById(R.id.weibo_public_et)).setText(typed);
        return text(s, R.id.limit_text_length) + s.findViewById(R.id.right_button).isEnabled();
    }

    static String rep(int n, char c) {
        return new String(new char[n]).replace('\0', c);
    }

    /** Presses send: the share recorded. */
    static String sent(WeiboShareActivity s) {
        s.findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        return ShareSDK.shares.get(ShareSDK.shares.size() - 1);
    }

    @Test
    public void activityCenterPage() throws Exception {
        ActivityCenterActivity a = start(ActivityCenterActivity.class, "URL", N, "CATEGORY", "CATE_TRADING_PAGE");
        WebView wv = a.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(wv);
        assertEquals(N, sw.getLastLoadedUrl());
        assertEquals(PhoneUtils.getDeviceUA(a), wv.getSettings().getUserAgentString());
        WebViewClient c = sw.getWebViewClient();
        c.shouldOverrideUrlLoading(wv, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        c.shouldOverrideUrlLoading(wv, N + ".apk");
        assertEquals(N + ".apk",
                shadowOf(shadowOf(a.getSystemService(DownloadManager.class)).getRequest(0)).getUri().toString());
        c.shouldOverrideUrlLoading(wv, "ftp://g.apk");
        assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
        signIn(c, wv, P);
        assertEquals(P, sw.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(P).contains("ppinf17173="));

        c.onPageFinished(wv, N);
        call(sw.getJavascriptInterface("shareurl"), "get", "{\"title\":\"T\",\"isShare\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View share = a.findViewById(R.id.global_title_right_custom_btn2);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertTrue(shadowOf(getApplication()).getLatestPopupWindow().isShowing());

        Uri[] chosen = new Uri[1];
        File f = new File(a.getCacheDir(), "p.jpg");
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80,
                new FileOutputStream(f));
        byte[] photo = Files.readAllBytes(f.toPath());
        Robolectric.setupContentProvider(Pics.class, "pics");
        shadowOf(a.getContentResolver()).registerInputStream(Uri.parse("content://pics/1"), new FileInputStream(f));
        // a photo goes up as a smaller copy and is kept as it is; no uri, no image or no path answers
        // null, so the page's chooser can be used again
        Uri[] picked = {Uri.fromFile(f), null, Uri.fromFile(new File(a.getCacheDir(), "none")), Uri.parse("content://pics/1")};
        Uri[] sent = {Uri.fromFile(new File(a.getCacheDir(), "upload/p.jpg")), null, null, null};
        for (int i = 0; i < picked.length; i++) {
            chosen[0] = Uri.EMPTY;
            call(sw.getWebChromeClient(), "openFileChooser", (ValueCallback<Uri>) u -> chosen[0] = u);
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(picked[i]));
            assertEquals(String.valueOf(picked[i]), sent[i], chosen[0]);
        }
        assertArrayEquals(photo, Files.readAllBytes(f.toPath()));

        a.findViewById(R.id.gobackIv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webViewPage() {
        WebViewActivity w = start(WebViewActivity.class, "CATEGORY", WebViewActivity.CATE_DEFAULT_ACTIVITY);
        WebView wv = w.findViewById(R.id.webView);
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains(".html?forActivity=forActivity&apptoken="
                + MainApplication.IMEI + "&t="));
        assertSame(w, shadowOf(wv).getJavascriptInterface("webGetAndroidData"));
        WebViewClient c = shadowOf(wv).getWebViewClient();
        c.onPageStarted(wv, shadowOf(wv).getLastLoadedUrl(), null);
        assertEquals(MainApplication.IMEI + "telnovel", w.getAppToken() + w.getPassportToken() + w.getChannal());
        c.shouldOverrideUrlLoading(wv, "telnovelgame://news?id=1");
        Intent link = shadowOf(w).getNextStartedActivity();
        assertEquals(Uri.parse("telnovelgame://news?id=1"), link.getData());
        assertEquals(StrategyDetailActivity.class.getName(), w.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertNotNull(link.getStringExtra("url"));
        CookieManager.getInstance().setCookie(N, "k=v");
        String g = "http://a.games.example/g";
        signIn(c, wv, g);
        assertEquals(g, shadowOf(wv).getLastLoadedUrl());
        assertEquals("k=v", CookieManager.getInstance().getCookie(N)); // other sites keep their cookies
        c.onPageStarted(wv, g, null);
        PPUserBean u = PPUtil.getLoginedUser();
        assertEquals("ppinf=" + u.getPpinf() + "&ppmdig=" + u.getPpmdig() + "&pprdig=" + u.getPprdig(),
                w.getPassportToken());
        c.onPageStarted(wv, P, null); // a page of another site reads no token
        assertEquals("", w.getAppToken() + w.getPassportToken());
        c.onPageFinished(wv, P);
    }

    @Test
    public void baikeLoadsWhenOnlineAndRetriesOnTap() {
        ConnectivityManager cm = getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo on = cm.getActiveNetworkInfo();
        offline();
        BaidubaikeActivity b = start(BaidubaikeActivity.class, "url", N);
        WebView wv = b.findViewById(R.id.webView);
        assertEquals(ERR + "哎呀，手机好像是没连上网~", shown(b, R.id.mobile_empty_view));
        assertNull(shadowOf(wv).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(on);
        b.findViewById(R.id.mobile_empty_view).performClick();
        assertEquals(View.GONE, b.findViewById(R.id.mobile_empty_view).getVisibility());
        assertEquals(N, shadowOf(wv).getLastLoadedUrl());
        ((JsObject) shadowOf(wv).getJavascriptInterface("jsObject")).pageBack();
        assertTrue(b.isFinishing());
    }

    @Test
    public void sharePopupOpensPlatformPageThatSendsOrIsGivenUp() {
        WebViewActivity w = start(WebViewActivity.class, "URL_ADDRESS", N,
                "title", "新闻", "need_title", false);
        w.findViewById(R.id.global_title_right_custom_btn2).performClick();
        PopupWindow pop = shadowOf(getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.share_sina).performClick();
        Intent i = shadowOf(w).getNextStartedActivity();
        ShareSDK.getPlatform(w, SinaWeibo.NAME).getDb().put("nickname", "小明");
        WeiboShareActivity s = Robolectric.buildActivity(WeiboShareActivity.class, i).setup().get();
        assertEquals("新浪微博小明新闻您还可以输入88个字", text(s, R.id.title) + text(s, R.id.username)
                + text(s, R.id.inside_text) + text(s, R.id.limit_text_length));
        assertEquals("-12个字false", type(s, rep(100, '中')));
        type(s, "好");
        assertTrue(pop.isShowing());
        assertEquals("SinaWeibo title=新闻 text=好//【新闻】" + N + SUFFIX + " imagePath= url=" + N, sent(s));
        assertFalse(pop.isShowing());

        s = Robolectric.buildActivity(WeiboShareActivity.class, i).setup().get();
        s.onBackPressed();
        assertFalse(s.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.general_dialog_sure).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void webViewErrorViewAndBackRules() {
        WebViewActivity w = start(WebViewActivity.class, "URL_ADDRESS", N);
        WebView wv = w.findViewById(R.id.webView);
        shadowOf(wv).getWebViewClient().onPageStarted(wv, N, null);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
        assertEquals(ERR + NO_NET, shown(w, R.id.mobile_empty_view));
        for (String cate : new String[] {WebViewActivity.CATE_SPLASH_AD, WebViewActivity.CATE_PUSH}) {
            w = start(WebViewActivity.class, "CATEGORY", cate);
            w.onBackPressed();
            assertTrue(w.isFinishing());
            assertEquals(MainActivityNew.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        }
        offline();
        w = start(WebViewActivity.class, "URL_ADDRESS", N);
        assertEquals(ERR + NO_NET, shown(w, R.id.mobile_empty_view));
    }

    @Test
    public void cookiesGoOnlyToHostsInTheBaseDomain() {
        ActivityCenterActivity a = start(ActivityCenterActivity.class, "URL", N);
        WebView wv = a.findViewById(R.id.webview);
        WebViewClient c = shadowOf(wv).getWebViewClient();
        CookieManager.getInstance().setCookie("http://site.org/", "k=v");
        signIn(c, wv, "http://telnovel.com/");
        for (String u : new String[] {"http://telnovel.com/", "http://a.b.telnovel.com/x", "http://eviltelnovel.com/",
            "http://telnovel.com.evil.org/"}) {
            c.shouldOverrideUrlLoading(wv, u);
            assertEquals(u, !u.contains("evil"), CookieManager.getInstance().getCookie(u) != null);
        }
        assertEquals("k=v", CookieManager.getInstance().getCookie("http://site.org/"));
    }

    @Test
    public void countsAsciiAsHalfAgainst140AndCutsThePreview() {
        WeiboShareActivity s = start(WeiboShareActivity.class, CATEGORY, OTHER_FLAG, SHARE_TITLE, "a",
                SHARE_CONTEXT, "", SHARE_CONTEXT_ADDRESS, "");
        assertEquals("140个字false", type(s, ""));
        assertEquals("您还可以输入139个字true", type(s, "a"));
        assertEquals("您还可以输入138个字true", type(s, "ab中"));
        assertEquals("您还可以输入0个字true", type(s, rep(280, 'a')));
        assertEquals("-1个字false", type(s, rep(281, 'a')));
        assertEquals(rep(58, 'a'), text(share(NEWS_FLAG, rep(58, 'a')), R.id.inside_text));
        assertEquals(rep(30, 'a') + "......", text(share(NEWS_FLAG, rep(59, 'a')), R.id.inside_text));
        assertEquals("满100%送", text(share(NEWS_FLAG, "满100%送"), R.id.inside_text)); // not percent-encoding
    }

    @Test
    public void eachCategoryHasItsText() {
        String[][] cases = {{NEWS_FLAG, "【T】U" + SUFFIX}, {VIDEO_FLAG, "分享最强攻略游戏视频：【T】U" + SUFFIX},
            {GIFT_FLAG, "我在17173手机客户端上领取了T U，数量有限，先到先得！" + SUFFIX},
            {MOBILE_GAME_FLAG, "我下载了《T》，这个游戏非常好玩，推荐你来也试试，下载地址：U" + SUFFIX},
            {JIONG_FLAG, "我分享了有趣的囧图【T】U" + SUFFIX},
            {MY_REPORT_FLAG, "我做了游戏诊断报告，分析出了我的游戏属性 U 你也来一份吧！ " + SUFFIX},
            {OTHER_FLAG, "CU"}, {STRATEGY_FLAG, SUFFIX}, {"", ""}};
        for (String[] c : cases) {
            assertEquals(c[0], "SinaWeibo title=T text=//" + c[1] + " imagePath=null url=U", sent(share(c[0], "T")));
        }
    }

    @Test
    public void videoShareWhoseSnapshotCannotBeSavedIsSentOnce() throws Exception {
        File pic = new File(getApplication().getCacheDir(), "v.png");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        new FileOutputStream(new File(getApplication().getCacheDir(), "share")).close(); // no folder for the snapshot
        WeiboShareActivity s = start(WeiboShareActivity.class, WEIBO_CATEGORY, SINA_WEIBO, CATEGORY, VIDEO_FLAG,
                SHARE_TITLE, "T", SHARE_CONTEXT, "C", SHARE_CONTEXT_ADDRESS, "U", SHARE_PIC_PATH, pic.getPath());
        int before = ShareSDK.shares.size();
        assertTrue(sent(s).endsWith("imagePath=" + pic.getPath() + " url=U"));
        assertEquals(before + 1, ShareSDK.shares.size());
    }

    @Test
    public void sampleSizeIsTheSmallestThatFitsTheScreen() {
        assertEquals(1, BitmapHelper.getSampleSizeAutoFitToScreen(480, 800, 480, 800));
        assertEquals(2, BitmapHelper.getSampleSizeAutoFitToScreen(480, 800, 481, 100));
        assertEquals(3, BitmapHelper.getSampleSizeAutoFitToScreen(480, 800, 1000, 2400));
        assertEquals(1, BitmapHelper.getSampleSizeAutoFitToScreen(0, 0, 1000, 2400));
    }
}
