/*
 * A single regex check: null gives false, and any sign, decimal point or space makes the text
 * fail, so "-1" and "1.5" are not numeric.
 */
package com.dorrira.app.lib_common.utils;

/**
 * Function：数字工具类
 */
public class NumberUtils {

    /**
     * 是否为纯数字: one or more ASCII digits and nothing else.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
