/*
 * Match record with two players, their logos, a result, a date and an int state.
 */
package com.dorrira.app.module_news.bean;

/**
 * 赛事信息
 */

public class MatchInfo {
    public int id;
    public String name;
    public String info;
    public String logo1;
    public String logo2;
    public String result;
    public String player1;
    public String player2;
    public String matchDate;
    public int state;

    public MatchInfo() {
    }
}
