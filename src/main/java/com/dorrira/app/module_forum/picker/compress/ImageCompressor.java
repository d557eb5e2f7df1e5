/*
 * Scales each image down and re-encodes it as a JPEG until it fits its item's byte limit, then
 * writes the result and reports where it lives. The public method walks the items in order and
 * hands each to the private one. That method reads only the image bounds, picks a power-of-two
 * sample size from CompressConfig, decodes once at that size, retries the encoding in memory and
 * writes the file last. The single instance holds no state.
 */
package com.dorrira.app.module_forum.picker.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrira.app.module_forum.picker.compress.config.CompressConfig;
import com.dorrira.app.module_forum.picker.compress.model.CompressItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images to JPEG files. It blocks, so call it off the main thread.
 */
public class ImageCompressor {
    private static ImageCompressor instance = new ImageCompressor();

    private ImageCompressor() {
    }

    public static ImageCompressor getInstance() {
        return instance;
    }

    /**
     * Each image is scaled down by powers of two until its longest side fits the config, then
     * encoded with falling JPEG quality until it is under the item's byte limit (quality stops at
     * 10). Returns the written paths in the items' order; an image that cannot be decoded or
     * written is passed on unchanged.
     */
    public List<String> compress(CompressConfig config, ArrayList<CompressItem> items) {
        // Sized to the item count because exactly one path is added per item, failures included,
        // so result i belongs to item i.
        List<String> paths = new ArrayList<>(items.size());
        for (CompressItem item : items) {
            paths.add(compress(config, item));
        }
        return paths;
    }

    private String compress(CompressConfig config, CompressItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled here, and no pixels are allocated. An unreadable
        // file leaves both at -1, so the loop below never runs and the full decode then returns
        // null.
        BitmapFactory.decodeFile(item.getSrcPath(), options);
        int sampleSize = 1;
        // Example: a 4000x3000 photo with maxSide 1280 tests 4000, then 2000, then 1000, so
        // sampleSize ends at 4 and the decode is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > config.getMaxSide()) {
            sampleSize *= 2;
        }
        // Must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(item.getSrcPath(), options);
        if (bitmap == null) {
            return item.getSrcPath();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80 and on down to 10, at most nine encodings. At 10 the loop stops even
        // if the bytes still exceed the limit. reset drops the previous attempt, so size counts
        // only the latest one.
        while (out.size() > item.getMaxBytes() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bytes are already in out, so the pixels can be freed before the file write.
        bitmap.recycle();

        File dst = new File(item.getDstPath());
        dst.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            out.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            return item.getSrcPath();
        }
        return dst.getPath();
    }
}
