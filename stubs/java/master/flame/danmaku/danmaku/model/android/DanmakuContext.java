/*
 * Stand-in for the third-party danmaku renderer (master.flame.danmaku, "DanmakuFlameMaster"),
 * which no registry serves: only the members the app calls, no drawing. Written for this project.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** Settings of a danmaku view; holds the factory parsers create danmakus with. */
public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
}
