/*
 * Pairs a recommend type code with the URL its tab loads.
 */
package com.dorrira.app.module_recommend.bean;

public class RecommendTabInfo {

    /**
     * 推荐类型的编码
     */
    public String code;

    /**
     * 显示标签里面的webView的url
     */
    public String url;

}
