package com.telnovel.game.util;

public class MainConfig {
    /** Cookie domain of the site's pages. */
    public static final String BaseDomain = ".telnovel.com";
    /** The app has the player community, so video uploads are offered. */
    public static final boolean HAS_PLAYER_COMMUNITY = true;
}
