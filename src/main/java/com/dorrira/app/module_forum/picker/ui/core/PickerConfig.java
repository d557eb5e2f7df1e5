/*
 * Built with the camera folder, which PickerFragment passes to mkdirs before each shot. Both icon
 * fields are ints that stay 0 until their setters run. The setters return this, so they can be
 * chained after the constructor.
 */
package com.dorrira.app.module_forum.picker.ui.core;

/**
 * Picker settings: the folder for camera shots and the icons of the check mark and the camera
 * cell.
 */
public class PickerConfig {
    private String dir;
    private int selectIcon;
    private int cameraIcon;

    public PickerConfig(String dir) {
        this.dir = dir;
    }

    public PickerConfig setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
        return this;
    }

    public PickerConfig setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
        return this;
    }

    public String getDir() {
        return dir;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public int getCameraIcon() {
        return cameraIcon;
    }
}
