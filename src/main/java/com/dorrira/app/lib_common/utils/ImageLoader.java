package com.dorrira.app.lib_common.utils;

import a.a.f_2;
import a.a.g_2;
import a.a.h_2;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.base.GlideRequests;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;

/**
 * 图片加载
 */
public class ImageLoader {

    /**
     * 加载图片，使用头像占位图
     */
    public static void loadImage(Context context, ImageView imageView, Object model) {
        // The header placeholder is used both while loading and on error, and crossFade is always
        // on.
        loadImageSized(context, imageView, model, R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header, true);
    }

    /**
     * 加载带变换的图片，使用新闻占位图
     */
    public static void loadImageWithTransform(Context context, ImageView imageView, Object model, int size,
            jp.wasabeef.glide.transformations.c_2.a_2 transform) {
        loadTransformedImage(context, imageView, model, R.drawable.lib_placeholder_image_news, R.drawable.lib_placeholder_image_news, size, transform, true);
    }

    /**
     * The two branches differ only by the extra call after b(model); keep the rest of both chains
     * identical when editing.
     */
    public static void loadImageSized(Context context, ImageView imageView, Object model, int placeHolderId, int errorHolderId, boolean crossFade) {
        if (crossFade) {
            GlideRequests.with(context).b(model).b(com.bumptech.glide.load.d.c.c_2.c())
                    .a(com.bumptech.glide.load.b.i.e).a(placeHolderId).b(errorHolderId).a(imageView);
        } else {
            GlideRequests.with(context).b(model).a(com.bumptech.glide.load.b.i.e).a(placeHolderId).b(errorHolderId).a(imageView);
        }
    }

    public static void loadDrawableImage(Context context, ImageView imageView, Object model, Drawable placeHolder, Drawable errorDrawable, boolean crossFade) {
        if (crossFade) {
            GlideRequests.with(context).b(model).b(com.bumptech.glide.load.d.c.c_2.c())
                    .a(com.bumptech.glide.load.b.i.e).a(placeHolder).b(errorDrawable).a(imageView);
        } else {
            GlideRequests.with(context).b(model).a(com.bumptech.glide.load.b.i.e).a(placeHolder).b(errorDrawable).a(imageView);
        }
    }

    /**
     * The transformations run in array order; both branches must list the same ones.
     */
    public static void loadRoundedImage(Context context, ImageView imageView, Object model, int placeHolderId, int errorHolderId, boolean crossFade) {
        if (crossFade) {
            GlideRequests.with(context).b(model).b(com.bumptech.glide.load.d.c.c_2.c())
                    .a(com.bumptech.glide.load.b.i.e).a(placeHolderId).b(errorHolderId)
                    .a(new com.bumptech.glide.load.m[]{new com.bumptech.glide.load.d.a.h(),
                            new jp.wasabeef.glide.transformations.b_2()}).a(imageView);
        } else {
            GlideRequests.with(context).b(model).a(com.bumptech.glide.load.b.i.e).a(placeHolderId).b(errorHolderId)
                    .a(new com.bumptech.glide.load.m[]{new com.bumptech.glide.load.d.a.h(),
                            new jp.wasabeef.glide.transformations.b_2()}).a(imageView);
        }
    }

    /**
     * size and transform are passed straight to c_2 together with a fixed 0.
     */
    public static void loadTransformedImage(Context context, ImageView imageView, Object model, int placeHolderId, int errorHolderId, int size,
            jp.wasabeef.glide.transformations.c_2.a_2 transform, boolean crossFade) {
        if (crossFade) {
            GlideRequests.with(context).b(model).b(com.bumptech.glide.load.d.c.c_2.c())
                    .a(com.bumptech.glide.load.b.i.e).a(placeHolderId).b(errorHolderId)
                    .a(new com.bumptech.glide.load.m[]{new com.bumptech.glide.load.d.a.h(),
                            new jp.wasabeef.glide.transformations.c_2(size, 0, transform)}).a(imageView);
        } else {
            GlideRequests.with(context).b(model).a(com.bumptech.glide.load.b.i.e).a(placeHolderId).b(errorHolderId)
                    .a(new com.bumptech.glide.load.m[]{new com.bumptech.glide.load.d.a.h(),
                            new jp.wasabeef.glide.transformations.c_2(size, 0, transform)}).a(imageView);
        }
    }

    /**
     * The bitmap goes only to the callback, and both listener methods return true.
     */
    public static void loadBitmap(Context context, Object model, final BitmapCallback callback) {
        GlideRequests.with(context).i().b(model).b(new com.bumptech.glide.f.f<Bitmap>() {
            @Override
            public boolean a(@Nullable com.bumptech.glide.load.b.p e, Object model,
                    com.bumptech.glide.f.a.i<Bitmap> target, boolean isFirstResource) {
                // With a null callback, success and failure are both silent.
                if (callback != null) {
                    callback.onLoadFailed();
                }
                return true;
            }

            @Override
            public boolean a(Bitmap resource, Object model, com.bumptech.glide.f.a.i<Bitmap> target,
                    com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadSuccess(resource);
                }
                return true;
            }
        }).c();
    }

    /**
     * A 50x50 bitmap is requested. A failed load is caught here, and null is handed to e.a instead
     * of an error.
     */
    public static void loadThumbnail(final Activity activity, final String url, final BitmapCallback callback) {
        // 异步加载 50x50 的缩略图
        f_2.a(new h_2<Bitmap>() {
            @Override
            public void a(g_2<Bitmap> e) throws Exception {

                Bitmap bitmap = null;
                try {
                    // get() waits for the result, which is why it is called inside the async
                    // source and not on the caller's thread.
                    bitmap = GlideRequests.with(activity).i().b(url).a(50, 50).get();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.a(bitmap);
                e.p_();

            }
        }).a(SchedulerUtils.applySchedulers()).a(new ApiSubscriber(activity, true) {
            @Override
            public void onSuccess(Object data) {
                // The cast expects a Bitmap or null.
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
            GlideRequests.get(context).f();
        }
    }

    public static void trimMemory(Context context, int level) {
        if (context != null) {
            // On TRIM_MEMORY_UI_HIDDEN this first makes the same call as pauseRequests. Every
            // level, including that one, is then passed to a(level).
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                GlideRequests.get(context).f();
            }
            GlideRequests.get(context).a(level);
        }
    }

    public static void clearAppMemory() {
        // Uses the application instance, so it needs no Activity; FileUtils.clearCache calls it
        // after deleting files.
        GlideRequests.get(BaseApplication.getInstance()).g();
    }

    public interface BitmapCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * callback is used without a null check, so it must not be null.
     */
    public static void loadDrawableWithCallback(Context context, Object model, final DrawableCallback<Drawable> callback) {
        GlideRequests.with(context).b(model).a(new com.bumptech.glide.f.a.g<Drawable>() {
            @Override
            public void c(@Nullable Drawable errorDrawable) {
                // super runs before the callback is told of the failure.
                super.c(errorDrawable);
                callback.onLoadFailed();
            }

            @Override
            public void a(@NonNull Drawable drawable, @Nullable com.bumptech.glide.f.b.f<? super Drawable> transition) {
                callback.onLoadSuccess(drawable);
            }
        });
    }

    public interface DrawableCallback<T> {
        void onLoadSuccess(T data);
        void onLoadFailed();
    }

}
