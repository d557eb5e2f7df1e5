/*
 * Holds the Application context that the shape helpers need to read display density, and offers
 * shape() as the entry point to ShapeBuilder. setApplication must be called before any drawable is
 * built.
 */
package com.dorvoro.shapeutils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.dorvoro.shapeutils.shape.ShapeBuilder;

public class DevShapeUtils {

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    public static void setApplication(Application application) {
        DevShapeUtils.application = application;
    }

    /**
     * Throws ExceptionInInitializerError when setApplication has not run, so callers fail at once
     * instead of receiving null.
     */
    public static Context getContext() {
        checkInitialized();
        return application;
    }

    private static void checkInitialized() {
        if (application == null) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 DevShapeUtils.init() 初始化！");
        }
    }

    public static ShapeBuilder shape(int shapeType) {
        return ShapeBuilder.create(shapeType);
    }

}
