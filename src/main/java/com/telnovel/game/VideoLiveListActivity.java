package com.telnovel.game;

/**
 * 直播列表 (extras title, type, game_code, strategy_menu_id)
 */
public class VideoLiveListActivity extends TitlePageActivity {
}
