/*
 * Stand-in for the third-party danmaku renderer (master.flame.danmaku, "DanmakuFlameMaster"),
 * which no registry serves: only the members the app calls, no drawing. Written for this project.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/** A parser turns its data source into danmakus; the view sets the fields before parse(). */
public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;
    protected float mDispDensity;
    protected DanmakuTimer mTimer;

    protected abstract Danmakus parse();
}
