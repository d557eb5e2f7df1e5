/*
 * Holds one process-wide IMediaPlayer in a static field. setPlayer stops and releases the previous
 * player whenever a different one is set, so the slot never keeps an old player alive. The service
 * offers nothing else and refuses binding.
 */
package com.dorrira.app.lib_common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

    private static IMediaPlayer player;

    public static Intent createIntent(Context context){
        Intent intent = new Intent(context, MediaPlayerService.class);
        return intent;
    }

    public static void start(Context context){
        context.startService(createIntent(context));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    public static void setPlayer(IMediaPlayer currentPlayer){
        // Setting the same instance again keeps it untouched, while setting null releases the old
        // player and empties the slot.
        if(player != null && player != currentPlayer){
            if(player.isPlaying()){
                player.stop();
            }
            player.release();
            player = null;
        }
        player = currentPlayer;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }
}
