/*
 * Holder for footer rows, created by HeaderFooterAdapter unless a subclass supplies its own.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.view.View;

/**
 * DESC 当前主要用于数据列表的上拉加载更多
 */

public class FooterViewHolder extends BaseViewHolder {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
