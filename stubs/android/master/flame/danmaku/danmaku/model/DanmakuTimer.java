// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
// Only passed to DrawHandler.Callback.updateTimer; the stand-in view never calls it.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
