/*
 * Plain holder of integer configuration fields; the commented ones act as feature switches or a
 * tab index.
 */
package com.dorrira.app.lib_common.bean;

/**
 * DESC  配置信息
 */

public class ConfigInfo {
    public int ibf;
    public int imjjs;
    public int igxtj;
    //跳转底部哪个tab
    public int tab_order;
    //是否分享开关
    public int ishare;
    //是否播放视频开关
    public int isplay;
    //是否支付开关
    public int ispay;
    public int show_banner;
}
