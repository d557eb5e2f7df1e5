package com.dorrira.app.lib_common.click;

/**
 * 索引选择
 */
public interface IndexCallback {

    /***
     * 选中一个索引
     */
    void onIndexSelected(int index);
}
