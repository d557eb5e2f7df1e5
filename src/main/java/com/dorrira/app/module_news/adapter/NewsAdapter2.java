/*
 * Shows a mixed news feed in a RecyclerView and picks one of three row layouts from each item's
 * NewsInfo type string. getItemViewType turns the type into a view-type code. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder calls that holder's bind method
 * chosen by its class. The list is kept by reference, and setNewsList swaps it without notifying,
 * so the caller has to refresh the adapter afterwards.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.NewsListener;
import com.dorrira.app.module_news.bean.NewsInfo;
import com.dorrira.app.module_news.viewholder.ImageNewsViewHolder;
import com.dorrira.app.module_news.viewholder.NormalNewsViewHolder;
import com.dorrira.app.module_news.viewholder.VideoNewsViewHolder;

import java.util.ArrayList;

public class NewsAdapter2 extends EmptyRecyclerAdapter {

    /**
     * View-type codes: getItemViewType returns them and onCreateViewHolder reads them back.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_IMAGE = 2;

    private final int TYPE_VIDEO = 3;

    private Context context = null;
    private NewsListener listener = null;
    private ArrayList<NewsInfo> newsList = null;
    private LayoutInflater inflater = null;

    /**
     * Read only in onBindViewHolder; while it is false, the last row is bound with its margin
     * shown.
     */
    private boolean hasMore = true;

    public NewsAdapter2(Context context, NewsListener listener, ArrayList<NewsInfo> newsList) {
        this.context = context;
        this.listener = listener;
        this.newsList = newsList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setNewsList(ArrayList<NewsInfo> newsList) {
        this.newsList = newsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        if (viewType == TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.module_news_item_nomal_news, parent, false);
            viewHolder = new NormalNewsViewHolder(context, view, listener);
        } else if (viewType == TYPE_IMAGE) {
            View view = inflater.inflate(R.layout.module_news_item_image_news, parent, false);
            viewHolder = new ImageNewsViewHolder(context, view, listener);
        } else if (viewType == TYPE_VIDEO) {
            View view = inflater.inflate(R.layout.module_news_item_video_news, parent, false);
            viewHolder = new VideoNewsViewHolder(context, view, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        boolean showMargin = false;
        // Only the final row gets the margin, and only when hasMore is false; with 10 items that
        // is position 9.
        if (position == newsList.size() - 1 && !hasMore) {
            showMargin = true;
        }
        // The holder's class, not the view-type code, chooses the bind call, because each holder
        // type exposes its own bind method.
        if (holder instanceof NormalNewsViewHolder) {
            ((NormalNewsViewHolder) holder).bindNormalNews(newsList.get(position), showMargin);
        } else if (holder instanceof ImageNewsViewHolder) {
            ((ImageNewsViewHolder) holder).bindImageNews(newsList.get(position), showMargin);
        } else if (holder instanceof VideoNewsViewHolder) {
            ((VideoNewsViewHolder) holder).bind(newsList.get(position), showMargin);
        }
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        NewsInfo newsInfo = newsList.get(position);
        // "1" maps to normal, "2" to image and "3" to video. Any other string falls back to the
        // parent adapter's view type.
        return TextUtils.equals(newsInfo.type, "1") ? TYPE_NORMAL : TextUtils.equals(newsInfo.type, "2") ? TYPE_IMAGE : TextUtils.equals(newsInfo.type, "3") ? TYPE_VIDEO : super.getItemViewType(position);
    }
}
