package com.telnovel.game;

/**
 * 全局常量：服务器地址与接口URL
 *
 * The host is a setting: the system property "telnovel.server" (e.g. http://127.0.0.1:PORT for the
 * content server in stubs/) must be set before this class loads.
 */
public class GlobleConstant {

    public static final String HOST = System.getProperty("telnovel.server", "http://api.telnovel.com");

    /** 用户登录状态校验 */
    public static final String URL_PPUSERLOGIN = HOST + "/user/login";
    /** 玩家资料 */
    public static final String URL_PPUSERINFO = HOST + "/user/info";
    /** 保存玩家资料 */
    public static final String URL_UP_USERINFO = HOST + "/user/update";
    /** 视频上传权限 */
    public static final String URL_PLAYER_AUTH = HOST + "/player/auth";

    /** 原创列表 (listType 1 玩家图集, 2 阵容截图, 3 玩家视频) */
    public static final String URL_PLAYER_LIST = HOST + "/player/list";
    /** 排行刷新时间（小时） */
    public static final String URL_PLAYER_REFRESH_TIME = HOST + "/player/refreshtime";
    /** 图集详情 (request 103) */
    public static final String URL_ALBUM_DETAILS = HOST + "/album/details";
    /** 评论数 (request 304) */
    public static final String URL_COMMENT_COUNTS = HOST + "/comment/counts";
}
