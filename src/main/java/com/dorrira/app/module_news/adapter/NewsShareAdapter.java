/*
 * Backs the share page's RecyclerView with one mixed list, choosing each row by the item's runtime
 * class: a String becomes the share row, a CloseContentInfo a collapsed-content row, and a
 * SecondaryDiscussList a comment row. getItemViewType maps each item to a type code,
 * onCreateViewHolder inflates the layout and builds the holder, and onBindViewHolder passes the
 * cast item in. The ad, share title and share URL go to the share holder at creation time, not at
 * bind time, so they must be set before that holder is created.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.NewsPageListener;
import com.dorrira.app.module_news.bean.AdInfo;
import com.dorrira.app.module_news.bean.CloseContentInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.viewholder.WebColseContentViewHolder;
import com.dorrira.app.module_news.viewholder.WebCommentViewHolder;
import com.dorrira.app.module_news.viewholder.WebShareViewHolder;

import java.util.ArrayList;

/**
 * 新闻分享页适配器
 */

public class NewsShareAdapter extends EmptyRecyclerAdapter {

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder; both must stay in step.
     */
    private final int TYPE_SHARE = 0;
    private final int TYPE_CLOSE_CONTENT = 1;
    private final int TYPE_WEB_COMMENT = 2;
    private Context context = null;
    private NewsPageListener listener = null;
    private ArrayList<Object> items = null;
    private AdInfo ad = null;
    private String shareTitle = null;
    private String shareUrl = null;
    /**
     * Count of collapsed-content rows; the first comment row is assumed to sit at
     * closeContentCount + 1.
     */
    private int closeContentCount = 0;
    private int commentCount = 0;

    private LayoutInflater inflater = null;

    public NewsShareAdapter(Context context, NewsPageListener listener, ArrayList<Object> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;

        // Created once from the constructor's context and reused for every inflation.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference, so the caller's later edits to that list are seen here.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    /**
     * Read only when a share holder is constructed, so a share holder created earlier keeps the
     * previous ad.
     */
    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCloseContentCount(int closeContentCount) {
        this.closeContentCount = closeContentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the three codes.
        BaseViewHolder viewHolder = null;

        if (viewType == TYPE_SHARE) {
            View view = inflater.inflate(R.layout.module_news_item_web_share, parent, false);
            // Ad, title and URL are captured here once; a recycled share holder keeps these values
            // through later binds.
            viewHolder = new WebShareViewHolder(view, ad, shareTitle, shareUrl, listener);
        } else if (viewType == TYPE_CLOSE_CONTENT) {
            View view = inflater.inflate(R.layout.module_news_item_close_content, parent, false);
            viewHolder = new WebColseContentViewHolder(view, listener);
        } else if (viewType == TYPE_WEB_COMMENT) {
            View view = inflater.inflate(R.layout.module_news_item_web_comment, parent, false);
            viewHolder = new WebCommentViewHolder(view, listener);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The share row binds with the context only; the String item at its position is only used
        // to choose the row type.
        if (holder instanceof WebShareViewHolder) {
            ((WebShareViewHolder) holder).bind(context);
        } else if (holder instanceof WebColseContentViewHolder) {
            // Position 1 is the first collapsed-content row, which presumes the share item is
            // alone at position 0.
            boolean isCloseContentFirst = position == 1 ? true : false;
            ((WebColseContentViewHolder) holder).bind(context, (CloseContentInfo) items.get(position), isCloseContentFirst);
        } else if (holder instanceof WebCommentViewHolder) {
            // Example: a share item at 0 and two CloseContentInfo rows at 1 and 2 give
            // closeContentCount 2, so the comment at 3 is first.
            boolean isFirstComment = position == closeContentCount + 1 ? true : false;
            // Only the final list position is flagged as the last comment.
            boolean isLastComment = position == getItemCount() - 1 ? true : false;
            ((WebCommentViewHolder) holder).bind(context, (SecondaryDiscussList) items.get(position), isFirstComment, isLastComment, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Does not guard a null list; it depends on positions staying below getItemCount.
        Object item = items.get(position);
        if (item instanceof String) {
            return TYPE_SHARE;
        } else if (item instanceof CloseContentInfo) {
            return TYPE_CLOSE_CONTENT;
        } else if (item instanceof SecondaryDiscussList) {
            return TYPE_WEB_COMMENT;
        } else {
            return super.getItemViewType(position);
        }
    }
}
