/*
 * Lists reply items in a RecyclerView using one row layout, binding each SecondaryDiscussInfo to a
 * SecondaryDiscussViewHolder that forwards user actions to the ReplyInfoListener. The list is kept
 * by reference, and setDiscussList replaces it without notifying, so callers refresh the adapter
 * themselves. getItemCount treats a null list as empty.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.ReplyInfoListener;
import com.dorrira.app.module_news.bean.SecondaryDiscussInfo;
import com.dorrira.app.module_news.viewholder.SecondaryDiscussViewHolder;

import java.util.ArrayList;

public class SecondaryDiscussAdapter extends EmptyRecyclerAdapter {

    private Context context = null;
    private ArrayList<SecondaryDiscussInfo> discussList = null;
    private ReplyInfoListener listener = null;

    public SecondaryDiscussAdapter(Context context, ArrayList<SecondaryDiscussInfo> discussList, ReplyInfoListener listener) {
        this.context = context;
        this.discussList = discussList;
        this.listener = listener;
    }

    public void setDiscussList(ArrayList<SecondaryDiscussInfo> discussList) {
        this.discussList = discussList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.module_news_item_secondary_discuss, parent, false);
        return new SecondaryDiscussViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SecondaryDiscussViewHolder) holder).bindDiscuss(discussList.get(position));
    }

    @Override
    public int getItemCount() {
        return discussList == null ? 0 : discussList.size();
    }

}
