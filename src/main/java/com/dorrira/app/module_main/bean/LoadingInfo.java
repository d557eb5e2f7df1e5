/*
 * Plain data holder for a startup image entry; convertWebStatusInfo copies its id, title, image,
 * url and type into a new WebStatusInfo.
 */
package com.dorrira.app.module_main.bean;

import com.dorrira.app.lib_common.bean.WebStatusInfo;

/**
 * Description:开机启动图数据
 */
public class LoadingInfo {
    public String id;
    public String aid;
    public String type;
    public String title;
    public String image;
    public String isClick;
    public String url;

    public WebStatusInfo convertWebStatusInfo() {
        WebStatusInfo webStatusInfo = new WebStatusInfo();
        webStatusInfo.statusId = id;
        webStatusInfo.title = title;
        // The title is copied into both title and desc, so the converted object never has a
        // separate description.
        webStatusInfo.desc = title;
        webStatusInfo.imageUrl = image;
        webStatusInfo.url = url;
        webStatusInfo.type = type;
        // Every converted entry gets the same fixed comment type, whatever this entry's type is.
        webStatusInfo.commentType = "1";
        return webStatusInfo;
    }
}
