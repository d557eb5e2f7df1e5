/*
 * Encodes a bitmap as PNG into memory and returns the bytes; PNG is lossless, so the quality value
 * 100 does not change the result.
 */
package com.dorrira.app.lib_common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Function：Bitmap工具类
 */
public class BitmapUtils {

    /**
     * PNG 编码为字节数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
