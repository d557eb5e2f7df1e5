/*
 * Ad record whose convertWebStatusInfo copies id, title, image and url into a new WebStatusInfo,
 * with type fixed at "0".
 */
package com.dorrira.app.module_news.bean;

import com.dorrira.app.lib_common.bean.WebStatusInfo;

/**
 * 广告信息
 */

public class AdInfo {
    public String id;
    public String title;
    public String bigtitle;
    public String subtitle;
    public String image;
    public String url;
    public String order;

    public AdInfo() {
    }

    public WebStatusInfo convertWebStatusInfo() {
        WebStatusInfo info = new WebStatusInfo();
        info.statusId = id;
        info.title = title;
        info.imageUrl = image;
        info.url = url;
        // bigtitle, subtitle and order are not carried into the result.
        info.type = "0";
        return info;
    }
}
