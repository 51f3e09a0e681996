/*
 * The Recorder listener logs every callback it gets from RequestManager as one string, so a test
 * can compare the whole sequence with a list. run() sends a request through the app-wide manager
 * with a cache type and idles until the first callback arrives. Network state is switched through
 * the shadow ConnectivityManager to separate online and offline cache behaviour. The remaining
 * tests use FormationListParser, PlayerPhotoListAdapter and SecurityUtil directly, checking the
 * SecurityUtil output with the standard Java ciphers.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.adapt.PlayerPhotoListAdapter;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.encrypt.SecurityUtil;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.FormationListParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the community jobs rest on: cache types, parser, adapter rows, request headers. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    static {
        // Starts the server before any request is sent.
        TestSupport.server();
    }

    /** Records its calls; optionally refuses the cache. */
    private static class Recorder extends RequestManager.DataLoadListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Passed to setShouldSaveCache inside onSuccess, so the choice is made per answer once its
         * content is known; false leaves no cache time behind.
         */
        final boolean save;

        Recorder(boolean save) {
            this.save = save;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            setShouldSaveCache(save);
            calls.add("net " + content);
        }

        @Override
        public void onFailure(Throwable error, String errMsg) {
            calls.add("fail");
        }

        @Override
        public void onCacheLoaded(String content) {
            // The cache time is logged with the content, so a test can match it to getCacheTime.
            calls.add("cache " + getCacheTime() + " " + content);
        }
    }

    /**
     * Returns as soon as the first callback lands; the tests compare the whole list, expecting
     * exactly one.
     */
    private static Recorder run(RequestManager.Request request, boolean save, int cacheType) {
        Recorder r = new Recorder(save);
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).requestData(request, r, cacheType);
        assertTrue(TestSupport.idleUntil(() -> r.calls.size() > 0, 15000));
        return r;
    }

    @Test
    public void cacheTypes504And503AndShouldSaveCache() throws Exception {
        RequestManager rm = RequestManager.getInstance(RuntimeEnvironment.getApplication());
        RequestManager.Request time = RequestBuilder.getPlayerRefreshTimeRequest();
        String answer = "net {\"Code\":0,\"Message\":\"\",\"Data\":6}";
        assertEquals(List.of(answer), run(time, true, 504).calls); // nothing cached yet
        // A saved answer leaves a positive cache time.
        long stored = rm.getCacheTime(time);
        assertTrue(stored > 0);
        assertEquals(List.of(answer), run(time, true, 503).calls); // 503 never reads the cache
        assertEquals(List.of(answer), run(time, true, 504).calls); // online: the network answer alone
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        long stored2 = rm.getCacheTime(time);
        // answer.substring(3) drops "net", leaving " {...}", so the expected entry reads "cache
        // <time> {...}".
        assertEquals(List.of("cache " + stored2 + answer.substring(3)), run(time, true, 504).calls); // offline: the cache
        // Offline, type 503 gives a failure instead of falling back to the cache.
        assertEquals(List.of("fail"), run(time, true, 503).calls);
        shadowOf(cm).setActiveNetworkInfo(on);

        RequestManager.Request lastPage = RequestBuilder.getPlayerListRequest(2, 1, 0, 9, 20);
        // With saving refused the answer still arrives once.
        assertEquals(1, run(lastPage, false, 504).calls.size());
        assertEquals(0, rm.getCacheTime(lastPage)); // the listener said no

        HttpURLConnection bare = (HttpURLConnection) new URL(GlobleConstant.URL_PLAYER_LIST + "?listType=1").openConnection();
        assertEquals(403, bare.getResponseCode()); // the server refuses requests without c and k
    }

    @Test
    public void formationListParserGivesEmptyListsForBadInput() {
        FormationListParser parser = new FormationListParser();
        // A valid answer with one list entry gives one bean and sets total to 5.
        assertEquals(1, parser.parseToFormationList("{\"Code\":0,\"Data\":{\"total\":5,\"list\":[{\"id\":7}]}}", null).size());
        // Null, empty, malformed, a bare array, Code 1 and a missing Data each give an empty list.
        for (String bad : new String[]{null, "", "{oops", "[]", "{\"Code\":1,\"Data\":{\"total\":9}}", "{\"Code\":0}"}) {
            assertEquals(bad, 0, parser.parseToFormationList(bad, null).size());
        }
        assertEquals(5, parser.total); // only a valid answer sets the total
        // A valid but empty answer still yields an empty list and resets the total to 0.
        assertEquals(0, parser.parseToFormationList("{\"Code\":0,\"Data\":{\"total\":0,\"list\":[]}}", null).size());
        assertEquals(0, parser.total);
    }

    @Test
    public void adapterRowsCornersAndDingCounts() throws Exception {
        ArrayList<FormationBean> beans = new ArrayList<>();
        // Three beans with dingCount 1000, 999 and 0 fill two rows, the second with only its left
        // half.
        for (int ding : new int[]{1000, 999, 0}) {
            beans.add(FormationBean.createFromJSON(new JSONObject().put("id", ding).put("dingCount", ding)));
        }
        Context ctx = RuntimeEnvironment.getApplication();
        PlayerPhotoListAdapter adapter = new PlayerPhotoListAdapter(ctx, beans, "t", true);
        assertEquals(2, adapter.getCount());
        View row0 = adapter.getView(0, null, null);
        View row1 = adapter.getView(1, null, null);
        // Counts above 999 show as "999+", while 999 itself shows as written.
        assertEquals("NO:1 999+ NO:2 999", text(row0, R.id.tvLeftPos) + " " + text(row0, R.id.tvLeftPlayding) + " "
                + text(row0, R.id.tvRightPos) + " " + text(row0, R.id.tvRightPlayding));
        assertEquals("NO:3 0", text(row1, R.id.tvLeftPos) + " " + text(row1, R.id.tvLeftPlayding));
        assertEquals(View.GONE, row1.findViewById(R.id.tvRightPlayName).getVisibility());
        adapter.setNeedCorner(false);
        // Rebinding row 0 through the convert view after turning corners off hides the rank label.
        assertEquals(View.GONE, adapter.getView(0, row0, null).findViewById(R.id.tvLeftPos).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void headersDecryptBackWithTheMatchingKey() throws Exception {
        // desEncode must give Base64 of DES/ECB/PKCS5 ciphertext keyed with the 8 bytes of the key
        // string, which the lines below decrypt back.
        String imei = "9774d56d682e549c", random8 = "12345678";
        String c = SecurityUtil.desEncode(imei, random8);
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(random8.getBytes())));
        assertEquals(imei, new String(des.doFinal(Base64.decode(c, Base64.DEFAULT)), "UTF-8"));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String pub = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT).replace("\n", "\r"); // line breaks as in WebService
        // Eight key characters plus 16 hex digits of the MD5 make 24 bytes, well inside what a
        // 1024-bit PKCS1 key can encrypt.
        String plain = random8 + SecurityUtil.encryptMD5(imei).substring(0, 16);
        String k = SecurityUtil.rsaEncode(plain, pub);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals(plain, new String(rsa.doFinal(Base64.decode(k, Base64.DEFAULT)), "UTF-8"));
        // The standard MD5 digest of "abc", so encryptMD5 gives 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtil.encryptMD5("abc"));
    }
}
