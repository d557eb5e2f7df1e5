/*
 * Binds PostReply items from the public replies list to rows built from one layout, using the
 * fragment's context for the inflater. setAdapter only stores the LoadMoreAdapter it is given.
 */
package com.dorrira.app.module_forum.forum.userdetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrira.app.lib_common.base.adapter.LoadMoreAdapter;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.entity.PostReply;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per reply of the user: the reply, its time and the title of the post it answers. The
 * fragment fills replies and notifies the wrapping LoadMoreAdapter itself.
 */
public class ForumReplyAdapter extends RecyclerView.Adapter<ForumReplyAdapter.ReplyViewHolder> {
    private Fragment fragment;
    private LoadMoreAdapter adapter;
    /**
     * Public and changed from outside; each change must be made on the main thread and followed by
     * a notify call, or RecyclerView's view of the data goes out of step.
     */
    public List<PostReply> replies = new ArrayList<>();

    public ForumReplyAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAdapter(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the layout's size parameters apply.
        return new ReplyViewHolder(LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.module_forum_adapter_user_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        // position indexes replies directly, so getItemCount and the list must agree.
        PostReply reply = replies.get(position);
        holder.contentView.setText(reply.getComment());
        holder.infoView.setText(reply.getCommentDate());
        holder.titleView.setText(reply.getPostTitle());
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Looks up the three text views once per row view, so rebinding only sets text.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView infoView;
        TextView titleView;

        public ReplyViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.tv_content);
            infoView = view.findViewById(R.id.tv_info);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
