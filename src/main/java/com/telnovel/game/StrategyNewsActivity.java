package com.telnovel.game;

/**
 * 攻略分类 tab (extras strategy_id, req_menu_id, req_sub_menu)
 */
public class StrategyNewsActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return "攻略分类";
    }
}
