/*
 * Supplies a display string for an item through getLabel.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

public interface LabelProvider {

    //获取标签
    String getLabel();
}
