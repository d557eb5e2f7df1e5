package com.dorrira.app.lib_common.utils;

/**
 * Function：日志打印工具类
 */
public class LogUtils {

    public static com.a.a.h getLogger() {
        return com.a.a.e.a("LibMLog").a(2);
    }

    /**
     * Format and arguments pass through unchanged; callers here mostly pass one prebuilt string.
     */
    public static void logDebug(String format, Object... args) {
        com.a.a.e.a(format, args);
    }

    public static void logInfo(String format, Object... args) {
        com.a.a.e.b(format, args);
    }

    public static void logError(String format, Object... args) {
        com.a.a.e.c(format, args);
    }

}
