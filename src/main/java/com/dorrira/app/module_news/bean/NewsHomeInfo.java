/*
 * Groups the news home page data: banners, icon tabs, plate tabs, search and message info, and
 * home news items.
 */
package com.dorrira.app.module_news.bean;

import com.dorrira.app.lib_common.bean.MsgNotifyInfo;
import com.dorrira.app.lib_common.bean.SearchInfo;

import java.util.ArrayList;

/**
 * 新闻主页信息
 */

public class NewsHomeInfo {
    public ArrayList<BannerInfo> adver;
    public ArrayList<NewsTabInfo> icons;
    public ArrayList<NewsPlateInfo> tabs;
    public SearchInfo search;
    public MsgNotifyInfo message;
    public ArrayList<NewsInfo> homeNews;

    public NewsHomeInfo() {
    }
}
