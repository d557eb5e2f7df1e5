/*
 * Holder for header rows, created by HeaderFooterAdapter's default header hook.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.view.View;

public class HeaderViewHolder extends BaseViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
