/*
 * Helpers that make header and footer rows span a whole row. One swaps a GridLayoutManager's span
 * lookup for a callback that can consult the old lookup. The other marks a staggered grid item as
 * full span.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * DESC 网格布局下header,footer占满一行
 */

public class RecyclerUtils {


    public static void attachToGridLayout(final RecyclerView.Adapter adapter,RecyclerView recycleView,final SpanSizeCallback callback) {
        adapter.onAttachedToRecyclerView(recycleView);
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The existing lookup is read before it is replaced so the callback can delegate to
            // it; layouts other than GridLayoutManager only get the inner adapter's attach call.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize2(gridLayoutManager, spanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public interface SpanSizeCallback {
        int getSpanSize2(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position);
    }


    public static void setFullSpan2(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Acts only once layout params exist and belong to a staggered grid layout; items in other
        // layouts are left untouched.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }


}
