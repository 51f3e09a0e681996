/*
 * Stand-in for the third-party danmaku renderer (master.flame.danmaku, "DanmakuFlameMaster"),
 * which no registry serves: only the members the app calls, no drawing. Written for this project.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The danmakus a parser produced, in the order added. */
public class Danmakus {

    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public boolean addItem(BaseDanmaku item) {
        return items.add(item);
    }

    public int size() {
        return items.size();
    }

    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
