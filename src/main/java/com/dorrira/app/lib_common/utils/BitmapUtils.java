package com.dorrira.app.lib_common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Function：图片工具类
 */
public class BitmapUtils {

    /**
     * 图片转字节数组 (PNG, lossless)
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
