package com.telnovel.game.gift;

import com.telnovel.game.TitlePageActivity;

/**
 * 礼包详情 (extras game_code, gift_id, gift_name, strategy_menu_id)
 */
public class GiftDetailActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("gift_name");
    }
}
