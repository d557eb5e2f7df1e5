/*
 * matches needs the whole string to fit, so a leading country code, spaces or a twelfth digit make
 * it fail; null gives false.
 */
package com.dorrira.app.lib_common.utils;

/**
 * Function：手机号工具类
 */
public class PhoneUtils {

    /**
     * 是否为手机号: 11 digits, starting with 1 and then 3 to 9.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }
}
