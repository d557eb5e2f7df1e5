package com.dorrira.app.lib_common.click;

/**
 * 字符串回调
 */
public interface StringCallback {


    /**
     * 通过结果
     */
    void onResult(String str);
}
