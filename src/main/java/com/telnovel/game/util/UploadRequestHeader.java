package com.telnovel.game.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.bean.PPUserBean;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * The signed-in user's request headers for the account answers of the server, and the login check.
 */
public class UploadRequestHeader {

    /**
     * Headers uid, ppinf, ppmdig and pprdig of the user; null for a null user.
     */
    public static HashMap<String, String> getRequestHeaders(PPUserBean userBean) {
        if (userBean == null) {
            return null;
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("uid", userBean.getUid());
        headers.put("ppinf", userBean.getPpinf());
        headers.put("ppmdig", userBean.getPpmdig());
        headers.put("pprdig", userBean.getPprdig());
        return headers;
    }

    /**
     * Posts the signed-in user's headers to URL_PPUSERLOGIN; the answer is only logged.
     */
    public static void PPUserLoginValidate(Context context) {
        HashMap<String, String> headers = getRequestHeaders(DBUtil3X.getLoginedUser());
        if (headers == null) {
            L.d("用户未登录");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            client.addHeader(entry.getKey(), entry.getValue());
        }
        client.post(context, GlobleConstant.URL_PPUSERLOGIN, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                L.d("用户登录状态校验 onSuccess " + content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                L.d("用户登录状态校验 onFailure " + content);
            }
        });
    }
}
