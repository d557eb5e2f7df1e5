/*
 * Keeps a reference to the caller's list rather than a copy, so callers change that list and then
 * notify. Positions passed in are list indexes.
 */
package com.dorrira.app.module_forum.picker.ui.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list. Subclasses that put cells before the list report them in getHeaderCount.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> dataList;

    public BaseListAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * position is a dataList index.
     */
    public void refreshItem(int position) {
        // Turns a list index into an adapter position: with one header cell, index 0 becomes
        // position 1.
        notifyItemChanged(position + getHeaderCount());
    }

    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
