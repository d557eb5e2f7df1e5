/*
 * Computes lowercase hexadecimal MD5 digests of strings or byte arrays through one MessageDigest
 * shared by every call.
 */
package com.dorrira.app.lib_common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Function：md5加密工具类
 *
 */
public class Md5Utils {

    protected static char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    protected static MessageDigest md5Digest = null;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String md5(String text) {
        // Null, empty or whitespace-only text returns null. Other text is turned into bytes with
        // the platform default charset.
        if (text == null || text.trim().length() <= 0) {
            return null;
        }
        return md5(text.getBytes());
    }

    /**
     * synchronized because update and digest share md5Digest. digest() also resets it, so each
     * call starts fresh, and the 16-byte result always becomes 32 characters.
     */
    public static synchronized String md5(byte[] bytes) {
        md5Digest.update(bytes);
        return bytesToHex(md5Digest.digest());
    }

    /**
     * 二进制转字符串
     */
    private static String bytesToHex(byte[] bytes) {
        return encodeHex(bytes, 0, bytes.length);
    }

    /**
     * 转化16进制
     */
    private static String encodeHex(byte[] data, int start, int len) {
        StringBuffer buf = new StringBuffer(len * 2);
        int stop = start + len;
        for (int i = start; i < stop; i++)
            appendHexByte(data[i], buf);
        return buf.toString();
    }

    /**
     * 取DIGITS
     */
    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking widens the byte to an int without its sign bits, so negative bytes still index 0
        // to 15. For example, 0xAB gives 0xA then 0xB, written as "ab".
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];
        buf.append(c0);
        buf.append(c1);
    }
}
