/*
 * Robolectric tests for PPUtil.passportAuth sign-in and the sign-in and network gates on the
 * community page. answer replies to the latest AlertDialog with a typed name or Cancel, then idles
 * the main looper so the callback and any page start have run. signIn, next and logged are reused
 * by other tests; logged searches captured logcat for the login check messages.
 */
package com.telnovel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.UploadRequestHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    static {
        TestSupport.server();
    }

    /** Answers the passport dialog: OK with the name, or Cancel when name is null. */
    static void answer(String name) {
        // Expects a dialog to be showing already, opened by the preceding click or call.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (name == null) {
            d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) shadowOf(d).getView()).setText(name);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the outcome of the last callback as a string: "ok <uid>", "fail" or "cancel".
     */
    static class Rec implements PPUtil.LoginCallback {
        String got;
        public void onLoginSuccess(PPUserBean u) { got = "ok " + u.getUid(); }
        public void onLoginFail(String msg) { got = "fail"; }
        public void onCancel() { got = "cancel"; }
    }

    static String signIn(Activity a, String name) {
        Rec rec = new Rec();
        PPUtil.passportAuth(a, rec);
        answer(name);
        // Still null if no callback ran before the looper went idle.
        return rec.got;
    }

    static boolean logged(String text) {
        // Substring match against every log message captured so far.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    static String next(Activity a) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities.
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void uploadSignsInChecksLoginAndOpensChooser() {
        CommunityFragmentActivity a = Robolectric.setupActivity(CommunityFragmentActivity.class);
        a.findViewById(R.id.ivUploadDialog).performClick();
        answer("job1");
        assertEquals(".SelectPopupWindow", next(a));
        assertTrue(TestSupport.idleUntil(() -> logged("用户登录状态校验 onSuccess {\"Code\":0"), 15000));
    }

    @Test
    public void communityButtonsGateOnNetworkAndSignIn() {
        CommunityFragmentActivity a = Robolectric.setupActivity(CommunityFragmentActivity.class);
        a.findViewById(R.id.global_title_right_custom_btn).performClick();
        // An empty name and then Cancel must neither open a page nor sign in.
        answer("");
        a.findViewById(R.id.global_title_right_custom_btn).performClick();
        answer(null);
        assertNull(next(a));
        assertFalse(PPUtil.isLogined());

        signIn(a, "job1b");
        CommunityFragmentActivity b = Robolectric.setupActivity(CommunityFragmentActivity.class);
        // A page created after sign-in logs the login verification success.
        assertTrue(TestSupport.idleUntil(() -> logged("用户登录验证 onSuccess {\"Code\":0"), 15000));
        b.findViewById(R.id.global_title_right_custom_btn).performClick();
        assertEquals(".MyUploadFragmentActivity", next(b));

        ConnectivityManager cm = (ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the upload button only shows the no_net toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        b.findViewById(R.id.ivUploadDialog).performClick();
        assertEquals(b.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertNull(next(b));
    }

    @Test
    public void signInKeepsTheUserAndItsHeaders() {
        Activity a = Robolectric.setupActivity(Activity.class);
        assertNull(DBUtil3X.getLoginedUser());
        // With no user signed in there are no request headers.
        assertNull(UploadRequestHeader.getRequestHeaders(PPUtil.getLoginedUser()));
        // A blank name fails, and Cancel reports cancel; neither signs in.
        assertEquals("fail", signIn(a, " "));
        assertEquals("cancel", signIn(a, null));
        assertFalse(PPUtil.isLogined());

        assertEquals("ok amy", signIn(a, "amy"));
        assertEquals("amy", DBUtil3X.getLoginedUser().getUid());
        // A second sign-in replaces the stored user, and the pprdig header mirrors the bean's
        // value.
        assertEquals("ok bob", signIn(a, "bob"));
        PPUserBean u = PPUtil.getLoginedUser();
        assertEquals("bob", u.getUid());
        assertEquals(u.getPprdig(), UploadRequestHeader.getRequestHeaders(u).get("pprdig"));
    }
}
