package com.telnovel.game;

import com.telnovel.game.bean.Channel;

/**
 * 视频列表: the channel to list comes as the "extra_channel" extra.
 */
public class VideoListActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        Channel channel = (Channel) getIntent().getSerializableExtra("extra_channel");
        return channel == null ? null : channel.getName();
    }
}
