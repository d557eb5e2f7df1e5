/*
 * Collapsed-content record whose convertWebStatusInfo builds a WebStatusInfo from its own fields.
 */
package com.dorrira.app.module_news.bean;

import com.dorrira.app.lib_common.bean.WebStatusInfo;

/**
 * 收起内容信息
 */

public class CloseContentInfo {
    public String id;
    public String name;
    public String title;
    public String cpublishDate;
    public String image;
    public String url;
    public String videoUrl;
    public String type;
    public String commentType;

    public CloseContentInfo() {
    }

    public WebStatusInfo convertWebStatusInfo() {
        WebStatusInfo info = new WebStatusInfo();
        info.statusId = id;
        // The result's title takes name and its desc takes title, so the two fields are crossed
        // over on purpose.
        info.title = name;
        info.desc = title;
        info.imageUrl = image;
        info.url = url;
        info.type = type;
        info.commentType = commentType;
        return info;
    }
}
