package com.telnovel.game;

/**
 * 礼包列表 (extras game_code, type 8, strategy_menu_id)
 */
public class GiftListActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return "礼包";
    }
}
