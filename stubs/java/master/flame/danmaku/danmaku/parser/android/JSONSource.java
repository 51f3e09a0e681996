/*
 * Stand-in for the third-party danmaku renderer (master.flame.danmaku, "DanmakuFlameMaster"),
 * which no registry serves: only the members the app calls, no drawing. Written for this project.
 */
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

/** Danmakus given as a JSON array. */
public class JSONSource implements IDataSource<JSONArray> {

    private final JSONArray data;

    public JSONSource(String json) throws JSONException {
        data = new JSONArray(json);
    }

    @Override
    public JSONArray data() {
        return data;
    }
}
