/*
 * Immutable list dialog entry that pairs an integer code with the text shown for it; both values
 * are set only in the constructor.
 */
package com.dorrira.app.lib_common.bean;

/**
 * DESC  列表对话框的一项
 */
public class ListDialogItemInfo {
    private int code;
    private String text;

    public ListDialogItemInfo(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
