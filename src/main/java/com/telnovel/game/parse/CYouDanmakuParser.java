/*
 * Turns a JSON array of danmaku entries into a Danmakus collection for the flame danmaku player.
 * parse accepts only a JSONSource and hands its array to _parse. _parse converts each element
 * through DanmakuBean and builds a right-to-left scrolling item from it.
 */
package com.telnovel.game.parse;

import android.graphics.Color;

import com.telnovel.game.bean.DanmakuBean;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CYouDanmakuParser extends BaseDanmakuParser {
	
	@Override
    public Danmakus parse() {
        // A missing source, or one of any other type, yields an empty collection instead of an
        // error.
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            JSONSource jsonSource = (JSONSource) mDataSource;
            return _parse(jsonSource.data());
        } else {
            return new Danmakus();
        }
    }
	
	/**
	 * 解析json数组
	 * @param jsonArray
	 */
	private Danmakus _parse(JSONArray jsonArray) {
		Danmakus danmakus = new Danmakus();

        if (jsonArray == null||jsonArray.length()==0) {
            return danmakus;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                DanmakuBean mBean = DanmakuBean.createFromJSON(obj);
                // Entries that DanmakuBean rejects, and elements that are not JSON objects, are
                // skipped without stopping the loop.
                if (null == mBean) {
                    continue;
                }

                BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                if (item != null) {
                    item.time = mBean.getTimePoint();
                    // Size scales with the display density held by the base parser; for example,
                    // density 2.0 gives 25 × 1.4 = 35.
                    item.textSize = 25 * (mDispDensity - 0.6f);
                    item.textColor = Color.WHITE;
                    DanmakuUtils.fillText(item, mBean.getContent());
                    // index is the array position, so skipped entries leave gaps in the numbering.
                    item.index = i;
                    item.setTimer(mTimer);
                    
                    danmakus.addItem(item);
                }
            } catch (JSONException e) {
            	continue;
            }
        }
        return danmakus;
	}
}
