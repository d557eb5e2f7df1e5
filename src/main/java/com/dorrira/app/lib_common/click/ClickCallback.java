/*
 * Receives the clicked View; DebouncedClickListener forwards accepted clicks through it.
 */
package com.dorrira.app.lib_common.click;

import android.view.View;

/**
 * 点击回调
 */
public interface ClickCallback {
    void onClick(View view);
}
