/*
 * Stores four player settings in the app's default SharedPreferences under fixed keys, each with a
 * setter and most with a getter. Each setter opens an editor, writes one value and calls apply.
 * The getters see the new value at once, while the disk write runs in the background. Getters fall
 * back to false when a key was never written.
 */
package com.dorrira.app.lib_common.widgets.ijkplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 播放器设置, kept in the default SharedPreferences so that they last between screens and runs;
 * IjkVideoView reads them each time it opens a video.
 */
public class PlayerOptions {

    /**
     * Key names share one prefix so these entries stay apart from other settings kept in the same
     * default preferences file.
     */
    private static final String KEY_PLAYER_TYPE = "player_options_player_type";
    private static final String KEY_MEDIA_CODEC = "player_options_media_codec";
    private static final String KEY_OPENSL_ES = "player_options_opensl_es";
    private static final String KEY_LOW_LATENCY = "player_options_low_latency";

    private final SharedPreferences preferences;

    public PlayerOptions(Context context) {
        // Holds preferences got through the application context, so keeping this object does not
        // keep an Activity alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * 播放器类型; the app always asks for 2 (IjkMediaPlayer), the one player IjkVideoView builds.
     */
    public void setPlayerType(int playerType) {
        preferences.edit().putInt(KEY_PLAYER_TYPE, playerType).apply();
    }

    /**
     * 是否使用硬解码
     */
    public void setUsingMediaCodec(boolean usingMediaCodec) {
        preferences.edit().putBoolean(KEY_MEDIA_CODEC, usingMediaCodec).apply();
    }

    public boolean isUsingMediaCodec() {
        return preferences.getBoolean(KEY_MEDIA_CODEC, false);
    }

    /**
     * 是否使用OpenSL ES输出音频
     */
    public void setUsingOpenSLES(boolean usingOpenSLES) {
        preferences.edit().putBoolean(KEY_OPENSL_ES, usingOpenSLES).apply();
    }

    public boolean isUsingOpenSLES() {
        return preferences.getBoolean(KEY_OPENSL_ES, false);
    }

    /**
     * 低延迟模式 (live streams): less buffering, late frames dropped.
     */
    public void setLowLatency(boolean lowLatency) {
        preferences.edit().putBoolean(KEY_LOW_LATENCY, lowLatency).apply();
    }

    public boolean isLowLatency() {
        return preferences.getBoolean(KEY_LOW_LATENCY, false);
    }
}
