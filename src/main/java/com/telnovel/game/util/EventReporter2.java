package com.telnovel.game.util;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * Page statistics, handed to TalkingData.
 */
public class EventReporter2 {

    /**
     * Reports that the page pageName was opened. label: every caller passes null.
     */
    public static void onPageStart(Context context, String pageName, String label) {
        TCAgent.onPageStart(context, pageName);
    }
}
