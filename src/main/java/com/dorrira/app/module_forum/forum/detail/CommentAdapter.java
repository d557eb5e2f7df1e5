/*
 * Shows a list of child comments as HTML-styled text rows and opens the reply screen for a tapped
 * row. The owning activity changes the package-visible comments list directly and must then notify
 * this adapter or its wrapper. Each tap first goes through UserSession.requireLogin(), and only
 * when that returns true is ReplyActivity started with the post id and that row's comment.
 */
package com.dorrira.app.module_forum.forum.detail;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.entity.ChildComment;
import com.dorrira.app.module_forum.forum.post.ReplyActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private AppCompatActivity activity;
    /**
     * Package-visible so CommentDetailActivity can clear it, append to it and extend it without a
     * setter.
     */
    List<ChildComment> comments;
    private long postId;

    public CommentAdapter(AppCompatActivity activity, long postId) {
        this.activity = activity;
        this.postId = postId;
        comments = new ArrayList<>();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_forum_adapter_comment_detail_list, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Html.fromHtml turns the comment's markup into styled text, so tags in getHtml() are
        // rendered rather than shown literally.
        holder.textView.setText(Html.fromHtml(comments.get(position).getHtml()));
        holder.textView.setOnClickListener(v -> {
            if(UserSession.requireLogin()){
                // The comment is looked up again at tap time, using the position captured when
                // this row was bound.
                ReplyActivity.start(activity, postId, comments.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Holds the single TextView with id tv from the row layout.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }
}
