/*
 * There is no setter, so getMaxSide always returns 1280, the bound ImageCompressor's sampling loop
 * tests.
 */
package com.dorrira.app.module_forum.picker.compress.config;

/**
 * How images are compressed: the longest side they are scaled down to before JPEG encoding.
 */
public class CompressConfig {
    private int maxSide = 1280;

    public int getMaxSide() {
        return maxSide;
    }
}
