/*
 * Builds the list of image albums for the picker from the device media store and hands it back on
 * the main thread. loadBuckets runs scanBuckets on a pooled worker. scanBuckets reads one row per
 * bucket id and gets or creates a SelectedItem for each through getOrCreateBucket.
 * loadBucketImages then counts that bucket's images under the optional filter and takes the newest
 * one as its cover. Buckets that end up with a cover are kept in the shared singleton map.
 * collectBuckets copies them in insertion order, puts a summed "all" entry at the front, empties
 * the map and posts the list through postBuckets.
 */
package com.dorrira.app.module_forum.picker.media2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorrira.app.module_forum.picker.ThreadPoolHelper;
import com.dorrira.app.module_forum.picker.callback.Callback2;
import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.media.SelectedItem;
import com.dorrira.app.module_forum.picker.query.SelectionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BucketStore {
    /**
     * Single eagerly created instance, so the bucket map and counter are shared by every caller.
     */
    private static BucketStore instance = new BucketStore();
    /**
     * Keyed by the folder name set in getOrCreateBucket, which is the bucket id or a counter value
     * when the id is empty; insertion order is kept, so the final list follows the scan's
     * DATE_MODIFIED descending order.
     */
    private Map<String, SelectedItem> buckets;
    /**
     * Folder path given to a bucket whose display name is empty.
     */
    private String defaultBucketName = "unkonw";
    /**
     * Source of fallback keys for buckets whose id is empty.
     */
    private long unnamedCounter;

    private BucketStore() {
        buckets = new LinkedHashMap<>();
    }

    public static BucketStore getInstance() {
        return instance;
    }

    /**
     * Scanning and collecting run back to back in the same worker task, so collectBuckets only
     * reads the map once every bucket has been queried; the callback fires later on the main
     * thread.
     */
    public void loadBuckets(final ContentResolver resolver, final SelectionSource selection, final Callback2<List<SelectedItem>> callback) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                scanBuckets(resolver, selection);
                collectBuckets(callback);
            }
        });
    }

    private void collectBuckets(Callback2<List<SelectedItem>> callback) {
        List<SelectedItem> list = new ArrayList<>();
        if (buckets != null) {
            int count = 0;
            for (Map.Entry<String, SelectedItem> entry : buckets.entrySet()) {
                list.add(entry.getValue());
                // Each bucket's index holds its image count, so summing gives the total; for
                // example, buckets of 3 and 5 images give an "all" entry of 8.
                count += entry.getValue().getIndex();
            }
            //汇总所有相册，生成"全部图片"相册
            SelectedItem allBucket = new SelectedItem();
            allBucket.setFolderPath("全部图片");

            // The name "all" is what ImageRepository.queryImages checks to drop the bucket
            // condition and query every folder.
            allBucket.setFolderName("all");
            allBucket.setIndex(count);

            // A non-zero total means at least one bucket was added, so list.get(0) exists; the
            // cover of that first bucket in scan order becomes the aggregate cover.
            if (allBucket.getIndex() != 0) {
                allBucket.setImage(list.get(0).getImage());
            }
            list.add(0, allBucket);
            // Emptying the map lets the next load start fresh instead of mixing in buckets from an
            // earlier scan.
            buckets.clear();
        }
        postBuckets(list, callback);
    }

    private void scanBuckets(ContentResolver resolver, SelectionSource selection) {
        //从手机媒体库读取数据
        //读取相册编号和名称
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        // The media provider wraps the selection in parentheses, so the ") GROUP BY(" text closes
        // them and groups rows by bucket id, giving one row per bucket.
        String selections = "0==0" + ") GROUP BY(" + MediaStore.Images.Media.BUCKET_ID;
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selections, null,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                    // The per-bucket query runs while this cursor is still open, so each bucket
                    // costs one extra query.
                    loadBucketImages(resolver, bucketId, getOrCreateBucket(bucketId, bucket), selection);
                } while (cursor.moveToNext());
            }

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 读取对应的相册id的图片
     */
    private void loadBucketImages(ContentResolver resolver, String bucketId, SelectedItem bucket,
                                  SelectionSource selection) {
        Cursor cursor = null;
        String[] projection = ImageItem.PROJECTION;
        // The id goes straight into the clause, while filter values stay separate as bound args
        // matching the ? placeholders.
        String where = MediaStore.Images.Media.BUCKET_ID + "=" + bucketId;
        String[] whereArgs = null;
        if (selection != null && selection.getSelection() != null) {
            where += " AND " + selection.getSelection().getClause();
            whereArgs = selection.getSelection().getArgs();
        }
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where,
                    whereArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            // An empty result leaves the bucket out of the map, so folders with no image passing
            // the filter never appear.
            if (cursor != null && cursor.moveToFirst()) {
                // Rows are sorted newest first by DATE_ADDED, so the count comes from the cursor
                // size and the first row becomes the cover.
                bucket.setIndex(cursor.getCount());
                bucket.setImage(ImageItem.fromCursor(cursor));
                if (bucket.getImage() != null) {
                    buckets.put(bucket.getFolderName(), bucket);
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 获取已有相册，没有则创建一个
     */
    private SelectedItem getOrCreateBucket(String bucketId, String bucketName) {
        SelectedItem bucket = null;
        // An empty id skips the lookup, so a new bucket is always created for it.
        if (!TextUtils.isEmpty(bucketId)) {
            bucket = buckets.get(bucketId);
        }
        if (bucket == null) {
            bucket = new SelectedItem();
            if (!TextUtils.isEmpty(bucketId)) {
                bucket.setFolderName(bucketId);
            } else {
                bucket.setFolderName(String.valueOf(unnamedCounter));
                unnamedCounter++;
            }
            if (!TextUtils.isEmpty(bucketName)) {
                bucket.setFolderPath(bucketName);
            } else {
                bucket.setFolderPath(defaultBucketName);
                unnamedCounter++;
            }
            if (bucket.getImage() != null) {
                buckets.put(bucket.getFolderName(), bucket);
            }
        }
        return bucket;
    }

    /**
     * Switches to the main thread so the callback may update views.
     */
    private void postBuckets(final List<SelectedItem> list, final Callback2<List<SelectedItem>> callback) {
        ThreadPoolHelper.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(list);
            }
        });
    }

}
