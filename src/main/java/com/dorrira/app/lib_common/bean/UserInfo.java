/*
 * Plain user record whose public string fields hold identity, contact, image, location, sex and
 * password values.
 */
package com.dorrira.app.lib_common.bean;

/**
 * DESC  用户信息类
 */

public class UserInfo {
    public String address;
    public String area;
    public String city;
    public String id;
    public String image;
    public String name;
    public String phoneNum;
    public String province;
    public String pwd;
    public String sex;
}
