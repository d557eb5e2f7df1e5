/*
 * Named topic group with a description and its TopicInfo entries.
 */
package com.dorrira.app.module_news.bean;

import java.util.ArrayList;

/**
 * 专题列表信息
 */

public class TopicList {
    public String name;
    public String desc;
    public ArrayList<TopicInfo> news;

    public TopicList() {
    }
}
