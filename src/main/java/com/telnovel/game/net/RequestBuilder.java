package com.telnovel.game.net;

import com.telnovel.game.GlobleConstant;

/**
 * 构建原创中心的请求
 */
public class RequestBuilder {

    /**
     * 原创列表
     *
     * @param listType  1 玩家图集, 2 阵容截图, 3 玩家视频
     * @param orderType 1 按顶数排行, 2 最新
     * @param sex       0 全部, 1 男, 2 女
     * @param page      页码，从1开始
     * @param pageSize  每页条数
     */
    public static RequestManager.Request getPlayerListRequest(int listType, int orderType, int sex, int page,
            int pageSize) {
        String url = GlobleConstant.URL_PLAYER_LIST + "?listType=" + listType + "&orderType=" + orderType
                + "&sex=" + sex + "&page=" + page + "&pageSize=" + pageSize;
        return new RequestManager.Request(url, RequestManager.Request.METHOD_GET, null);
    }

    /**
     * 排行的刷新时间（小时）
     */
    public static RequestManager.Request getPlayerRefreshTimeRequest() {
        return new RequestManager.Request(GlobleConstant.URL_PLAYER_REFRESH_TIME,
                RequestManager.Request.METHOD_GET, null);
    }
}
