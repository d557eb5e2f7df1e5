/*
 * Plain holder returned by MatchApi.getMatchDetail; every field, including like1, like2, islike1
 * and islike2, is a String.
 */
package com.dorrira.app.module_live.bean;

public class MatchDetailInfo {
    public String player1;
    public String player2;
    public String logo1;
    public String logo2;
    public String state;
    public String result;
    public String info;
    public String time;
    public String date;
    public String desc;
    public String like1;
    public String like2;
    public String islike1;
    public String islike2;


}
