/*
 * Shows a dropdown popup with one tappable text row per given string. Tapping a row passes its
 * index to the registered listener and then dismisses the popup. Rows are inflated from an item
 * layout into a container inside the popup's root layout. The popup size is fixed in dp and does
 * not depend on how many items there are.
 */
package com.dorrira.app.module_forum.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.module_forum.R;

public class DropPopup extends PopupWindow {

    /**
     * Receives one TextView per item, in array order, so a row's child index equals its item
     * index.
     */
    private LinearLayout itemContainer;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The click handlers read this field at tap time, so a listener set any time before a tap
     * still receives it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public DropPopup(@NonNull Context context, String[] items) {
        super(context);

        initView(context, items);
    }

    private void initView(Context context, String[] items) {
        // Being focusable and outside-touchable, with the background set below, lets a touch
        // outside or the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.module_forum_bg_drop_popup));

        View rootView = LayoutInflater.from(context).inflate(R.layout.module_forum_popup_drop, null);

        itemContainer = rootView.findViewById(R.id.line);

        for (int i=0;i< items.length;i++) {
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.module_forum_popup_text_item, (ViewGroup) rootView, false);

            textView.setText(items[i]);

            // A final copy of the loop index, so each row's lambda reports its own position.
            final int position = i;

            textView.setOnClickListener(v -> {
                listener.onItemClick(position);
                dismiss();
            });

            itemContainer.addView(textView);
        }

        // The width and height are fixed whatever the item count.
        setWidth(AppUtils.dpToPx(108));
        setHeight(AppUtils.dpToPx(78));
        setContentView(rootView);
    }

}
