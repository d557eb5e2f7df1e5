// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
// Makes plain items; the type (1 = scrolling right to left) is not kept.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
