package com.dorrira.app.lib_common.bean;

/**
 * DESC  账户信息
 */
public class AccountInfo {
    //可消费金额
    public String balance;
}
