/*
 * Two separate conversions: a File becomes a shareable Uri, with the scheme chosen by platform
 * level, and a Uri becomes a filesystem path, read directly or looked up through the content
 * resolver.
 */
package com.dorrira.app.lib_common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Function：文件Uri工具类, 7.0 起通过 FileProvider (authority 为 包名.fileprovider) 共享文件
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider declared for the app, and FileProvider throws
            // for a file outside that provider's configured paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * file Uri 直接取路径, content Uri 从媒体库查询文件路径; 查不到返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the first row is read, and the cursor is closed whether or not a row was found.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
