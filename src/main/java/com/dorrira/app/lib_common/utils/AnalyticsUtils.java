/*
 * Forwards analytics calls to the MobclickAgent SDK. initAnalytics configures it once with the
 * app's channel, and the other methods mark the start and end of named pages, activity sessions
 * and events.
 */
package com.dorrira.app.lib_common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsUtils {

    public static void initAnalytics(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppInfoUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void onPageStart(String fragmentName) {
        MobclickAgent.onPageStart(fragmentName);
    }

    public static void onPageEnd(String fragmentName) {
        MobclickAgent.onPageEnd(fragmentName);
    }

    /**
     * endSession undoes both of these calls in the same order, page first and then session, and
     * should be given the same activityName.
     */
    public static void startSession(Context context, String activityName) {
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(context);
    }

    public static void endSession(Context context, String activityName) {
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(context);
    }

    /**
     * onEvent and onEventEnd record eventName through the page start and page end calls, not as a
     * separate event type.
     */
    public static void onEvent(String eventName) {
        MobclickAgent.onPageStart(eventName);
    }

    public static void onEventEnd(String eventName) {
        MobclickAgent.onPageEnd(eventName);
    }

}
