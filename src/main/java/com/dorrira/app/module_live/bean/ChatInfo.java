/*
 * Plain data holder for one chat message, with three string constants defined for its String type
 * field.
 */
package com.dorrira.app.module_live.bean;

public class ChatInfo {
    public static final String MESSAGE_TYPE_WELCOME = "1";
    public static final String MESSAGE_TYPE_OTHER = "2";
    public static final String MESSAGE_TYPE_ME = "3";

    public String type;
    public String name;
    public String message;
    public String time;
    public String serviceId;
    public String requestId;
    public boolean isSucc;
}
