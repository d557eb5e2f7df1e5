/*
 * PickerFragment's onPreviewClick pops the preview from its child back stack.
 */
package com.dorrira.app.module_forum.picker.ui;

/**
 * Implemented by the fragment that hosts PreviewFragment.
 */
public interface PreviewListener {
    void onPreviewClick();
}
