/*
 * Checks the app's library-level jobs against the local TestSupport server: the HeaderImageInfo
 * factories that turn JSON, ads and albums into banner entries, the photo, player-info, video-list
 * and danmaku parsers, and WebService GET and POST. Asynchronous answers are awaited with
 * TestSupport.idleUntil, which idles until a condition holds or the timeout in milliseconds runs
 * out and reports which happened. handler() gives each request a two-slot array: slot 0 gets the
 * status code followed by the body on success, and slot 1 gets the failure text. Every expected
 * URL is built from the shared BASE, so all assertions depend on the one server instance.
 */
package com.telnovel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.bean.*;
import com.telnovel.game.net.WebService;
import com.telnovel.game.parse.*;
import com.telnovel.game.util.UploadRequestHeader;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.*;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import passport.PassportToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibJobsTest {
    /**
     * Read once at class load, so the server is running before the first test and every URL here
     * points at it.
     */
    static final String BASE = TestSupport.server().getBaseUrl();

    /**
     * Title is set to the id and count is fixed at 3, so a header entry showing "1" and 3 proves
     * the album's title and count were copied; only the two covers vary between calls.
     */
    static Album album(String id, String middle, String big) {
        var a = new Album();
        a.setId(id);
        a.setTitle(id);
        a.setCount(3);
        a.setMiddleCover(middle);
        a.setBigCover(big);
        return a;
    }

    /**
     * Joins every field in a fixed order (title, type, imageData, imageUrl, strategyId, sort, id,
     * showType, isAd), and a null field prints as "null", so one string compares a whole entry;
     * "T2DUnullnullnullnullfalse" reads as title T, type 2, data D, url U, the next four null, not
     * an ad.
     */
    static String f(HeaderImageInfo h) {
        return h.getTitle() + h.getType() + h.getImageData() + h.getImageUrl() + h.getStrategyId() + h.getSort() + h.getId()
                + h.getShowType() + h.isAd();
    }

    @Test
    public void headerFactoriesAndAlbumCoverAskedOnce() throws Exception {
        // createFromJSON reads only the lower-case keys title, type, imagedata and imageurl,
        // leaving the other five fields null.
        assertEquals("T2DUnullnullnullnullfalse", f(HeaderImageInfo.createFromJSON(new JSONObject("{title:T,type:2,imagedata:D,imageurl:U}"))));
        // The command form maps linkType to type, link to imageData and sort to sort.
        assertEquals("T4LUL5nullnullfalse", f(HeaderImageInfo.createFromCmmdJSON(new JSONObject("{title:T,imageUrl:U,linkType:4,link:L,sort:5}"))));
        // The strategy form takes its title from description, data from linkData and url from
        // picUrl, and is the only factory here that fills strategyId, id and showType: T, 4, D, P,
        // S, 5, 7, 1.
        assertEquals("T4DPS571false", f(HeaderImageInfo.createFromStrategyJSON(
                new JSONObject("{description:T,linkType:4,linkData:D,picUrl:P,strategyId:S,id:7,sort:5,showType:1}"))));
        var ad = new Advertising();
        ad.words = "W";
        ad.urlAndroid = "A";
        ad.picUrl = "P";
        ad.turn = 3;
        var adInfo = HeaderImageInfo.createFromAdvertising(ad);
        // An advertising entry gets type 1, words as title, urlAndroid as data, picUrl as url and
        // turn as sort, and is the only one marked as an ad.
        assertEquals("W1APnull3nullnulltrue", f(adInfo));
        // Bitmap is Parcelable rather than Serializable, so the write below succeeds only if the
        // entry leaves its default bitmap out of its serialized form.
        adInfo.setDefaultBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(adInfo); // e.g. as an intent extra
        var ye = new GoodYe();
        ye.setCustom(new GoodYe.Custom());
        ye.getCustom().setAd_title("Y");
        ye.getCustom().setAd_url("U");
        // A GoodYe ad fills just title and url from its custom part and, unlike an Advertising
        // entry, is not flagged as an ad.
        assertEquals("YnullnullUnullnullnullnullfalse", f(HeaderImageInfo.createFromYeAd(ye)));

        var c = RuntimeEnvironment.getApplication();
        Album none = album("101", "null", "");
        // Five albums probe cover choice: middle cover present, middle empty, middle "NULL" with
        // big null, middle "null" with big empty, and both covers null.
        var l = HeaderImageInfo.createFromSquareJiong(new ArrayList<>(List.of(
                album("1", "M", "B"), album("2", "", "B"), album("3", "NULL", null), none, album("9001", null, null))), c);
        // Only the fourth entry gets its url later, from the server's photo list for album 101, so
        // the test waits up to 15 s for it.
        assertTrue(TestSupport.idleUntil(() -> l.get(3).getImageUrl() != null, 15000));
        assertEquals(BASE + "/img/p101-1.png", l.get(3).getImageUrl());
        // "MBnull13": a usable middle cover wins, an empty middle falls back to the big cover,
        // "NULL" with no big cover leaves no url, and title "1" plus count 3 come from the album.
        assertEquals("MBnull13", l.get(0).getImageUrl() + l.get(1).getImageUrl() + l.get(2).getImageUrl() + l.get(0).getTitle() + l.get(0).getCount());
        // A second list built from the same album object, whose first lookup has already been
        // answered.
        var again = HeaderImageInfo.createFromSquareJiong(new ArrayList<>(List.of(none)), c).get(0);
        // A condition that is never true turns idleUntil into a plain 500 ms idle, so any late
        // lookup would land before the check below.
        TestSupport.idleUntil(() -> false, 500);
        // Both the repeated album and album 9001 end with no url.
        assertEquals("nullnull", again.getImageUrl() + l.get(4).getImageUrl());
    }

    @Test
    public void factoriesAndParsersRejectNullAndBadInput() {
        // A null album list gives an empty list rather than an exception, even with a null
        // context.
        assertTrue(HeaderImageInfo.createFromSquareJiong(null, null).isEmpty());
        assertNull(HeaderImageInfo.createFromJSON(null));
        assertNull(HeaderImageInfo.createFromCmmdJSON(null));
        assertNull(HeaderImageInfo.createFromStrategyJSON(null));
        // The first photo's url is returned only when success is 1 and picUrl is non-empty;
        // non-JSON input also yields null.
        assertNull(PhotoListParser.parseFirstPhotoPicUrl("{success:1,data:{photo:[{picUrl:''}]}}"));
        assertNull(PhotoListParser.parseFirstPhotoPicUrl("{success:0,data:{photo:[{picUrl:X}]}}"));
        assertNull(PhotoListParser.parseFirstPhotoPicUrl("<html>"));
        // A non-zero Code or unparsable text still gives a response object with no bean, while
        // null input gives no response at all.
        assertNull(PlayerInfoParser.parsePlayerinfoResponse("{Code:1,Message:m,Data:{}}").getPlayeyInfoBean());
        assertNull(PlayerInfoParser.parsePlayerinfoResponse(null));
        assertNull(PlayerInfoParser.parsePlayerinfoResponse("oops").getPlayeyInfoBean());
        var p = new MyVideoListParser();
        // parseToList answers success 0, broken JSON and null with an empty list, never null.
        assertTrue(p.parseToList("{success:0,data:{total:'1',video:[{}]}}", null).isEmpty());
        assertTrue(p.parseToList("[", null).isEmpty());
        assertTrue(p.parseToList(null, null).isEmpty());
        // A missing or empty total still lets the video through, and p.total + 1 printing 1 shows
        // the total then reads as 0.
        assertEquals("1 1 1", p.parseToList("{success:1,data:{video:[{}]}}", null).size() + " "
                + p.parseToList("{success:1,data:{total:'',video:[{}]}}", null).size() + " " + (p.total + 1));
        // A parser with no data source parses to an empty collection.
        assertEquals(0, new CYouDanmakuParser().parse().size());
    }

    @Test
    public void playerInfoParserReadsProfile() {
        // Code and Message come from the top level, the profile fields from Data.userExt.
        var r = PlayerInfoParser.parsePlayerinfoResponse(
                "{Code:0,Message:ok,Data:{userExt:{id:5,serverName:S,sexual:2,nickName:N,contact:C,updateTime:U}}}");
        var b = r.getPlayeyInfoBean();
        assertEquals("0ok5S2NCU", r.getCode() + r.getMessage() + b.getId() + b.getServerName() + b.getSexual() + b.getNickName() + b.getContact() + b.getUpdateTime());
    }

    @Test
    public void videoListParserReadsAnswer() {
        var p = new MyVideoListParser();
        // The quoted total '45' becomes the number 45, and the second video parses even without a
        // cover.
        var l = p.parseToList("{success:1,data:{total:'45',video:[{title:A,cover:C},{title:B}]}}", null);
        assertEquals("45AC2", p.total + l.get(0).getTitle() + l.get(0).getCover() + l.size());
    }

    @Test
    public void danmakuParserSkipsUnusableEntries() throws Exception {
        // Six entries: only those with both content and a timePoint of zero or more survive, so
        // the entry without content, the one without a time, the one at -1 and the bare number 7
        // are all dropped.
        var src = new JSONSource("[{timePoint:1500,content:hi},{timePoint:9},{content:x},{timePoint:-1,content:x},7,{timePoint:0,content:yo}]");
        String out = "";
        // The instance initializer sets the protected context, display density and data source
        // that parse() reads, since no loader supplies them here.
        for (BaseDanmaku x : new CYouDanmakuParser() {
            {
                mContext = new DanmakuContext();
                mDispDensity = 1.6f;
                mDataSource = src;
            }
        }.parse().getCollection()) {
            out += x.time + ":" + x.text + ":" + x.index + ":" + x.getType() + ":" + x.textSize + " ";
        }
        // Each kept item's index is its position in the source array (0 and 5), its type is 1 and
        // its text size is 25.0 at density 1.6.
        assertEquals("1500:hi:0:1:25.0 0:yo:5:1:25.0 ", out);
    }

    @Test
    public void webServiceGetsAndPostsPastTheKeyCheckOrFailsOffline() {
        // One two-slot result array per request, so the GET and POST answers cannot overwrite each
        // other.
        String[] get = new String[2], post = new String[2];
        WebService.requestGet(BASE + "/player/list?listType=3", null, handler(get));
        WebService.requestPost(BASE + "/album/details", "{albumId:'103'}", handler(post));
        assertTrue(TestSupport.idleUntil(() -> get[0] != null && post[0] != null, 15000));
        // The server turns away requests lacking the c and k headers, so a 200 here shows
        // WebService adds them.
        assertTrue(get[0].startsWith("200{\"success\":1"));
        assertTrue(post[0].contains("\"total\":3"));

        // With no active network the request fails before returning, which is why get[1] is
        // checked without idling.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity")).setActiveNetworkInfo(null);
        WebService.requestGet(BASE, null, handler(get));
        assertEquals("Network is Forbid 2G/3G,Wifi", get[1]);
    }

    @Test
    public void aUsersHeadersGoWithItsOwnRequestOnly() {
        // Each of the three tokens is derived from the user name with its own label.
        var u = new PPUserBean("amy", PassportToken.derive("ppinf", "amy"), PassportToken.derive("ppmdig", "amy"),
                PassportToken.derive("pprdig", "amy"));
        String[] mine = new String[2], next = new String[2];
        // The user's headers are passed to this one request only.
        WebService.requestPost(GlobleConstant.URL_PPUSERINFO, null, handler(mine), UploadRequestHeader.getRequestHeaders(u));
        assertTrue(TestSupport.idleUntil(() -> mine[0] != null, 15000));
        WebService.requestGet(GlobleConstant.URL_PPUSERINFO, null, handler(next));
        assertTrue(TestSupport.idleUntil(() -> next[0] != null, 15000));
        // The later request without headers gets Code 401, so the earlier headers did not carry
        // over.
        assertTrue(mine[0].contains("\"Code\":0") && next[0].contains("\"Code\":401"));
    }

    /**
     * Overrides the string-content callbacks; the array is the only channel back to the test
     * thread.
     */
    static AsyncHttpResponseHandler handler(String[] got) {
        return new AsyncHttpResponseHandler() {
            public void onSuccess(int code, String content) {
                got[0] = code + content;
            }

            public void onFailure(Throwable e, String content) {
                got[1] = content;
            }
        };
    }
}
