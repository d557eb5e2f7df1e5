/*
 * Screen helpers working on Activity windows and system resources. They cache display metrics in
 * static fields, size a title bar so it includes the status bar, hide or show the navigation and
 * status bars, and read system brightness. Status-bar height and navigation-bar presence come from
 * reflection on platform classes, each with a fallback when reflection fails.
 */
package com.dorrira.app.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorrira.app.lib_common.R;

import java.lang.reflect.Method;

/**
 * @ClassName ScreenSupport
 * @Description 屏幕适配类
 */
public class ScreenSupport {

    //屏幕宽高
    public static int SCREEN_WIDTH = 0;
    /**
     * These stay 0 until displayMetrics is called with a non-null Activity.
     */
    public static int SCREEN_HEIGHT = 0;
    //屏幕密度
    public static float SCREEN_DESTITY = 0;

    /**
     * 获取屏幕长宽
     */
    public static void displayMetrics(Activity activity) {
        // A null activity leaves the previously cached values in place.
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
            SCREEN_DESTITY = dm.density;
        }
    }

    public static void statusBarSupport(Context context, ViewGroup layout) {
        int height = AppUtils.getDimensionPixels(R.dimen.dimen_size_50);
        // On KitKat and later the layout grows by the status-bar height and is padded at the top
        // by it. For example, a 150px base bar and a 72px status bar give a height of 222 with 72
        // top padding. If the lookup fails, -1 is used instead. The layout must already have
        // LayoutParams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusHeight(context);
            layout.getLayoutParams().height = statusBarHeight + height;
            layout.setPadding(0, statusBarHeight, 0, 0);
        } else {
            layout.getLayoutParams().height = height;
            layout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusHeight(Context context) {
        // -1 is the failure value, returned when reflection or the resource lookup throws.
        int statusHeight = -1;
        try {
            // Reads the platform's internal status_bar_height dimen id by reflection, then
            // converts it to pixels with the app's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static void hideNavigation(Activity activity){
        // Acts only when a navigation bar is detected. With IMMERSIVE, a swipe brings the bars
        // back and they stay until hidden again.
        if(checkDeviceHasNavigationBar(activity)){
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }
    }

    public static boolean checkDeviceHasNavigationBar(Context context){
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework bool resource; an id of 0 means the resource is absent,
        // leaving the default false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // the qemu.hw.mainkeys system property overrides the resource value
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The property overrides the resource: "1" forces false and "0" forces true, while any
            // other value keeps the resource result. A reflection failure also keeps that result,
            // silently.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
    * @param  activity: 当前activity
    **/
    public static void showStatusNavBar(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clears only FLAG_FULLSCREEN and leaves the navigation-bar flags set by hideNavigation
        // unchanged.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(params);
    }

    /**
     * @param  activity: 当前activity
     **/
    public static void hideStatusNavBar(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
        LogUtils.logDebug("hideStatusNavBar");
    }

    public static float getSystemBrightness(Activity activity) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Maps the 0..255 setting to 0..1, so 128 gives about 0.502; a missing setting yields 0.
        return 1.0f * brightness / 255;
    }
}
