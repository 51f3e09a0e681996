package com.telnovel.game.bean;

import android.content.Intent;

/**
 * A tab of a tab bar: its title, its icon (a drawable id) and the page it opens.
 */
public class TabItem {
    private String title;
    private int icon;
    private Intent intent;

    public TabItem(String title, int icon, Intent intent) {
        this.title = title;
        this.icon = icon;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
