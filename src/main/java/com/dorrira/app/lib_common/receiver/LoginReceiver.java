/*
 * Forwards every broadcast it receives to one optional Refreshable by calling refresh(); with no
 * listener set, broadcasts are ignored.
 */
package com.dorrira.app.lib_common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrira.app.lib_common.click.Refreshable;

public class LoginReceiver extends BroadcastReceiver {

    private Refreshable listener = null;

    /**
     * Replaces any earlier listener, and passing null stops forwarding.
     */
    public void setListener(Refreshable listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null){
            listener.refresh();
        }
    }
}
