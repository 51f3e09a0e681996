/*
 * Shows a full-screen selection window whose upload buttons come from the string array
 * R.array.upload_title, where each entry is "label:type" and types 1, 2 and 3 map to formation,
 * atlas and video. A tap on an upload button logs an event and, when online, asks the server
 * whether the account may upload. Formation and atlas go through isLock, which sends the
 * player-info request with the upload headers and may redirect to PlayInfoActivity when no profile
 * exists. Video goes through isLockVideo, which sends the player-auth request keyed by uid. On a
 * positive answer the matching upload screen opens, after a prompt about any saved draft, and this
 * window finishes.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.bean.PlayerInfoResponse;
import com.telnovel.game.parse.PlayerInfoParser;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.MainConfig;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a plain activity; the popup effect comes from stretching its window over the screen and
 * closing on touches that fall outside the panel.
 */
public class SelectPopupWindow extends Activity implements View.OnClickListener {

    private Button btnUploadAtlas, btnUploadFormation, btnUploadVideo,
            btnCancel;
    private LinearLayout layout;
    /**
     * Entries in the form label:type; onCreate turns each recognised type into one visible button.
     */
    private String mUploadTitle[];
    /**
     * Each flag lets its button start one request per window. Later taps on that button are
     * ignored, even after the request has ended.
     * A tap while offline starts no request, so it leaves its flag set.
     */
    private boolean isFirstUploadFormationClick = true;
    private boolean isFirstUploadAtlasClick = true;
    private boolean isFirstUploadVideoClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dialog);
        // Read once here; the array alone decides which upload buttons appear.
        mUploadTitle = getResources().getStringArray(R.array.upload_title);

        btnUploadFormation = (Button) this
                .findViewById(R.id.btn_upload_formation);
        btnUploadAtlas = (Button) this.findViewById(R.id.btn_upload_atlas);
        btnUploadVideo = (Button) this.findViewById(R.id.btn_upload_video);

        btnCancel = (Button) this.findViewById(R.id.btn_cancel);
        layout = (LinearLayout) this.findViewById(R.id.pop_layout);

        // All three buttons start hidden, so a type absent from the array leaves its button gone.
        btnUploadFormation.setVisibility(View.GONE);
        btnUploadAtlas.setVisibility(View.GONE);
        btnUploadVideo.setVisibility(View.GONE);

        for (int i = 0; i < mUploadTitle.length; i++) {
            // An entry without a colon aborts onCreate with an exception, and a non-numeric type
            // makes parseInt throw NumberFormatException.
            if (mUploadTitle[i].contains(":")) {
                // The type is the part after the first colon. For "X:2" the type is 2, the text
                // becomes "上传X" and the tag "X". A later entry with the same type overwrites the
                // earlier text and tag, and a type outside 1 to 3 matches no case and is skipped.
                int type = Integer.parseInt(mUploadTitle[i].split(":")[1]);
                String title = "上传" + mUploadTitle[i].split(":")[0];
                switch (type) {
                    case 1:
                        btnUploadFormation.setText(title);
                        // The bare label is kept as the tag, so onClick can report which upload
                        // was chosen.
                        btnUploadFormation.setTag(mUploadTitle[i].split(":")[0]);
                        btnUploadFormation.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        btnUploadAtlas.setText(title);
                        btnUploadAtlas.setTag(mUploadTitle[i].split(":")[0]);
                        btnUploadAtlas.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        btnUploadVideo.setText(title);
                        btnUploadVideo.setTag(mUploadTitle[i].split(":")[0]);
                        btnUploadVideo.setVisibility(View.VISIBLE);
                        break;
                }

            } else {
                throw new IllegalStateException("Illegal update_title");
            }

        }

        // 窗口铺满屏幕，点击弹出框之外的地方由onTouchEvent关闭窗口
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The click listener makes the panel consume its own taps, so only touches outside it
        // reach onTouchEvent.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(SelectPopupWindow.this.getApplicationContext(), "提示：点击窗口外部关闭窗口！",
                        Toast.LENGTH_SHORT).show();
            }
        });

        btnUploadFormation.setOnClickListener(this);
        btnUploadAtlas.setOnClickListener(this);
        btnUploadVideo.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    /**
     * Called for any touch that no view consumed; it closes the window on the first such event,
     * including ACTION_DOWN.
     */
    public boolean onTouchEvent (MotionEvent event){
        finish();
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_formation:
                if (isFirstUploadFormationClick) {
                    // The event name carries the button's tag, i.e. the label from the array.
                    BIStatistics.setEvent("上传记录/" + v.getTag());
                    isLock("formation");
                    isFirstUploadFormationClick = !CheckNetWorkStatus.isNetworkAvailable(this);
                }

                break;
            case R.id.btn_upload_atlas:
                if (isFirstUploadAtlasClick) {
                    BIStatistics.setEvent("上传记录/" + v.getTag());
                    // isLock only compares its name with "formation", so this string, or any
                    // other, takes the atlas path.
                    isLock("altas");
                    isFirstUploadAtlasClick = !CheckNetWorkStatus.isNetworkAvailable(this);
                }

                break;
            case R.id.btn_upload_video:
                if (isFirstUploadVideoClick) {
                    BIStatistics.setEvent("上传记录/" + v.getTag());
                    isLockVideo();
                    isFirstUploadVideoClick = !CheckNetWorkStatus.isNetworkAvailable(this);
                }

                break;
            case R.id.btn_cancel:
                // Cancel logs its own event and closes without any request.
                BIStatistics.setEvent("取消上传");
                finish();
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * Asks the player-auth endpoint, keyed only by uid and sent without the upload headers,
     * whether the account may upload video. A retcode of 0 opens UploadVideoActivity, after
     * offering the saved draft if one exists; any other retcode shows the locked-account notice.
     */
    private void isLockVideo() {
        boolean networkAvailable = CheckNetWorkStatus
                .isNetworkAvailable(SelectPopupWindow.this);
        if (networkAvailable) {
            String uid = PPUtil.getLoginedUser().getUid();
            // A new client for each call, so nothing added to other clients travels with this
            // request.
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.put("user", uid);

            mAsyncHttpClient.get(
                    SelectPopupWindow.this,
                    GlobleConstant.URL_PLAYER_AUTH,
                    params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            JSONObject json;
                            try {
                                json = new JSONObject(content);
                                // The "data" field is read as text and parsed again. For
                                // {"data":{"retcode":0}}, optString yields the inner object's
                                // text, which parses to retcode 0. A missing "data" gives an empty
                                // string, whose parse throws and ends in the catch with no message
                                // shown.
                                String data = json.optString("data");
                                JSONObject jsonData = new JSONObject(data);
                                // optInt gives 0 when retcode is missing, which also opens the
                                // upload.
                                int retcode = jsonData.optInt("retcode");

                                if (retcode == 0) {
                                    // Read with "" as the default, so an absent key behaves the
                                    // same as no saved draft.
                                    String saveString = SharedPreferenceManager.read(
                                            SelectPopupWindow.this.getApplicationContext(),
                                            "sp_name_default",
                                            "pref_key_upload_video_edit", "");

                                    // Any non-empty value under the video draft key brings up the
                                    // load question; an empty one opens the upload screen
                                    // directly.
                                    if (!saveString.equals("")) {
                                        Dialog dialog = DialogUtil.createCommonDialog(
                                                SelectPopupWindow.this,
                                                new DialogUtil.CustomDialogCallBack() {

                                                    @Override
                                                    public void OkClick() {
                                                        // This branch deletes the stored draft before
                                                        // opening the editor, so the draft is gone when the
                                                        // editor starts; CancelClick keeps it.
                                                        BIStatistics.setEvent("是否载入保存数据-否", null);
                                                        SharedPreferenceManager.clear(SelectPopupWindow.this
                                                                .getApplicationContext(),
                                                                "sp_name_default",
                                                                "pref_key_upload_video_edit");
                                                        startActivity(new Intent(SelectPopupWindow.this,
                                                                UploadVideoActivity.class));
                                                        finish();
                                                    }

                                                    @Override
                                                    public void CancelClick() {

                                                        BIStatistics.setEvent("是否载入保存数据-是", null);
                                                        startActivity(new Intent(SelectPopupWindow.this,
                                                                UploadVideoActivity.class));
                                                        finish();

                                                    }
                                                }, " ", "是否载入保存数据？", "否", "是");

                                        dialog.show();

                                    } else {
                                        startActivity(new Intent(SelectPopupWindow.this,
                                                UploadVideoActivity.class));
                                        finish();
                                    }

                                } else {
                                    ToastUtil.showMessageText(SelectPopupWindow.this,
                                            getString(R.string.lock_account));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {

                            // Only prints the body; the user sees no message.
                            System.out.println("onFailure content is " + content);

                        }

                    });

        } else {
            ToastUtil.showMessageText(this, getString(R.string.no_net));
        }
    }

    /**
     * Shared by formation and atlas: posts to the player-info endpoint with the user's upload
     * headers and no parameters. The answer is then routed three ways: locked account, missing
     * profile, or the upload screen chosen by name, with a draft prompt when a draft is saved.
     */
    private void isLock(final String name) {

        boolean networkAvailable = CheckNetWorkStatus.isNetworkAvailable(SelectPopupWindow.this);
        if (networkAvailable) {
            PPUserBean userBean = DBUtil3X.getLoginedUser();
            // A fresh client for each call, so the headers added below apply only to this request.
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

            // With no logged-in user, nothing is sent and a short toast says the user is not
            // logged in.
            if (userBean != null) {
                HashMap<String, String> headers = UploadRequestHeader
                        .getRequestHeaders(userBean);
                if (null != headers) {
                    for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter
                            .hasNext();) {
                        Map.Entry<String, String> entry = iter.next();
                        mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
                    }
                }

                // Posted with null params, so only the headers identify the user.
                mAsyncHttpClient.post(SelectPopupWindow.this, GlobleConstant.URL_PPUSERINFO, null, 
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String content) {
                                PlayerInfoResponse playerInfoResponse = PlayerInfoParser
                                        .parsePlayerinfoResponse(content);

                                // Code 405 only shows the locked-account notice and leaves the
                                // window open; every other code continues to the profile check.
                                if (playerInfoResponse.getCode() == 405) { // 账号被锁定
                                    ToastUtil.showMessageText(SelectPopupWindow.this,
                                            getString(R.string.lock_account));
                                }
                                else {
                                    // When the community flag is on and the server returns no
                                    // profile, the user is sent to PlayInfoActivity to fill one in
                                    // first. This path returns before super.onSuccess runs.
                                    if (playerInfoResponse.getPlayeyInfoBean() == null
                                            && MainConfig.HAS_PLAYER_COMMUNITY) {
                                        startActivity(new Intent(SelectPopupWindow.this,
                                                PlayInfoActivity.class));
                                        finish();
                                        return;
                                    } else {
                                        String saveString = "";
                                        // The draft key follows the name: "formation" reads the
                                        // formation screenshot draft, and any other name reads the
                                        // atlas strategy draft.
                                        if (name.equals("formation")) {
                                            saveString = SharedPreferenceManager.read(
                                                    SelectPopupWindow.this.getApplicationContext(),
                                                    "sp_name_default",
                                                    "pref_key_upload_formationscreenshot_edit",
                                                    "");
                                        } else {
                                            saveString = SharedPreferenceManager.read(
                                                    SelectPopupWindow.this.getApplicationContext(),
                                                    "sp_name_default",
                                                    "pref_key_upload_atlasstrategy_edit",
                                                    "");
                                        }

                                        // Same draft prompt as the video path. OkClick clears the
                                        // chosen draft key and then opens the editor; CancelClick
                                        // opens it with the draft kept. With no draft, the editor
                                        // opens directly.
                                        if (!saveString.equals("")) {
                                            Dialog dialog = DialogUtil.createCommonDialog(
                                                    SelectPopupWindow.this,
                                                    new DialogUtil.CustomDialogCallBack() {

                                                        @Override
                                                        public void OkClick() {

                                                            BIStatistics.setEvent("是否载入保存数据-否",
                                                                    null);
                                                            if (name.equals("formation")) {
                                                                SharedPreferenceManager
                                                                        .clear(SelectPopupWindow.this
                                                                                .getApplicationContext(),
                                                                                "sp_name_default",
                                                                                "pref_key_upload_formationscreenshot_edit");

                                                                startActivity(new Intent(
                                                                        SelectPopupWindow.this,
                                                                        UploadFormationScreenshotActivity.class));
                                                                finish();
                                                            } else {
                                                                SharedPreferenceManager
                                                                        .clear(SelectPopupWindow.this
                                                                                .getApplicationContext(),
                                                                                "sp_name_default",
                                                                                "pref_key_upload_atlasstrategy_edit");

                                                                startActivity(new Intent(
                                                                        SelectPopupWindow.this,
                                                                        UploadAtlasStrategyActivity.class));
                                                                finish();
                                                            }

                                                        }

                                                        @Override
                                                        public void CancelClick() {
                                                            BIStatistics.setEvent("是否载入保存数据-是",
                                                                    null);
                                                            if (name.equals("formation")) {
                                                                startActivity(new Intent(
                                                                        SelectPopupWindow.this,
                                                                        UploadFormationScreenshotActivity.class));
                                                                finish();
                                                            }

                                                            else {

                                                                startActivity(new Intent(
                                                                        SelectPopupWindow.this,
                                                                        UploadAtlasStrategyActivity.class));
                                                                finish();
                                                            }

                                                        }
                                                    }, " ", "是否载入保存数据？", "否", "是");

                                            dialog.show();

                                        } else {
                                            // Every branch that opens an editor also finishes this
                                            // window, so pressing back in the editor does not
                                            // return to the popup.
                                            if (name.equals("formation")) {
                                                startActivity(new Intent(SelectPopupWindow.this,
                                                        UploadFormationScreenshotActivity.class));
                                                finish();
                                            } else {
                                                startActivity(new Intent(SelectPopupWindow.this,
                                                        UploadAtlasStrategyActivity.class));
                                                finish();
                                            }
                                        }

                                    }
                                }

                                super.onSuccess(statusCode, headers, content);
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                            }
                        });

            } else {
                Toast.makeText(SelectPopupWindow.this, "用户未登录", Toast.LENGTH_SHORT).show();
            }

        } else {
            ToastUtil.showMessageText(this, getString(R.string.no_net));
        }
    }

}
