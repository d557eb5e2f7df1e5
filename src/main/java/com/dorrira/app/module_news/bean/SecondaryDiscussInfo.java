/*
 * A single reply in a thread, with author, reply target, text and date.
 */
package com.dorrira.app.module_news.bean;

/**
 * 二次点评信息
 */

public class SecondaryDiscussInfo {
    public String userId;
    public String id;
    public String type;
    public String userName;
    public String replyId;
    public String replyName;
    public String comment;
    public String commentDate;

    public SecondaryDiscussInfo() {
    }
}
