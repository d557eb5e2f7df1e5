/*
 * A RecyclerView that sets its own layout and snapping in the constructor, so callers only attach
 * an adapter. PagingAdapter adds what a pager needs beyond a plain adapter: the data list and a
 * filler item.
 */
package com.dorrira.app.lib_common.widgets.pagerecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * 可分页的网格列表: items laid out in two rows that scroll sideways; a fling settles with one
 * column centred.
 */
public class PageGridView extends RecyclerView {

    private static final int ROWS = 2;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With two spans laid out horizontally, items fill each column top to bottom: item 0 at
        // the top, item 1 at the bottom, item 2 at the top of the next column.
        setLayoutManager(new GridLayoutManager(context, ROWS, GridLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Adapter of a PageGridView.
     */
    public abstract static class PagingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        /**
         * 数据列表, the items the grid shows.
         */
        public abstract List<?> getData();

        /**
         * 空数据项, the filler item for a cell that holds no data.
         */
        public abstract Object getEmpty();
    }

    public interface OnItemClickListener {
        void onItemClick(PageGridView pageGridView, int position);
    }
}
