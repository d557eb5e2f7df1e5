/*
 * Feeds a RecyclerView from one mixed list, choosing each row's kind by the item's runtime class:
 * a NewsInfo becomes the video-info row, a CloseContentInfo a collapsed-content row, and a
 * SecondaryDiscussList a comment row. getItemViewType maps each item to a type code,
 * onCreateViewHolder inflates the matching layout and builds its holder with the shared listener,
 * and onBindViewHolder casts the item back and hands it over. The share URL, video URL and
 * close-content count are read only at bind time, so they must be set before rows bind. The
 * setters do not notify the adapter of changes.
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
import com.dorrira.app.module_news.listener.NewsDetailListener;
import com.dorrira.app.module_news.bean.CloseContentInfo;
import com.dorrira.app.module_news.bean.NewsInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.viewholder.VideoInfoViewHolder;
import com.dorrira.app.module_news.viewholder.WebColseContentViewHolder;
import com.dorrira.app.module_news.viewholder.WebCommentViewHolder;

import java.util.ArrayList;

/**
 * 新闻详情适配器
 */

public class NewsDetailAdapter extends EmptyRecyclerAdapter {

    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder; the two methods
     * must stay in step.
     */
    private final int TYPE_VIDEO_INFO = 0;
    private final int TYPE_CLOSE_CONTENT = 1;
    private final int TYPE_WEB_COMMENT = 2;
    private Context context = null;
    private NewsDetailListener listener = null;
    private ArrayList<Object> items = null;
    private String videoUrl = null;
    private String playTitle = null;
    private String shareUrl = null;
    /**
     * Count of collapsed-content rows; onBindViewHolder assumes the comments start right after
     * them, at position closeContentCount + 1.
     */
    private int closeContentCount = 0;
    private int commentCount = 0;

    private LayoutInflater inflater = null;

    public NewsDetailAdapter(Context context, NewsDetailListener listener, ArrayList<Object> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;

        // Built once from the constructor's context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the caller's list reference, so later edits the caller makes to that list show up
     * here.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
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

        if (viewType == TYPE_VIDEO_INFO) {
            View view = inflater.inflate(R.layout.module_news_item_video_info, parent, false);
            viewHolder = new VideoInfoViewHolder(view, listener);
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
        // Dispatches on the holder class rather than the view type; each branch casts
        // items.get(position) to the class getItemViewType matched.
        if (holder instanceof VideoInfoViewHolder) {
            ((VideoInfoViewHolder) holder).bindVideoInfo(context, (NewsInfo) items.get(position), shareUrl, videoUrl);
        } else if (holder instanceof WebColseContentViewHolder) {
            // Position 1 counts as the first collapsed-content row, which presumes the NewsInfo
            // item sits alone at position 0.
            boolean isCloseContentFirst = position == 1 ? true : false;
            ((WebColseContentViewHolder) holder).bind(context, (CloseContentInfo) items.get(position), isCloseContentFirst);
        } else if (holder instanceof WebCommentViewHolder) {
            // Example: with a NewsInfo at 0 and three CloseContentInfo rows at 1 to 3,
            // closeContentCount is 3, so the comment at 4 is flagged first.
            boolean isFirstComment = position == closeContentCount + 1 ? true : false;
            // With 6 items, only the row at position 5 is flagged as the last comment.
            boolean isLastComment = position == getItemCount() - 1 ? true : false;
            ((WebCommentViewHolder) holder).bind(context, (SecondaryDiscussList) items.get(position), isFirstComment, isLastComment, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItemCount, this does not guard against a null list; it relies on being asked
        // only for positions below getItemCount.
        Object item = items.get(position);
        if (item instanceof NewsInfo) {
            return TYPE_VIDEO_INFO;
        } else if (item instanceof CloseContentInfo) {
            return TYPE_CLOSE_CONTENT;
        } else if (item instanceof SecondaryDiscussList) {
            return TYPE_WEB_COMMENT;
        } else {
            // Items of any other class fall back to the base adapter's view type.
            return super.getItemViewType(position);
        }
    }
}
