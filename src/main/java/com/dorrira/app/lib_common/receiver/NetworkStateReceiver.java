/*
 * Works out on each broadcast whether Wi-Fi is present and reports that boolean to one optional
 * SwitchCallback. Below API 21 it asks the connectivity service for the Wi-Fi network directly;
 * from API 21 on it scans every network the service lists.
 */
package com.dorrira.app.lib_common.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.dorrira.app.lib_common.click.SwitchCallback;

public class NetworkStateReceiver extends BroadcastReceiver {

    private SwitchCallback networkListener;

    public NetworkStateReceiver(){
        networkListener = null;
    }

    public void setNetworkListener(SwitchCallback customListener){
        this.networkListener = customListener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Before API 21 the reported value is whether the Wi-Fi NetworkInfo says it is connected.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkListener != null) {
                networkListener.onSwitch(networkinfo.isConnected());
            }
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = manager.getAllNetworks();
            // Becomes true if any listed network has the Wi-Fi type, whether or not that network
            // reports connected. With no networks it stays false, so the listener still gets a
            // call with false.
            boolean flag = false;
            NetworkInfo networkInfo;
            for (int i = 0; i < networks.length; i++) {
                networkInfo = manager.getNetworkInfo(networks[i]);
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    flag = true;
                }
            }
            // The Wi-Fi check runs even without a listener; only the callback is skipped.
            if(networkListener != null) {
                networkListener.onSwitch(flag);
            }
        }
    }
}
