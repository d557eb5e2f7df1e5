package com.dorrira.app.lib_common.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.j;

/**
 * 需要配置Glide的信息在这里
 */
public class MyAppGlideModule extends com.bumptech.glide.d.a_2 {

    /**
     * Both overrides only defer to the superclass. Glide configuration for the app goes in these
     * methods.
     */
    @Override
    public void a(@NonNull Context context, @NonNull f_2 builder) {
        super.a(context, builder);
    }

    @Override
    public void a(@NonNull Context context, @NonNull e_2 glide, @NonNull j registry) {
        super.a(context, glide, registry);
    }
}
