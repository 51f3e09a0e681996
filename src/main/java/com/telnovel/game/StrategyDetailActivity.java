package com.telnovel.game;

/**
 * 攻略详情: opened by the home-screen shortcut (extras PUSH_CONTENT_ID, "t" the game name, from_page)
 * and by the H5 pages' strategy-scheme links (extra "url").
 */
public class StrategyDetailActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("t");
    }
}
