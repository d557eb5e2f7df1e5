/*
 * Holds only the id returned for a posted review.
 */
package com.dorrira.app.module_news.bean;

/**
 * 点评结果
 */

public class DiscussResult {
    public String id;

    public DiscussResult() {
    }
}
