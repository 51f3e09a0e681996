package com.telnovel.game.util;

import com.telnovel.game.MainApplication;
import com.tendcloud.tenddata.TCAgent;

/**
 * Click statistics, handed to TalkingData.
 */
public class BIStatistics {

    public static void setEvent(String eventId) {
        setEvent(eventId, null);
    }

    public static void setEvent(String eventId, String label) {
        TCAgent.onEvent(MainApplication.context, eventId, label);
    }
}
