/*
 * News item record whose convertWebStatusInfo copies id, title, image, url, type and commentType
 * into a WebStatusInfo, reusing the title as desc.
 */
package com.dorrira.app.module_news.bean;

import com.dorrira.app.lib_common.bean.WebStatusInfo;

/**
 * 资讯信息
 */

public class NewsInfo {
    public String id;
    public String title;
    public String content;
    public String image;
    public String label;
    public String browseCount;
    public String commentNum;
    public String publishDate;
    public String showMore;
    public String url;
    public String type;
    /**
     * Defaults to "1" unless another value is assigned, so the conversion passes "1" on by
     * default.
     */
    public String commentType = "1";
    public String videoUrl;
    public String videoTime;

    public NewsInfo() {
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
