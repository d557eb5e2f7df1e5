/*
 * Lists comment threads in a RecyclerView, one SecondaryDiscussList per row. Each row is bound
 * through WebCommentViewHolder.bind with the context and its position, and row actions go to the
 * CommentActionListener. setCommentList swaps the list reference without notifying, and a null
 * list counts as zero rows.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.CommentActionListener;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.viewholder.WebCommentViewHolder;

import java.util.ArrayList;

/**
 * 资讯评论列表
 */
public class WebCommentAdapter extends EmptyRecyclerAdapter {

    private Context context = null;
    private ArrayList<SecondaryDiscussList> commentList = null;
    private CommentActionListener listener = null;

    public WebCommentAdapter(Context context, ArrayList<SecondaryDiscussList> commentList, CommentActionListener listener) {
        this.context = context;
        this.commentList = commentList;
        this.listener = listener;
    }

    public void setCommentList(ArrayList<SecondaryDiscussList> commentList) {
        this.commentList = commentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView gets the row's layout
        // params and adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.module_news_item_web_comment, parent, false);
        return new WebCommentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WebCommentViewHolder)holder).bind(context,commentList.get(position),false,false,position);
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }
}
