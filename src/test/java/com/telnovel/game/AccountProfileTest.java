/*
 * Robolectric tests for the upload chooser SelectPopupWindow, the player profile form
 * PlayInfoActivity and PlayerInfoParser. Most tests first sign in with AccountSignInTest.signIn,
 * using a user name whose outcome the assertions rely on: "locked" gets the lock toast, and
 * "noprofile" is sent to the profile form. They then click views and wait with
 * TestSupport.idleUntil for a dialog, a toast or the activity finishing. message and click always
 * act on the most recently created AlertDialog.
 */
package com.telnovel.game;

import static com.telnovel.game.AccountSignInTest.next;
import static com.telnovel.game.AccountSignInTest.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telnovel.game.bean.PlayerInfoResponse;
import com.telnovel.game.parse.PlayerInfoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
    static {
        // A static block, so it runs once when the class loads, before any test here.
        TestSupport.server();
    }

    static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog exists or the latest one was dismissed, so comparisons never
        // see null.
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
    }

    static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs work the click posted to the main looper before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static SelectPopupWindow chooser(String user) {
        SelectPopupWindow w = Robolectric.setupActivity(SelectPopupWindow.class);
        signIn(w, user);
        return w;
    }

    @Test
    public void chooserOffersTheSavedDraft() {
        SelectPopupWindow w = chooser("player");
        SharedPreferences sp = w.getSharedPreferences("sp_name_default", 0);
        // commit writes synchronously, so the chooser sees the draft when the button is clicked.
        sp.edit().putString("pref_key_upload_atlasstrategy_edit", "draft").commit();
        w.findViewById(R.id.btn_upload_atlas).performClick();
        assertTrue(TestSupport.idleUntil(() -> message().equals("是否载入保存数据？"), 15000));
        click(AlertDialog.BUTTON_POSITIVE);
        // Accepting the dialog both removes the saved draft and opens the upload page.
        assertFalse(sp.contains("pref_key_upload_atlasstrategy_edit"));
        assertEquals(".UploadAtlasStrategyActivity", next(w));
    }

    @Test
    public void chooserChecksTheAccount() {
        // For "locked", the first tap on each of the two buttons shows the lock_account toast.
        SelectPopupWindow w = chooser("locked");
        w.findViewById(R.id.btn_upload_formation).performClick();
        String lock = w.getString(R.string.lock_account);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1, 15000));
        assertEquals(lock, ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.btn_upload_video).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2, 15000));
        assertEquals(lock, ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.btn_upload_video).performClick();
        // A repeat tap on the video button must add no third toast within a second, and the
        // chooser must stay open.
        assertFalse(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 3, 1000));
        assertFalse(w.isFinishing());

        w = chooser("noprofile");
        w.findViewById(R.id.btn_upload_formation).performClick();
        // A final copy for the lambda, because w is reassigned above.
        SelectPopupWindow f = w;
        assertTrue(TestSupport.idleUntil(f::isFinishing, 15000));
        assertEquals(".PlayInfoActivity", next(w));
    }

    /**
     * Returns titles from getStringArray for every id, so the chooser can be fed malformed title
     * entries. titles is static because Robolectric constructs the activity itself, and the
     * Resources is built once and cached in res.
     */
    public static class BadTitles extends SelectPopupWindow {
        static String[] titles;
        Resources res;

        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            if (res == null) {
                res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return titles;
                    }
                };
            }
            return res;
        }
    }

    @Test
    public void chooserButtonsFollowUploadTitle() {
        SelectPopupWindow w = Robolectric.setupActivity(SelectPopupWindow.class);
        Button video = w.findViewById(R.id.btn_upload_video);
        assertEquals("上传玩家视频", video.getText().toString());
        assertEquals(View.VISIBLE, video.getVisibility());
        w.findViewById(R.id.btn_cancel).performClick();
        assertTrue(w.isFinishing());
        BadTitles.titles = new String[] {"阵容截图"};
        // An entry without a colon must make setup throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Robolectric.setupActivity(BadTitles.class));
        BadTitles.titles = new String[] {"阵容截图:x"};
        // A non-numeric part after the colon must throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> Robolectric.setupActivity(BadTitles.class));
    }

    static PlayInfoActivity form(String... fields) {
        PlayInfoActivity p = Robolectric.setupActivity(PlayInfoActivity.class);
        int[] ids = {R.id.etPlayinfoNickname, R.id.etPlayinfoServer, R.id.etPlayinfoContact};
        // Fills nickname, server and contact in that order; fields past the arguments keep their
        // initial text.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) p.findViewById(ids[i])).setText(fields[i]);
        }
        return p;
    }

    @Test
    public void profileIsSavedAndLoaded() {
        // Signs in first, so the save below runs for that user.
        signIn(Robolectric.setupActivity(SelectPopupWindow.class), "job3");
        PlayInfoActivity p = form("小红", "二区", "qq2");
        ((RadioButton) p.findViewById(R.id.etPlayinfoFemale)).setChecked(true);
        p.findViewById(R.id.global_title_right_custom_btn).performClick();
        assertTrue(TestSupport.idleUntil(p::isFinishing, 15000));

        // A fresh form must load the saved profile, including the female radio button.
        PlayInfoActivity q = form();
        EditText nick = q.findViewById(R.id.etPlayinfoNickname);
        assertTrue(TestSupport.idleUntil(() -> nick.getText().toString().equals("小红"), 15000));
        assertTrue(((RadioButton) q.findViewById(R.id.etPlayinfoFemale)).isChecked());
        q.onBackPressed();
        assertTrue(q.isFinishing());
    }

    @Test
    public void profileFormAsksAndReports() {
        signIn(Robolectric.setupActivity(SelectPopupWindow.class), "job3b");
        PlayInfoActivity p = form("小明", "", "qq");
        p.findViewById(R.id.global_title_right_custom_btn).performClick();
        // An empty server is rejected locally: the dialog is checked at once, with no wait.
        assertTrue(message().startsWith("对不起"));
        p.onBackPressed();
        // Back asks for confirmation: the positive answer keeps the page, and the negative one
        // finishes it.
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(p.isFinishing());
        p.onBackPressed();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(p.isFinishing());

        // A single space passes the local check, but the failure comes back as a toast and the
        // page stays open.
        PlayInfoActivity q = form("小明", " ", "qq");
        q.findViewById(R.id.global_title_right_custom_btn).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传失败原因：缺少server".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(q.isFinishing());
    }

    @Test
    public void parserReadsCodeDataAndUserExt() {
        assertNull(PlayerInfoParser.parsePlayerinfoResponse(null));
        // A non-zero Code still gives Code and Message but no player bean.
        PlayerInfoResponse r = PlayerInfoParser.parsePlayerinfoResponse("{\"Code\":405,\"Message\":\"锁定\"}");
        assertEquals(405, r.getCode());
        assertEquals("锁定", r.getMessage());
        assertNull(r.getPlayeyInfoBean());
        // Empty Data yields no bean, while a userExt object yields one whose missing contact reads
        // as "".
        assertNull(PlayerInfoParser.parsePlayerinfoResponse("{\"Code\":0,\"Data\":{}}").getPlayeyInfoBean());
        r = PlayerInfoParser.parsePlayerinfoResponse("{\"Data\":{\"userExt\":{\"id\":\"7\",\"nickName\":\"n\"}}}");
        assertEquals("7", r.getPlayeyInfoBean().getId());
        assertEquals("", r.getPlayeyInfoBean().getContact());
    }
}
