// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
// One danmaku item: the fields and the time setter the callers use.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    private long time;

    public void setTime(long time) {
        this.time = time;
    }
}
