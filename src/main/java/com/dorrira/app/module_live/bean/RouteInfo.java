/*
 * Name and url pair returned by getMatchChannels and listed by RouteAdapter.
 */
package com.dorrira.app.module_live.bean;

public class RouteInfo {
    public String name;
    public String url;
}
