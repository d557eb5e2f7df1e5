/*
 * Registers the app's Glide configuration through the @GlideModule annotation. Both overrides only
 * call super, so Glide runs with its default options and components.
 */
package com.dorrira.app.lib_common.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 需要配置Glide的信息在这里
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    /**
     * Called while Glide is being built, with the builder whose settings Glide then uses.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
