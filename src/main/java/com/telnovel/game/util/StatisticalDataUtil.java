package com.telnovel.game.util;

import com.telnovel.game.MainApplication;
import com.tendcloud.tenddata.TCAgent;

/**
 * Content statistics, handed to TalkingData.
 */
public class StatisticalDataUtil {

    /** What kind of content was used. */
    public enum ItemType {
        NEWS, VIDEO, WALKTHROUGH_CONTENT, PICTURE, LIVE
    }

    /** What was done with it. */
    public enum OperatorType {
        VIEW
    }

    /**
     * Reports an operation on an item as the event "OPERATOR/ITEMTYPE" (e.g. "VIEW/NEWS") with the
     * label "name:id:gameCode". The four extra fields are empty from every caller.
     */
    public static void setV2Data(String itemName, String itemId, ItemType itemType, OperatorType operatorType,
            String gameCode, String ext1, String ext2, String ext3, String ext4) {
        TCAgent.onEvent(MainApplication.context, operatorType.name() + "/" + itemType.name(),
                itemName + ":" + itemId + ":" + gameCode);
    }

    /**
     * Reports a TalkingData event with the label "page/label/appName".
     */
    public static void setTalkingData(String eventId, String page, String label, String appName) {
        TCAgent.onEvent(MainApplication.context, eventId, page + "/" + label + "/" + appName);
    }
}
