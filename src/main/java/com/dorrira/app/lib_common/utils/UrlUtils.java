/*
 * Decodes percent-encoded URL text as UTF-8, returning an empty string for null, empty or
 * undecodable input.
 */
package com.dorrira.app.lib_common.utils;

import java.net.URLDecoder;

/**
 * Function:URL 解码工具类
 */
public class UrlUtils {

    public static String decodeUrl(String url) {
        String result = "";
        if (!(url == null || url.equals(""))) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(new String(url.getBytes(), "UTF-8"));
                // '+' becomes a space and "%2B" a plus, so "a%2Bb+c" gives "a+b c". A bad escape
                // such as "%zz" throws and leaves the result "".
                result = URLDecoder.decode(sb.toString(), "UTF-8");
            } catch (Exception e) {
                // 解码失败时返回空字符串
            }
        }
        return result;

    }

}
