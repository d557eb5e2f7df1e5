/*
 * Gives the picker two load paths: loadImage hands the full image to lib_common's ImageLoader, and
 * loadThumb calls Glide directly.
 */
package com.dorrira.app.module_forum.picker.ui.engine;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrira.app.lib_common.utils.ImageLoader;

/**
 * Loads the picker's images with Glide: full-size through lib_common's ImageLoader, grid and album
 * thumbnails decoded small.
 */
public class PickerImageLoader {
    // Edge in px that grid cells and album covers are decoded to
    private static final int THUMB_SIZE = 300;

    public void loadImage(ImageView imageView, String path) {
        ImageLoader.loadImageSized(imageView.getContext(), imageView, path, 0, 0, false);
    }

    public void loadThumb(ImageView imageView, String path) {
        // A single number in override asks Glide for a 300 by 300 target, so the decode stays
        // small and centerCrop fills the square cell.
        Glide.with(imageView.getContext())
                .load(path)
                .apply(RequestOptions.centerCropTransform().override(THUMB_SIZE))
                .into(imageView);
    }
}
