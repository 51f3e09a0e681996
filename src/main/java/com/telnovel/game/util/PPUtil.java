package com.telnovel.game.util;

import android.content.Context;

import com.telnovel.game.bean.PPUserBean;

import passport.PassportSdk;

/**
 * Passport sign-in: asks the passport service for a user and keeps the signed-in one in DBUtil3X.
 */
public class PPUtil {

    public interface LoginCallback {
        void onLoginSuccess(PPUserBean ppUserBean);

        void onLoginFail(String msg);

        void onCancel();
    }

    /**
     * Shows the passport sign-in; a signed-in user is stored before the callback hears of it.
     */
    public static void passportAuth(Context context, final LoginCallback callback) {
        PassportSdk.login(context, new PassportSdk.Callback() {
            @Override
            public void onSuccess(String uid, String ppinf, String ppmdig, String pprdig) {
                PPUserBean user = new PPUserBean(uid, ppinf, ppmdig, pprdig);
                DBUtil3X.saveLoginedUser(user);
                callback.onLoginSuccess(user);
            }

            @Override
            public void onFail(String msg) {
                callback.onLoginFail(msg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public static boolean isLogined() {
        return getLoginedUser() != null;
    }

    public static PPUserBean getLoginedUser() {
        return DBUtil3X.getLoginedUser();
    }
}
