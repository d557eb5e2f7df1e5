package com.dorrira.app.lib_common.utils;

import android.content.Context;

import com.umeng.a.c_2;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsUtils {

    public static void initAnalytics(Context context) {
        // Logging is switched off before init.
        UMConfigure.setLogEnabled(false);
        // The channel comes from AppInfoUtils, and the last argument is empty.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppInfoUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void onPageStart(String fragmentName) {
        c_2.c(fragmentName);
    }

    public static void onPageEnd(String fragmentName) {
        c_2.c(fragmentName);
    }

    public static void startSession(Context context, String activityName) {
        c_2.a(activityName);
        c_2.b(context);
    }

    /**
     * Pass the same activityName used in startSession; the calls run in the same order.
     */
    public static void endSession(Context context, String activityName) {
        c_2.b(activityName);
        c_2.a(context);
    }

    public static void onEvent(String eventName) {
        c_2.a(eventName);
    }

    public static void onEventEnd(String eventName) {
        c_2.b(eventName);
    }

}
