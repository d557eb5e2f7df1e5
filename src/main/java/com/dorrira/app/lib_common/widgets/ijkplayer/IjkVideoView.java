/*
 * Drives one IjkMediaPlayer through two state fields: currentState follows what the player has
 * reported, while targetState records what callers last asked for. openVideo builds and prepares a
 * new player for the stored path, and the prepared callback then applies a pending seek and starts
 * playback if targetState is playing. Playback calls reach the player only in a ready state and
 * otherwise just record intent. Completion and errors move both fields.
 */
package com.dorrira.app.lib_common.widgets.ijkplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorrira.app.lib_common.service.MediaPlayerService;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件
 * <p>
 * Holds one IjkMediaPlayer at a time, built with the PlayerOptions in force when the video is
 * opened. The player is also handed to MediaPlayerService, so opening a video anywhere releases
 * the one playing before. Calls made before the player is ready are kept (target state, pending
 * seek) and carried out once it reports prepared.
 */
public class IjkVideoView extends FrameLayout {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String videoPath = null;
    private IMediaPlayer mediaPlayer = null;
    /**
     * What the player has last reported or been told to do; only this class changes it.
     */
    private int currentState = STATE_IDLE;
    /**
     * What callers last asked for; start and pause set it even when no player is ready, and
     * onPrepared reads it.
     */
    private int targetState = STATE_IDLE;
    /**
     * 0 means no pending seek, so a request to seek to 0 before preparing is not stored as one.
     */
    private int seekWhenPrepared = 0;

    private IMediaPlayer.OnPreparedListener onPreparedListener = null;
    private IMediaPlayer.OnCompletionListener onCompletionListener = null;
    private IMediaPlayer.OnErrorListener onErrorListener = null;
    private IMediaPlayer.OnInfoListener onInfoListener = null;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    /**
     * 初始化控件; the view starts idle, with nothing to play.
     */
    public void initVideoView() {
        setBackgroundColor(Color.BLACK);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * 设置视频地址; openVideo or startPlay opens it.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        seekWhenPrepared = 0;
    }

    /**
     * 打开视频 and prepare it. It starts playing once prepared if start was asked for.
     */
    public void openVideo() {
        if (videoPath == null) {
            return;
        }
        // A player opened before is dropped, but a start asked for earlier still holds.
        release(false);

        PlayerOptions options = new PlayerOptions(getContext());
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", options.isUsingMediaCodec() ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", options.isUsingOpenSLES() ? 1 : 0);
        // Low latency turns off packet buffering and lets the player drop frames to keep up.
        if (options.isLowLatency()) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        }
        mediaPlayer = player;
        MediaPlayerService.setPlayer(mediaPlayer);

        // These are the inner listeners below, which update the states before forwarding to the
        // caller's listeners; they are set before prepareAsync so the prepared callback cannot be
        // missed.
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
            // The state is set only if prepareAsync returns without throwing, so a failure leaves
            // the error state that the catch sets.
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A failed setup goes down the same path as a player error, so callers hear of it
            // through their OnErrorListener.
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 打开并播放视频
     */
    public void startPlay() {
        // Set before opening, so the release(false) inside openVideo keeps it and onPrepared
        // starts playback.
        targetState = STATE_PLAYING;
        openVideo();
    }

    public void start() {
        // Before the player is ready this only records the request: start during PREPARING sets
        // targetState, and onPrepared later calls start again, which then plays.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // A ready player that is not playing, for example after completion, keeps its state; only
        // targetState changes.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean canPause() {
        return isInPlaybackState();
    }

    /**
     * Before the player is ready the position is kept and sought once it is prepared.
     */
    public void seekTo(int msec) {
        // seekTo(30000) while preparing stores 30000; onPrepared calls seekTo again, which now
        // reaches the player and clears the stored value.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * 当前播放位置 in ms, 0 when nothing is ready.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 视频时长 in ms, -1 when nothing is ready.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * 设置画面比例 (0: fit the view). Nothing is drawn from the stream yet, since the player
     * decodes no frames here, so there is no picture whose size the ratio could set.
     */
    public void setAspectRatio(int aspectRatio) {
    }

    /**
     * 停止播放 and release the player.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        release(true);
    }

    /**
     * 释放播放器
     */
    public void release() {
        release(true);
    }

    /**
     * false keeps the caller's start request across a reopen; true, used by the public release and
     * stopPlayback, resets it to idle. Nothing happens when no player is held.
     */
    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // Releasing through the service also clears its hold on this player.
            if (MediaPlayerService.getPlayer() == mediaPlayer) {
                MediaPlayerService.setPlayer(null);
            } else {
                // If the service holds another player, or none, this view's player is released
                // directly.
                mediaPlayer.release();
            }
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    private boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as ready, so start after
        // completion calls the player's start directly without reopening.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state is set before the caller's listener runs, so that listener can already
            // call start, seek or read the duration.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // The pending seek runs after the caller's listener, and start after the seek, so
            // playback begins at the stored position.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            // targetState moves too, so a start asked for earlier does not carry over into a later
            // openVideo.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            // Returns true whether or not a caller listener exists, and the caller's return value
            // is ignored.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    };
}
