/*
 * Plain public-field holder for one match, bound per row by MatchLiveAdapter.
 */
package com.dorrira.app.module_live.bean;

public class LiveMatchInfo {
    public String id;
    public String name;
    public String matchDate;
    public String player1;
    public String player2;
    public String logo1;
    public String logo2;
    public String state;
    public String result;

}
