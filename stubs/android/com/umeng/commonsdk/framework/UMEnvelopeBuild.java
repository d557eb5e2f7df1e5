/*
 * Stand-in for umeng's UMEnvelopeBuild (not served): no imprint comes from a server here, so every
 * imprint property reads as its default.
 */
package com.umeng.commonsdk.framework;

import android.content.Context;

public class UMEnvelopeBuild {

    public static String imprintProperty(Context context, String key, String defaultValue) {
        return defaultValue;
    }
}
