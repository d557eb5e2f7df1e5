/*
 * Stand-in for the Weibo SDK's WbSdk (the SDK is not served): install() keeps the app's AuthInfo for the
 * share and login handlers; there is no Weibo app or server here.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
