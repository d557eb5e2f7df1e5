/*
 * Stand-in for the Weibo SDK (not served): a share message's text.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
