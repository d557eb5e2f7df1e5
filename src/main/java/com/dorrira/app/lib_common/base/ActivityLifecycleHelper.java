/*
 * Forwards an activity's lifecycle callbacks to shared app-wide state and keeps no state of its
 * own. Create pushes the activity on the ActivityStack singleton, a new intent moves it to the
 * top, and destroy removes it. Resume and pause open and close an analytics session keyed by the
 * full class name. Screen size is read into ScreenSupport's static fields on create or pause while
 * either dimension is still zero.
 */
package com.dorrira.app.lib_common.base;

import android.app.Activity;
import android.content.Intent;

import com.dorrira.app.lib_common.utils.AnalyticsUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;

/**
 * activity生命活动监管类
 */
public class ActivityLifecycleHelper {

    public void onCreate(Activity activity) {
        ActivityStack.getInstance().push(activity);

        // 屏幕尺寸尚未获取时获取一次
        if (ScreenSupport.SCREEN_WIDTH == 0 || ScreenSupport.SCREEN_HEIGHT == 0){
            ScreenSupport.displayMetrics(activity);
        }
    }

    public void onNewIntent(Intent intent, Activity activity) {
        // Removing before pushing moves an activity that is already stacked to the top, instead of
        // listing it twice.
        ActivityStack.getInstance().removeWithoutFinish(activity);
        ActivityStack.getInstance().push(activity);
    }

    public void onResume(Activity activity) {
        AnalyticsUtils.startSession(activity, activity.getClass().getName());
    }

    public void onPause(Activity activity) {
        if (ScreenSupport.SCREEN_WIDTH == 0 || ScreenSupport.SCREEN_HEIGHT == 0){
            ScreenSupport.displayMetrics(activity);
        }
        AnalyticsUtils.endSession(activity, activity.getClass().getName());
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);
    }
}
