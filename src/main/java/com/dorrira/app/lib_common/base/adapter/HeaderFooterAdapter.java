/*
 * Wraps an inner RecyclerView adapter and puts header rows before its items and footer rows after
 * them. Each header or footer is a layout resource stored under an integer key, and that key also
 * serves as its view type. Positions split into headers, then inner items shifted by the header
 * count, then footers. Type lookup, holder creation and binding all follow that split and hand
 * inner rows to the wrapped adapter. On attach, headers and footers are made to span a full row in
 * grid and staggered grid layouts.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.R;

import java.util.List;

/**
 * 可以自定义RecyclerView的头部和底部View
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //头部view数组,存放的是xml--keyInteger
    protected SparseArrayCompat<Integer> headerViews = new SparseArrayCompat<>();
    //底部view数组,存放的是xml--keyInteger
    protected SparseArrayCompat<Integer> footerViews = new SparseArrayCompat<>();
    //主要内容的Adapter
    private RecyclerView.Adapter innerAdapter;
    protected Context context;

    public HeaderFooterAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        this.context = context;
        this.innerAdapter = innerAdapter;
    }

    /**
     * Header keys are checked first, then footer keys, and any other type goes to the inner
     * adapter. An inner view type equal to a header or footer key is therefore built as that
     * header or footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据不同类型创建viewholder
        return headerViews.get(viewType) != null
                ? this.createHeaderViewHolder(LayoutInflater.from(context).inflate(headerViews.get(viewType), parent, false), viewType)
                : footerViews.get(viewType) != null
                ? this.createFooterViewHolder(LayoutInflater.from(context).inflate(footerViews.get(viewType), parent, false), viewType)
                : innerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Hook for subclasses to return their own header holder; viewType is the layout key, so a
     * subclass can choose by layout.
     */
    protected HeaderViewHolder createHeaderViewHolder(View itemView, int viewType) {
        return new HeaderViewHolder(itemView);
    }


    protected FooterViewHolder createFooterViewHolder(View itemView, int viewType) {
        return new FooterViewHolder(itemView);
    }

    /**
     * Example with 2 headers, 5 inner items and 1 footer: position 7 maps to footer index 7-2-5=0
     * and returns key 200000, while position 3 asks the inner adapter for its type at position 1.
     */
    @Override
    //return xml在SparseArrayCompat中的key值,不是SparseArrayCompat中的索引值
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());

    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    /**
     * Holders are cast by position, so header and footer types must yield HeaderViewHolder and
     * FooterViewHolder subclasses from the create hooks.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeader((HeaderViewHolder) holder, position);
        } else if (isFooterPosition(position)) {
            bindFooter((FooterViewHolder) holder, position);
        } else {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());//有了头部后,position会变化
        }
    }

    /**
     * Routes like the two-argument bind, but passes payloads to the inner adapter for partial
     * updates; header and footer rows are rebound through their hooks without payloads.
     */
    public void bindItem(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderPosition(position)) {
            bindHeader((HeaderViewHolder) holder, position);
        } else if (isFooterPosition(position)) {
            bindFooter((FooterViewHolder) holder, position);
        } else {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        //payloads为空时是全局刷新
        if (payloads.isEmpty()) {
            // The base class forwards an empty-payload bind to the two-argument onBindViewHolder,
            // which is a full rebind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            //否则是部分刷新
            bindItem(holder, position, payloads);
        }
    }

    /**
     * No-op hook; subclasses fill header or footer views here for the adapter position given.
     */
    protected void bindHeader(HeaderViewHolder holder, int position) {

    }

    protected void bindFooter(FooterViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // attachToGridLayout first forwards the attach to the inner adapter. The old lookup it
        // captures can therefore be one the inner adapter installed. Header and footer rows take
        // the full span count; other rows keep the old span, or 1 when no old lookup exists.
        RecyclerUtils.attachToGridLayout(innerAdapter, recyclerView, new RecyclerUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize2(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                return headerViews.get(viewType) != null
                        ? layoutManager.getSpanCount()
                        : footerViews.get(viewType) != null
                        ? layoutManager.getSpanCount()
                        : oldLookup != null
                        ? oldLookup.getSpanSize(position)
                        : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        //瀑布流布局下头部和底部view占满一行
        innerAdapter.onViewAttachedToWindow(holder);
        // Layout position decides the row kind; in a staggered grid, header and footer rows are
        // marked full span.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            RecyclerUtils.setFullSpan2(holder);
        }
    }

    private boolean isHeaderPosition(int pos) {
        return pos < getHeaderCount();
    }

    /**
     * Any position at or beyond headers plus inner items counts as a footer; callers test the
     * header case first.
     */
    private boolean isFooterPosition(int pos) {
        return pos >= (getHeaderCount() + getInnerItemCount());
    }

    public void addFooterLayout(int layoutRes) {
        // Keys start at 200000 and grow with the current size, so the first footer gets 200000 and
        // the second 200001. keyAt orders footers by ascending key.
        footerViews.put(footerViews.size() + 200000, layoutRes);
    }

    public void addDefaultFooter() {
        addFooterLayout(R.layout.lib_item_footer);
    }

    public void removeFooterLayout(int index) {
        // Removes by key 200000+index; when no such key exists the map is left unchanged.
        footerViews.remove(200000 + index);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }


    public int getFooterCount() {
        return footerViews.size();
    }

}
