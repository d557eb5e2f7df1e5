/*
 * A single static method turns a string into a one-line Base64 ciphertext that the server must be
 * able to decrypt with the same built-in key.
 */
package com.dorrira.app.lib_common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Function：DES加密工具类
 * 短信验证码请求的 smstoken：服务器时间经 DES/ECB/PKCS5Padding 加密后做 Base64。
 * 密钥须与服务端一致。
 */
public class DesUtil {

    private static final String KEY = "qzstub88";

    public static String encrypt(String text) {
        try {
            DESKeySpec keySpec = new DESKeySpec(KEY.getBytes(Charset.forName("utf-8")));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            byte[] bytes = cipher.doFinal(text.getBytes(Charset.forName("utf-8")));
            // NO_WRAP keeps the output on one line with no trailing newline, so it can go straight
            // into a request parameter.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null text, is printed and returned as an empty string instead
            // of thrown, so callers must check for that result.
            return "";
        }
    }
}
