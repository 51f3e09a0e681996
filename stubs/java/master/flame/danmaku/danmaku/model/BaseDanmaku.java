/*
 * Stand-in for the third-party danmaku renderer (master.flame.danmaku, "DanmakuFlameMaster"),
 * which no registry serves: only the members the app calls, no drawing. Written for this project.
 */
package master.flame.danmaku.danmaku.model;

/** One danmaku: its type, time, text and look. */
public class BaseDanmaku {

    /** scrolls from right to left */
    public static final int TYPE_SCROLL_RL = 1;

    /** when it shows, in milliseconds from the start */
    public long time;
    public CharSequence text;
    public float textSize;
    public int textColor;
    public int index;

    private final int type;
    private DanmakuTimer timer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }
}
