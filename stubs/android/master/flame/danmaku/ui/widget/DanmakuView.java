// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
// A plain View: prepare loads the parser's items and reports prepared, addDanmaku keeps the items,
// start/pause/resume/hide/show only keep the state. It draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private final Danmakus danmakus = new Danmakus();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused = true;
    private long startTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        parser.setConfig(config);
        danmakus.addAll(parser.getDanmakus());
        prepared = true;
        if (callback != null) {
            // Called before prepare returns; the library reports prepared later, from its drawing
            // thread.
            callback.prepared();
        }
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        startTime = SystemClock.uptimeMillis();
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void release() {
        prepared = false;
        paused = true;
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
    }

    @Override
    public long getCurrentTime() {
        // Counts from the last start and keeps running through pause, unlike the library's timer,
        // which stops while paused.
        return startTime == 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        return danmakus;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The listener is dropped, so taps reach no one.
     */
    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }
}
