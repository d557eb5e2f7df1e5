/*
 * Stand-in for the Weibo SDK's WbSdk (the SDK is not served): install() takes the app's AuthInfo; there is no
 * Weibo app or server here for it to go to.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    /**
     * Empty here; the real install sets up the SDK with this AuthInfo.
     */
    public static void install(Context context, AuthInfo info) {
    }
}
