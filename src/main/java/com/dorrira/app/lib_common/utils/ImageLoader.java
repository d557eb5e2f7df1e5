/*
 * Wraps Glide requests for the app. The ImageView loaders share one pattern: cross-fade or not,
 * the AUTOMATIC disk cache strategy, and placeholder and error images. They differ only in the
 * crop transforms applied. loadBitmap, loadThumbnail and loadDrawableWithCallback deliver the
 * result to a callback instead of a view. The remaining methods release Glide's memory and disk
 * caches, and FileUtils.clearCache relies on clearAppMemory to drop cached image files.
 */
package com.dorrira.app.lib_common.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.base.GlideApp;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载
 */
public class ImageLoader {

    /**
     * 加载图片，使用头像占位图
     */
    public static void loadImage(Context context, ImageView imageView, Object model) {
        // The same header drawable serves as both placeholder and error image, with cross-fade
        // turned on.
        loadImageSized(context, imageView, model, R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header, true);
    }

    /**
     * 加载带变换的图片，使用新闻占位图
     */
    public static void loadImageWithTransform(Context context, ImageView imageView, Object model, int size,
            RoundedCornersTransformation.CornerType transform) {
        // size becomes the corner radius, and transform picks which corners are rounded, over the
        // news placeholder.
        loadTransformedImage(context, imageView, model, R.drawable.lib_placeholder_image_news, R.drawable.lib_placeholder_image_news, size, transform, true);
    }

    public static void loadImageSized(Context context, ImageView imageView, Object model, int placeHolderId, int errorHolderId, boolean crossFade) {
        // Both branches build the same request; crossFade only adds the fade transition.
        if (crossFade) {
            GlideApp.with(context).load(model).transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolderId).error(errorHolderId).into(imageView);
        } else {
            GlideApp.with(context).load(model).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolderId).error(errorHolderId).into(imageView);
        }
    }

    /**
     * Works like loadImageSized, but the placeholder and error images are Drawable objects rather
     * than resource ids.
     */
    public static void loadDrawableImage(Context context, ImageView imageView, Object model, Drawable placeHolder, Drawable errorDrawable, boolean crossFade) {
        if (crossFade) {
            GlideApp.with(context).load(model).transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolder).error(errorDrawable).into(imageView);
        } else {
            GlideApp.with(context).load(model).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolder).error(errorDrawable).into(imageView);
        }
    }

    public static void loadRoundedImage(Context context, ImageView imageView, Object model, int placeHolderId, int errorHolderId, boolean crossFade) {
        // Transforms apply in the order given. CenterCrop first scales and crops to the view's
        // size, then CropCircleTransformation cuts a circle from that result.
        if (crossFade) {
            GlideApp.with(context).load(model).transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolderId).error(errorHolderId)
                    .transforms(new CenterCrop(),
                            new CropCircleTransformation()).into(imageView);
        } else {
            GlideApp.with(context).load(model).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolderId).error(errorHolderId)
                    .transforms(new CenterCrop(),
                            new CropCircleTransformation()).into(imageView);
        }
    }

    /**
     * size and transform are passed straight to RoundedCornersTransformation together with a fixed 0.
     */
    public static void loadTransformedImage(Context context, ImageView imageView, Object model, int placeHolderId, int errorHolderId, int size,
            RoundedCornersTransformation.CornerType transform, boolean crossFade) {
        // The margin argument is 0, so the rounded corners sit right at the edges of the
        // center-cropped image.
        if (crossFade) {
            GlideApp.with(context).load(model).transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolderId).error(errorHolderId)
                    .transforms(new CenterCrop(),
                            new RoundedCornersTransformation(size, 0, transform)).into(imageView);
        } else {
            GlideApp.with(context).load(model).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolderId).error(errorHolderId)
                    .transforms(new CenterCrop(),
                            new RoundedCornersTransformation(size, 0, transform)).into(imageView);
        }
    }

    public static void loadBitmap(Context context, Object model, final BitmapCallback callback) {
        // Returning true from both listener methods marks the event as handled, so Glide does not
        // pass the result on to the target created by submit(). callback is the only consumer.
        GlideApp.with(context).asBitmap().load(model).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<Bitmap> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                    DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadSuccess(resource);
                }
                return true;
            }
        }).submit();
    }

    /**
     * A 50x50 bitmap is requested. A failed load is caught here, and null is handed to onNext instead
     * of an error.
     */
    public static void loadThumbnail(final Activity activity, final String url, final BitmapCallback callback) {
        // 异步加载 50x50 的缩略图
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {

                Bitmap bitmap = null;
                try {
                    // get() blocks the thread running subscribe until the 50x50 bitmap is decoded
                    // or the load fails.
                    bitmap = GlideApp.with(activity).asBitmap().load(url).submit(50, 50).get();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.onNext(bitmap);
                e.onComplete();

            }
        }).compose(SchedulerUtils.applySchedulers()).subscribe(new ApiSubscriber(activity, true) {
            @Override
            public void onSuccess(Object data) {
                // The emitted value arrives as Object and is cast back to Bitmap before it reaches
                // the callback.
                onBitmapLoaded((Bitmap) data);
            }

            public void onBitmapLoaded(Bitmap bitmap) {
                if (callback != null) {
                    callback.onLoadSuccess(bitmap);
                }
            }

            @Override
            public void onNetworkError(NetworkError networkError) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    public static void pauseRequests(Context context) {
        if (context != null) {
            // Empties Glide's in-memory cache of decoded images; a null context does nothing.
            Glide.get(context).clearMemory();
        }
    }

    public static void trimMemory(Context context, int level) {
        if (context != null) {
            // On TRIM_MEMORY_UI_HIDDEN this first makes the same call as pauseRequests. Every
            // level, including that one, is then passed to trimMemory(level).
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                Glide.get(context).clearMemory();
            }
            Glide.get(context).trimMemory(level);
        }
    }

    public static void clearAppMemory() {
        // Uses the application context. Glide requires clearDiskCache to run on a background
        // thread.
        Glide.get(BaseApplication.getInstance()).clearDiskCache();
    }

    /**
     * Shared by loadBitmap and loadThumbnail to report a decoded bitmap or a failed load.
     */
    public interface BitmapCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    public static void loadDrawableWithCallback(Context context, Object model, final DrawableCallback<Drawable> callback) {
        // callback is used without a null check, so it must be non-null. SimpleTarget's default
        // constructor loads the drawable at its original size.
        GlideApp.with(context).load(model).into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onLoadFailed();
            }

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                callback.onLoadSuccess(drawable);
            }
        });
    }

    /**
     * Generic in T, though loadDrawableWithCallback uses it only with Drawable.
     */
    public interface DrawableCallback<T> {
        void onLoadSuccess(T data);
        void onLoadFailed();
    }

}
