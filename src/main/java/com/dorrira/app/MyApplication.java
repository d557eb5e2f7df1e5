/*
 * Application entry point that, when the process starts, registers the Weibo SDK with the app key
 * and redirect URL held by WeiboShareHelper. It then gives the image picker its storage folder,
 * icons and loading engine. Before any of that, attachBaseContext enables MultiDex so that classes
 * in secondary dex files can be loaded.
 */
package com.dorrira.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.jiuyingaz.recommendation.R;
import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.module_forum.picker.ui.core.ImageLoader;
import com.dorrira.app.module_forum.picker.ui.core.PickerConfig;
import com.dorrira.app.module_forum.picker.ui.engine.PickerImageLoader;
import com.dorrira.app.module_share.WeiboShareHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //为微博SDK设置应用信息
        WbSdk.install(this, new AuthInfo(this, WeiboShareHelper.getInstance().getAppKey(),
                WeiboShareHelper.getInstance().getRedirectUrl(), ""));
        // The chained setters return the config itself, so both icons end up on the same object
        // that is handed to ImageLoader below.
        PickerConfig config = new PickerConfig(FileUtils.imageDir)
                .setSelectIcon(R.drawable.module_forum_selector_select)
                .setCameraIcon(R.drawable.module_forum_ic_camera);
        ImageLoader.getInstance().setConfig(config).setEngine(new PickerImageLoader());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super, so the base context is already attached. On older
        // Android runtimes, classes outside the main dex cannot be found until this call
        // completes.
        MultiDex.install(base);
    }
}
