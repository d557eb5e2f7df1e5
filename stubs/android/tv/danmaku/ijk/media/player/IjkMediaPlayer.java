// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (bilibili ijkplayer, native,
// not served from a registry). It decodes nothing and opens no connection: it accepts a data
// source, "prepares" asynchronously on the main looper and reports onPrepared, keeps a position
// clock while playing, and reports completion when the clock reaches DURATION_MS.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Unlike ijkplayer's IjkMediaPlayer, which extends AbstractMediaPlayer and wraps a native player,
 * this class implements IMediaPlayer directly. The AbstractMediaPlayer helpers and the library's
 * extra public methods are therefore absent.
 */
public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /**
     * Length given to every source, since nothing is decoded to learn the real one.
     */
    public static final long DURATION_MS = 60 * 1000;

    /**
     * Callbacks here always run on the main looper. ijkplayer delivers them on the looper of the
     * thread that created the player when that thread has one, and falls back to the main looper
     * only otherwise.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String dataSource = null;
    private boolean prepared = false;
    private boolean playing = false;
    private boolean released = false;
    // Position at the last start, pause or seek, and the uptime at which playing last began.
    private long position = 0;
    private long startedAt = 0;

    private OnPreparedListener onPreparedListener = null;
    private OnCompletionListener onCompletionListener = null;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION_MS;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        // No native library to load.
    }

    /**
     * Both profiling hooks are empty here, while in ijkplayer native_profileBegin and
     * native_profileEnd are native calls into the player library.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options only tune decoding and buffering, which the stand-in does not do.
     */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (released) {
            throw new IllegalStateException("player released");
        }
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("empty data source");
        }
        dataSource = path;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (released || dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(prepareTask);
    }

    @Override
    public void start() throws IllegalStateException {
        if (!prepared || playing) {
            return;
        }
        if (position >= DURATION_MS) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completionTask, DURATION_MS - position);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completionTask);
    }

    /**
     * Like the real player, a stopped player has to be prepared again before it plays.
     */
    @Override
    public void stop() throws IllegalStateException {
        pause();
        handler.removeCallbacks(prepareTask);
        prepared = false;
        position = 0;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        position = Math.max(0, Math.min(msec, DURATION_MS));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completionTask);
            handler.postDelayed(completionTask, DURATION_MS - position);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
        playing = false;
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
        onPreparedListener = null;
        onCompletionListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * Nothing is fetched or decoded, so the stand-in never reports an error.
     */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    /**
     * Nothing is buffered, so the stand-in never reports buffering info.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }
}
