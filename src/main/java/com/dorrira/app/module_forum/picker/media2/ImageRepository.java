/*
 * Reads image entries from the device media store for one bucket or for all of them, looks up
 * single images by file path or content Uri, and registers a file with the media store when it is
 * not yet there. Each lookup first calls loadThumbnails, which fills the shared thumbnailPaths map
 * from image id to mini-thumbnail path. It then copies the matching path into each ImageItem as
 * its edited path. loadImagesAsync runs queryImages on a pooled worker and posts the result to the
 * main thread through postImages. The other public methods block and are marked for worker
 * threads.
 */
package com.dorrira.app.module_forum.picker.media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.dorrira.app.module_forum.picker.ThreadPoolHelper;
import com.dorrira.app.module_forum.picker.callback.Callback2;
import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.query.Selection;
import com.dorrira.app.module_forum.picker.query.SelectionSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageRepository {
    private static ImageRepository instance = new ImageRepository();
    /**
     * Filled lazily by loadThumbnails and kept by the singleton; it is null until the first
     * lookup, so loadThumbnails must run before any get on it.
     */
    private Map<Long, String> thumbnailPaths;

    private ImageRepository() {
    }

    public static ImageRepository getInstance() {
        return instance;
    }

    @UiThread
    public void loadImagesAsync(final ContentResolver resolver,
                                final String bucketId, final SelectionSource selection,
                                final Callback2<List<ImageItem>> callback) {
        // The query blocks, so it runs on the pool and only the callback is posted back.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<ImageItem> list = queryImages(resolver, bucketId, selection);
                postImages(list, callback);
            }
        });
    }

    @WorkerThread
    public List<ImageItem> queryImages(final ContentResolver resolver,final String bucketId, final SelectionSource selection) {
        // Must come first, because the loop below reads thumbnailPaths, which is null until this
        // call fills it.
        loadThumbnails(resolver);
        List<ImageItem> list = new ArrayList<>();
       String[] projection = ImageItem.PROJECTION;
        long l = System.currentTimeMillis();
        Selection selection1 = null;
        // A null source or a null Selection leaves clause and args null, so only the bucket
        // condition applies.
        if (selection != null && selection.getSelection() != null) {
            selection1 = selection.getSelection();
        }
        String clause = null;
        String[] args = null;
        if (selection1 != null) {
            clause = selection1.getClause();
            args = selection1.getArgs();
        }

        String where;
        // "all" is the folder name BucketStore gives its aggregate entry, and a null where returns
        // every image; otherwise, for example, bucket 42 with clause "_size>?" gives "bucket_id=42
        // AND _size>?".
        if (bucketId.equals("all")) {//所有文件夹
            where = TextUtils.isEmpty(clause) ? null : clause;
        } else {
            where = TextUtils.isEmpty(clause)
                    ? MediaStore.Images.Media.BUCKET_ID + "=" + bucketId
                    : MediaStore.Images.Media.BUCKET_ID + "=" + bucketId + " AND " + clause;
        }
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, args,
                 MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ImageItem item = ImageItem.fromCursor(cursor);
                // Images with no mini thumbnail in the map get a null edited path.
                item.setEditedPath(thumbnailPaths.get(item.getId()));
                list.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        // Logs how many milliseconds the query and row mapping took.
        Log.d("ssss", "findMedia: " + (System.currentTimeMillis() - l));
        return list;
    }

    @WorkerThread
    private void loadThumbnails(ContentResolver resolver) {
        // The map is rebuilt only while it is null or empty, so after one non-empty fill later
        // calls reuse it, while a device with no thumbnails re-queries on every call.
        if (thumbnailPaths == null || thumbnailPaths.size() == 0) {
            thumbnailPaths = new ArrayMap<>();
            String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};
            Cursor cursor = null;
            try {
                // Only MINI_KIND thumbnails are read, and each row maps an image id to its
                // thumbnail file path.
                cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(resolver,
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Thumbnails.MINI_KIND, projection);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                        thumbnailPaths.put(imageId, data);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    //通过path获取图片
    @WorkerThread
    @Nullable
    public ImageItem findImageByPath(ContentResolver resolver, String path) {
        // Matches the DATA column exactly, with the path as a bound argument, and keeps only the
        // first row; the result is null when no row matches.
        ImageItem item = null;
        loadThumbnails(resolver);
        String[] projection = ImageItem.PROJECTION;
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] args = {path};
        Cursor cursor = null;
        try {
            cursor = MediaStore.Images.Media.query(resolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = ImageItem.fromCursor(cursor);
                item.setEditedPath(thumbnailPaths.get(item.getId()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    //通过Uri获取图片
    @WorkerThread
    public ImageItem findImageByUri(ContentResolver resolver, Uri uri) {
        ImageItem item = null;
        loadThumbnails(resolver);
        String[] projection = ImageItem.PROJECTION;
        Cursor cursor = null;
        try {
            // The Uri is queried as given with no selection, and only the first row is turned into
            // an item.
            cursor = MediaStore.Images.Media.query(resolver, uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = ImageItem.fromCursor(cursor);
                item.setEditedPath(thumbnailPaths.get(item.getId()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    //图片已在媒体库中则返回其Uri，否则插入媒体库并返回新Uri
    @WorkerThread
    public Uri insertImage(ContentResolver resolver, final File file, final BitmapFactory.Options bitmapOptions, final long now) {
        // Looks the file up by path first, so a file already in the media store is not inserted
        // twice.
        ImageRepository imageRepository = getInstance();
        //通过路径寻找这个图片
        ImageItem imageItem = imageRepository.findImageByPath(resolver, file.getPath());

        Uri uri;

        // An item with id 0 counts as not found, so a new row is inserted.
        if (imageItem != null && imageItem.getId() != 0) {//找到了图片
            uri = imageItem.getContentUri();
        } else {
            // DATE_ADDED and DATE_MODIFIED are stored in seconds while DATE_TAKEN keeps
            // milliseconds; for example, now of 12345 ms gives 12.
            long nowSecond = now / 1000;
            ContentValues mediaInfo = new ContentValues();
            mediaInfo.put(MediaStore.MediaColumns.DATA, file.getPath());
            mediaInfo.put(MediaStore.MediaColumns.TITLE, file.getName());
            mediaInfo.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            mediaInfo.put(MediaStore.Images.ImageColumns.DESCRIPTION, file.getName());
            // The bucket display name is the parent directory's name, so the file needs a parent
            // path.
            mediaInfo.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            mediaInfo.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
            mediaInfo.put(MediaStore.MediaColumns.DATE_ADDED, nowSecond);
            mediaInfo.put(MediaStore.MediaColumns.DATE_MODIFIED, nowSecond);
            // MIME type, width and height come from bitmapOptions, so the caller is expected to
            // have decoded the file with these options beforehand.
            mediaInfo.put(MediaStore.MediaColumns.MIME_TYPE, bitmapOptions.outMimeType);
            // The WIDTH and HEIGHT columns exist from API 16 onward, so older devices skip them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaInfo.put(MediaStore.MediaColumns.WIDTH, bitmapOptions.outWidth);
                mediaInfo.put(MediaStore.MediaColumns.HEIGHT, bitmapOptions.outHeight);
            }
            mediaInfo.put(MediaStore.MediaColumns.SIZE, file.length());

            uri = resolver.
                    insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaInfo);
        }
        return uri;
    }

    /**
     * Delivers on the main thread so the callback may update views.
     */
    private void postImages(final List<ImageItem> list, final Callback2<List<ImageItem>> callback) {
        ThreadPoolHelper.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(list);
            }
        });
    }

}
