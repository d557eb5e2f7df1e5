/*
 * Stand-in for the Weibo SDK (not served): keeps the token in the app's preferences.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putString("uid", token.getUid())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Nothing stored gives null here, unlike the Weibo SDK, which returns a token with empty
        // fields.
        if (!prefs.contains("access_token")) {
            return null;
        }
        return new Oauth2AccessToken(prefs.getString("access_token", null), prefs.getString("refresh_token", null),
                prefs.getString("uid", null), prefs.getLong("expires_in", 0));
    }
}
