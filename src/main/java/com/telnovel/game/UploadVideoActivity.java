/*
 * Shows the video upload page: a title bar with a fixed title.
 */
package com.telnovel.game;

/**
 * 上传视频
 */
public class UploadVideoActivity extends TitlePageActivity {

    @Override
    protected String getPageTitle() {
        return "上传视频";
    }
}
