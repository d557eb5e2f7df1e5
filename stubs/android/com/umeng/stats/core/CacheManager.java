/*
 * Stand-in for the umeng analytics event cache that DefconPolicy clears (not served): nothing is cached here.
 */
package com.umeng.stats.core;

import android.content.Context;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance(Context context) {
        return INSTANCE;
    }

    public void clearCachedEvents() {
    }

    public void clearCache(boolean events, boolean sessions) {
    }
}
