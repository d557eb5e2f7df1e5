// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
// Only the callback interface is used.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Unlike the real DrawHandler, an android.os.Handler, this class has nothing but Callback.
 */
public class DrawHandler {

    public interface Callback {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
