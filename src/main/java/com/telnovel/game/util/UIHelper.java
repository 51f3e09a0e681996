package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class UIHelper {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the error's message, or a general one when it has none.
     */
    public static void toast(Context context, Throwable error) {
        String msg = error == null ? null : error.getMessage();
        toast(context, TextUtils.isEmpty(msg) ? "网络请求失败" : msg);
    }
}
