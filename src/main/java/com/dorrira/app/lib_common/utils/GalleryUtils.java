/*
 * Asks the media scanner to index a single file path, passing the application context instead of
 * the activity and giving no MIME type and no completion callback.
 */
package com.dorrira.app.lib_common.utils;

import android.app.Activity;
import android.media.MediaScannerConnection;

/**
 * Function：相册工具类
 */
public class GalleryUtils {

    /**
     * 通知相册刷新: the media scanner indexes the saved file so that the gallery shows it.
     */
    public static void notifyGallery(Activity activity, String path) {
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null, null);
    }
}
