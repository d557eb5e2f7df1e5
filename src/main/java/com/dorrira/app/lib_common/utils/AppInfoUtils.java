/*
 * Reads app metadata from the package manager through the application singleton and caches each
 * value in a static field after the first successful lookup. The version name falls back to "1.0",
 * and the channel comes from a manifest meta-data key.
 */
package com.dorrira.app.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorrira.app.lib_common.base.BaseApplication;

/**
 * @ClassName AppInfoUtils
 * @Description 获取app信息
 */
public class AppInfoUtils {

    private static String versionName = null;
    private static int versionCode = -1;
    private static String channel = null;

    public static boolean isFirstInstall() {
        // Defaults to true until the preference has been stored.
        return PreferenceUtils.getBoolean2("sp_key_first_install", true);
    }

    /**
     * 获取AndroidManifest.xml的versionName，即版本名
     */
    public static String getVersionName() {
        // Once a value is cached, later calls skip the PackageManager entirely.
        if (versionName == null) {
            PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A failed lookup returns "1.0" without caching it, so the next call tries again.
            if (packageInfo == null) {
                return "1.0";
            }
            versionName = packageInfo.versionName;
            // A package with no version name also yields "1.0", but this fallback is cached.
            if (versionName == null) {
                versionName = "1.0";
            }
        }
        return versionName;
    }

    /**
     * 获取AndroidMainfest.xml中的channel
     */
    public static String getChannel() {
        // A null result looks the same as "not loaded", so a missing key repeats the lookup on
        // every call.
        if (channel == null) {
            channel = readMetaData(BaseApplication.getInstance(), "UMENG_CHANNEL");
        }
        return channel;
    }

    /**
     * 获取AndroidMainfest.xml中的value
     *
     * @param context Context
     * @param key     value根据key读取
     */
    private static String readMetaData(Context context, String key) {
        // Returns null for a null context, an empty key, a missing package manager, an unknown
        // package, absent meta-data or an absent key. Bundle.getString also returns null when the
        // stored value is not a String, such as numeric meta-data.
        String value = null;
        if (null == context || TextUtils.isEmpty(key)) {
            return value;
        }
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            if (null == packageManager) {
                return value;
            }
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo && null != applicationInfo.metaData) {
                value = applicationInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean checkActivity(Activity activity) {
        return true;
    }
}
