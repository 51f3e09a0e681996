/*
 * Builds the start page: inflates the layout, stores the app name as the current tab name, shows
 * the title bar without its back button, then passes the menus read from the raw JSON resource to
 * CommonUtils.buildMenuPage to fill the menu layout. readMenus never throws for a bad resource; it
 * logs the error and returns the list, which is empty when the read or the array parse fails.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.L;
import com.telnovel.game.view.GlobalTitleView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The start page: the title bar and the grid of the app's menus (res/raw/main_menus.json), rows
 * of three; a tap on a menu opens its page.
 */
public class MainActivityNew extends Activity {

    private static final String TAG = "MainActivityNew";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main);
        MainApplication.currentTabName = getString(R.string.app_name);

        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.main_title_view);
        titleView.setTitle(R.string.app_name);
        titleView.setBackVisible(false);

        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.main_menu_layout);
        CommonUtils.buildMenuPage(readMenus(), "9", this, menuLayout, null);
    }

    /**
     * The menus of res/raw/main_menus.json (a JSON array of StrategyMenu objects); none when the
     * file cannot be read.
     */
    private List<StrategyMenu> readMenus() {
        List<StrategyMenu> menus = new ArrayList<StrategyMenu>();
        InputStream in = getResources().openRawResource(R.raw.main_menus);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks until read returns -1, so the text is decoded
            // as UTF-8 in one piece and no multi-byte character is split across chunks.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects come back null from optJSONObject and then from
                // createFromJSON, so they are skipped.
                StrategyMenu menu = StrategyMenu.createFromJSON(array.optJSONObject(i));
                if (menu != null) {
                    menus.add(menu);
                }
            }
        } catch (IOException e) {
            L.e(TAG, "main_menus unreadable: " + e);
        } catch (JSONException e) {
            L.e(TAG, "main_menus malformed: " + e);
        } finally {
            // Runs on success and on both failures, so the raw resource stream is closed either
            // way.
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
        return menus;
    }
}
