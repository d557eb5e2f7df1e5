/*
 * Topic record whose convertWebStatusInfo reuses the title as desc.
 */
package com.dorrira.app.module_news.bean;

import com.dorrira.app.lib_common.bean.WebStatusInfo;

/**
 * 专题信息
 */

public class TopicInfo {
    public String id;
    public String title;
    public String image;
    public String url;
    /**
     * Defaults to type "0" and commentType "2"; both are passed to the WebStatusInfo unless
     * reassigned.
     */
    public String type = "0";
    public String commentType = "2";

    public TopicInfo() {
    }

    public WebStatusInfo convertWebStatusInfo() {
        WebStatusInfo info = new WebStatusInfo();
        info.statusId = id;
        info.title = title;
        info.desc = title;
        info.imageUrl = image;
        info.url = url;
        info.type = type;
        info.commentType = commentType;
        return info;
    }
}
