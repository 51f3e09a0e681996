package com.telnovel.game.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.PPUserBean;

/**
 * Keeps the signed-in passport user in a one-row SQLite table of the app's database.
 */
public class DBUtil3X {

    private static final String DB_NAME = "telnovel_user.db";
    private static final String TABLE = "pp_user";

    private static class UserDbHelper extends SQLiteOpenHelper {

        UserDbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE
                    + " (uid TEXT NOT NULL, ppinf TEXT, ppmdig TEXT, pprdig TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The signed-in user, or null when nobody has signed in.
     */
    public static PPUserBean getLoginedUser() {
        UserDbHelper helper = new UserDbHelper(MainApplication.context);
        try {
            Cursor cursor = helper.getReadableDatabase().query(TABLE,
                    new String[] {"uid", "ppinf", "ppmdig", "pprdig"}, null, null, null, null, null, "1");
            try {
                if (cursor.moveToFirst()) {
                    return new PPUserBean(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3));
                }
                return null;
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
    }

    /**
     * Replaces the stored user with the one who has just signed in.
     */
    static void saveLoginedUser(PPUserBean user) {
        UserDbHelper helper = new UserDbHelper(MainApplication.context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("uid", user.getUid());
            values.put("ppinf", user.getPpinf());
            values.put("ppmdig", user.getPpmdig());
            values.put("pprdig", user.getPprdig());
            db.beginTransaction();
            try {
                db.delete(TABLE, null, null);
                db.insert(TABLE, null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            helper.close();
        }
    }
}
