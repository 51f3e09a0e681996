package com.telnovel.game.xinge.push;

/**
 * Push messages (XinGe). The app keeps only the extra that carries a pushed content's id, which
 * the start-page shortcut also uses.
 */
public class XinGePushReceiver {
    public static final String PUSH_CONTENT_ID = "push_content_id";
}
