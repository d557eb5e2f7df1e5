/*
 * Plain bean whose only, public field holds one tab's code.
 */
package com.dorrira.app.module_news.bean;

/**
 * 资讯首页入口标签信息（code: 4 直播, 5 数据, 6 专题, 7 论坛）
 */

public class NewsTabInfo {
    public String code;
}
