/*
 * Thin static front over the orhanobut Logger that fixes the tag in getLogger and passes format
 * strings and their arguments through at debug, info and error level.
 */
package com.dorrira.app.lib_common.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

/**
 * Function：日志打印工具类
 */
public class LogUtils {

    public static Settings getLogger() {
        // methodCount(2) prints two caller stack frames with each entry.
        return Logger.init("LibMLog").methodCount(2);
    }

    public static void logDebug(String format, Object... args) {
        Logger.d(format, args);
    }

    public static void logInfo(String format, Object... args) {
        Logger.i(format, args);
    }

    public static void logError(String format, Object... args) {
        Logger.e(format, args);
    }

}
