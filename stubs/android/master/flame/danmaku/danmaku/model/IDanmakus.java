// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

    int size();

    BaseDanmaku last();
}
