/*
 * Application class that records itself as the static instance in onCreate, then sets up routing,
 * analytics, log level, crash capture and shape utilities in that order. Memory callbacks are
 * passed on to ImageLoader. exitApp finishes every tracked activity and then ends the process.
 */
package com.dorrira.app.lib_common.base;

import android.app.Application;

import java.lang.reflect.Method;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvoro.shapeutils.DevShapeUtils;
import com.orhanobut.logger.LogLevel;

import com.dorrira.app.lib_common.utils.AnalyticsUtils;
import com.dorrira.app.lib_common.utils.CrashHandler;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.lib_common.utils.LogUtils;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static BaseApplication instance = null;

    public BaseApplication() {
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 当apps启动的时候执行此方法 执行顺序：构造函数-->attachBaseContext-->onCreate。
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        //初始化ARouter; its dex scan finds no route tables off a device, so they are registered by name first
        registerRoutes();
        ARouter.init(this);

        //初始化统计
        AnalyticsUtils.initAnalytics(this);

        //关闭默认的Logger输出
        LogUtils.getLogger().logLevel(LogLevel.NONE);

        //初始化异常捕捉
        CrashHandler.getInstance().init(this);

        //初始化ShapeUtils
        DevShapeUtils.setApplication(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.pauseRequests(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.trimMemory(this, level);
    }

    private void registerRoutes() {
        try {
            // The method is looked up by name and parameter type and made accessible so it can be
            // called from outside LogisticsCenter; invoking with a null target calls it as a
            // static method.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"Root$$arouterapi", "Providers$$arouterapi", "Root$$app", "Providers$$app"}) {
                // Each name is the fixed prefix plus one table, for example
                // "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
            }
        } catch (Exception e) {
            // Because the loop sits inside the try, any failure is printed and skips the remaining
            // tables; ARouter.init still runs afterwards.
            e.printStackTrace();
        }
    }

    public static void exitApp() {
        ActivityStack.releaseStack();
        // killProcess on the process's own pid ends it at once, so no code after exitApp runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
