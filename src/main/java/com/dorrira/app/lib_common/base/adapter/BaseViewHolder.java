/*
 * RecyclerView holder that binds the ButterKnife-annotated fields of subclasses to views inside
 * the item view when constructed.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * DESC  通用viewholder
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        //关联控件注解
        ButterKnife.bind(this, itemView);
    }
}
