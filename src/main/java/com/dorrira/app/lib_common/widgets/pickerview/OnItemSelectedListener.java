package com.dorrira.app.lib_common.widgets.pickerview;

/**
 * 选项选择器监听
 */
public interface OnItemSelectedListener {

    /**
     * 回调选中位置
     *
     * @param index 位置
     */
    void onItemSelected(int index);

}
