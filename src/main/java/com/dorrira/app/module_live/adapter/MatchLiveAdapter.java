/*
 * Lists LiveMatchInfo items in a RecyclerView, one module_live_item_match_live row each. Every
 * MatchLiveViewHolder is built with the same ResultCallback and binds its match together with the
 * adapter's Context. The list is kept by reference and can be swapped with setMatches.
 */
package com.dorrira.app.module_live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.bean.LiveMatchInfo;
import com.dorrira.app.module_live.listener.ResultCallback;
import com.dorrira.app.module_live.viewholder.MatchLiveViewHolder;

import java.util.ArrayList;

public class MatchLiveAdapter extends EmptyRecyclerAdapter {
    private Context context = null;
    private ArrayList<LiveMatchInfo> matches = null;
    private ResultCallback listener = null;

    public MatchLiveAdapter(Context context, ArrayList<LiveMatchInfo> matches, ResultCallback listener) {
        this.context = context;
        this.matches = matches;
        this.listener = listener;
    }

    /**
     * Replaces the reference only; nothing is redrawn until the adapter is notified.
     */
    public void setMatches(ArrayList<LiveMatchInfo> matches) {
        this.matches = matches;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.module_live_item_match_live, parent, false);
        return new MatchLiveViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MatchLiveViewHolder liveViewHolder = (MatchLiveViewHolder) holder;
        // The position indexes the current list directly, so the count from getItemCount must
        // match it; a null list reports 0 rows.
        liveViewHolder.bindData(context, matches.get(position));
    }

    @Override
    public int getItemCount() {
        return matches == null ? 0 : matches.size();
    }
}
