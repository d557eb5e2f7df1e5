/*
 * Holds a collection state as a single string field.
 */
package com.dorrira.app.module_news.bean;

/**
 * 收藏状态信息
 */

public class CollectStateInfo {
    public String isCollect;

    public CollectStateInfo() {
    }
}
