/*
 * Stand-in for the third-party danmaku renderer (master.flame.danmaku, "DanmakuFlameMaster"),
 * which no registry serves: only the members the app calls, no drawing. Written for this project.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Creates danmakus of a type. */
public class DanmakuFactory {

    /** A new danmaku of that type; null for a type the renderer does not know. */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        return new BaseDanmaku(type);
    }
}
