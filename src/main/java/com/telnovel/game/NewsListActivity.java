package com.telnovel.game;

/**
 * 新闻列表 (extras title, type, id, strategy_id, game_code)
 */
public class NewsListActivity extends TitlePageActivity {
}
