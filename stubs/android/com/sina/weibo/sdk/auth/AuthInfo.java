/*
 * Stand-in for the Weibo SDK's AuthInfo (the SDK is not served): the app key, redirect URL and scope that the
 * app hands to WbSdk.install.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /**
     * The arguments are dropped here; the real AuthInfo keeps the app key, redirect URL and scope.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
