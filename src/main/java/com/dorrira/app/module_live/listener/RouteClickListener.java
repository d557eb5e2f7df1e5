/*
 * Reports a tapped route with its index; RouteAdapter shares one instance across rows.
 */
package com.dorrira.app.module_live.listener;

import com.dorrira.app.module_live.bean.RouteInfo;

public interface RouteClickListener {
    void onRouteClick(RouteInfo route, int index);
}
