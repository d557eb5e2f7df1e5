/*
 * Top-level comment with its author, like counts and replies in cmts, typed as an ApiResponse.
 */
package com.dorrira.app.module_news.bean;

import com.dorrira.app.lib_common.network.ApiResponse;

import java.util.ArrayList;

/**
 * 二次点评列表信息
 */

public class SecondaryDiscussList extends ApiResponse {
    public String id;
    public String commentType;
    public String commentDate;
    public String sum;
    public String comment;
    public String userName;
    public String userId;
    public String userHead;
    public String userLevel;
    public String like;
    public String liked;
    public ArrayList<SecondaryDiscussInfo> cmts;

    public SecondaryDiscussList() {
    }
}
