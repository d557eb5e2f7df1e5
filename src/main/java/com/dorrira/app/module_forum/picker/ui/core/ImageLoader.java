/*
 * A process-wide holder. PickerFragment reads the camera folder through getConfig, and callers of
 * getEngine get the loading engine. Both getters return null until their setters run. setConfig
 * returns this so setEngine can follow in the same chain.
 */
package com.dorrira.app.module_forum.picker.ui.core;

import com.dorrira.app.module_forum.picker.ui.engine.PickerImageLoader;

/**
 * Singleton holding the picker's settings and the engine that loads its images. Both are set once
 * at app start.
 */
public class ImageLoader {
    private static ImageLoader instance = new ImageLoader();
    private PickerConfig config;
    private PickerImageLoader engine;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public ImageLoader setConfig(PickerConfig config) {
        this.config = config;
        return this;
    }

    public void setEngine(PickerImageLoader engine) {
        this.engine = engine;
    }

    public PickerConfig getConfig() {
        return config;
    }

    public PickerImageLoader getEngine() {
        return engine;
    }
}
