/*
 * Shows a text as a short toast in the given context.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessageText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
