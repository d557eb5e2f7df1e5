/*
 * Bundles the like count and state, an ad, collapsed-content articles and comment threads.
 */
package com.dorrira.app.module_news.bean;

import java.util.ArrayList;

/**
 * 页面信息列表
 */

public class WebStatusListInfo {
    public String likes;
    public String liked;
    public AdInfo ad;
    public ArrayList<CloseContentInfo> articles;
    public ArrayList<SecondaryDiscussList> comments;

    public WebStatusListInfo() {
    }
}
