/*
 * Adds a load-more footer to the header/footer wrapper, with its icon, progress bar, message and
 * click listener held in four fields. The setter methods only store values in those fields.
 * bindFooter copies them into the holder when the footer row is bound. refreshFooter and
 * updateFooterStatus also request a payload rebind of the last row. Only a footer added with the
 * lib_item_footer_one layout, as addDefaultFooter does, gets a LoadMoreViewHolder and this state.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrira.app.lib_common.R;

/**
 * DESC 当前主要用于数据列表的上拉加载更多,可显示一个TextView,以及修改TextView显示的文字
 */

public class LoadMoreAdapter extends HeaderFooterAdapter {
    private String message = "正在加载";
    private boolean showProgress = true;
    private boolean showIcon = false;
    private View.OnClickListener clickListener;

    public LoadMoreAdapter(Context ctx, RecyclerView.Adapter adapter) {
        super(ctx, adapter);
    }

    @Override
    protected FooterViewHolder createFooterViewHolder(View itemView, int viewType) {
        // viewType here is a footer key, so the map lookup is non-null; other footer layouts fall
        // back to the plain FooterViewHolder.
        return footerViews.get(viewType) == R.layout.lib_item_footer_one
                ? new LoadMoreViewHolder(itemView)
                : super.createFooterViewHolder(itemView, viewType);
    }

    @Override
    protected void bindFooter(FooterViewHolder holder, int position) {
        super.bindFooter(holder, position);
        // The view type is derived again from the position to find the footer's layout; only the
        // footer_one layout receives the stored icon, progress, message and listener.
        if (footerViews.get(getItemViewType(position)) == R.layout.lib_item_footer_one) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            loadMoreViewHolder.progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            loadMoreViewHolder.messageView.setText(message);
            loadMoreViewHolder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void addDefaultFooter() {
        // Replaces the base default layout with the one that carries an icon, progress bar and
        // message.
        addFooterLayout(R.layout.lib_item_footer_one);
    }


    public void setFooterState(boolean showProgress, String message, View.OnClickListener clickListener) {
        // Always hides the icon; only status 3 shows it.
        updateFooter(false, showProgress, message, clickListener);
    }

    public void updateFooter(boolean showIcon, boolean showProgress, String message, View.OnClickListener clickListener) {
        this.showIcon = showIcon;
        this.showProgress = showProgress;
        this.message = message;
        this.clickListener = clickListener;
    }

    /**
     * 如果已经有了footerview,只修改文本并刷新
     */
    public void refreshFooter(boolean showIcon, boolean showProgress, String message, View.OnClickListener clickListener) {
        updateFooter(showIcon, showProgress, message, clickListener);
        // Only with exactly one footer is the last position that footer. The non-empty payload
        // sends the rebind through bindItem to bindFooter rather than a full rebind.
        if (getFooterCount() == 1)
            notifyItemChanged(getItemCount() - 1, new Object());
    }

    public void setFooterStatus(int status) {
        // Passes a null listener, so the footer row loses any click handler at its next bind.
        applyFooterStatus(status, null);
    }

    public void applyFooterStatus(int status, View.OnClickListener clickListener) {
        // Status codes: 0 loading, 1 failed, 2 no more data, 3 no data with the icon shown. Any
        // other value leaves the state unchanged, and nothing is redrawn until the row is bound
        // again.
        switch (status) {
            case 0: //加载中
                setFooterState(true, "正在加载...", clickListener);
                break;
            case 1: //加载失败
                setFooterState(false, "加载失败,点我重新加载!", clickListener);
                break;
            case 2: //没有更多
                setFooterState(false, "加载完毕,没有更多数据!", clickListener);
                break;
            case 3: //无数据
                updateFooter(true, false, "暂无数据", clickListener);
                break;
        }

    }

    /**
     * 如果已经有了footerview,只修改文本并刷新
     */
    public void updateFooterStatus(int status, View.OnClickListener clickListener) {
        applyFooterStatus(status, clickListener);
        this.clickListener = clickListener;
        if (getFooterCount() == 1)
            notifyItemChanged(getItemCount() - 1, new Object());
    }


    /**
     * Looks up the three views once per holder; lib_item_footer_one must contain these ids or the
     * fields stay null.
     */
    class LoadMoreViewHolder extends FooterViewHolder {
        ImageView icon;
        ProgressBar progressBar;
        TextView messageView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv);
            progressBar = itemView.findViewById(R.id.progressBar);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }


}
