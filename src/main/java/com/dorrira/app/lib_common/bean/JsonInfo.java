/*
 * Plain holder for two strings: a search-hot value and search text.
 */
package com.dorrira.app.lib_common.bean;

/**
 * DESC JS解析结构
 */

public class JsonInfo {
    public String searchHot;
    public String searchText;
}
