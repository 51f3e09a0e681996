/*
 * Stand-in for the third-party danmaku renderer (master.flame.danmaku, "DanmakuFlameMaster"),
 * which no registry serves: only the members the app calls, no drawing. Written for this project.
 */
package master.flame.danmaku.danmaku.parser;

/** Where a parser reads its danmakus from. */
public interface IDataSource<T> {

    T data();
}
