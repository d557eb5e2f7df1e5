/*
 * Lists RouteInfo entries as rows and marks one of them as selected. Each RouteViewHolder receives
 * its route, its position and whether that position equals selectedIndex, and all of them share
 * one RouteClickListener.
 */
package com.dorrira.app.module_live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.bean.RouteInfo;
import com.dorrira.app.module_live.listener.RouteClickListener;
import com.dorrira.app.module_live.viewholder.RouteViewHolder;

import java.util.ArrayList;

public class RouteAdapter extends EmptyRecyclerAdapter {
    private Context context = null;
    private ArrayList<RouteInfo> routes = null;
    private RouteClickListener listener = null;
    /**
     * Defaults to 0, so the first route shows as selected until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public RouteAdapter(Context context, RouteClickListener listener, ArrayList<RouteInfo> routes) {
        this.context = context;
        this.listener = listener;
        this.routes = routes;
    }

    /**
     * Only stores the index; rows are re-bound with the new flag after the adapter is notified.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.module_live_item_route, parent, false);
        return new RouteViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RouteViewHolder routeViewHolder = (RouteViewHolder) holder;
        // For example, with selectedIndex 2 only the row at position 2 gets true, and every other
        // row gets false.
        routeViewHolder.bindData(routes.get(position), position, selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return routes == null ? 0 : routes.size();
    }

}
