/*
 * One shared instance, made when the class loads, holds a cached thread pool and a main-looper
 * Handler. A query runs through execute and hands its result back with runOnMainThread. The pool
 * reuses idle threads and adds new ones as needed.
 */
package com.dorrira.app.module_forum.picker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the picker's media queries off the main thread and posts their results back to it.
 */
public class ThreadPoolHelper {
    private static ThreadPoolHelper instance = new ThreadPoolHelper();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadPoolHelper() {
    }

    public static ThreadPoolHelper getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
