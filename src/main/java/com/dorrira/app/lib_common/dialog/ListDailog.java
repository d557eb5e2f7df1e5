/*
 * Bottom-anchored, full-width list dialog in which callers supply texts or item infos, and each
 * becomes a tappable row that reports the item's code through IndexCallback. The rows are rebuilt
 * every time items are set, with a thin grey divider between rows. Tapping a row does not close
 * the dialog; only the cancel button, the back key or an outside touch does, so callers dismiss it
 * themselves after a choice.
 */
package com.dorrira.app.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.R2;
import com.dorrira.app.lib_common.bean.ListDialogItemInfo;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.click.IndexCallback;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;

import java.util.ArrayList;

public class ListDailog {

    @BindView(R2.id.title_tv)
    TextView titleTv;
    @BindView(R2.id.title_divide_view)
    View titleDivide;
    @BindView(R2.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R2.id.cancle_tv)
    TextView cancleTv;

    private Context context = null;
    private IndexCallback listener = null;

    private Dialog dialog = null;
    private ArrayList<ListDialogItemInfo> items = null;

    /**
     * The constructor builds the dialog and its views at once, so items can be set before or after
     * show.
     */
    public ListDailog(Context context, IndexCallback listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    /**
     * Here codes equal positions, so with showItems("A", "B", "C") tapping B reports 1.
     */
    public void showItems(String... items) {
        ArrayList<ListDialogItemInfo> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            list.add(new ListDialogItemInfo(i, items[i]));
        }
        setItems(list);
    }

    public void setItems(ArrayList<ListDialogItemInfo> items) {
        this.items = items;
        refreshItems();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog is created in the constructor, so it is never null here.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void initView() {
        View layout = LayoutInflater.from(this.context).inflate(R.layout.lib_layout_list_dialog, null);
        ButterKnife.bind(this, layout);

        dialog = new Dialog(context, R.style.ListDialogIOSStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        // Anchored to the bottom-left and stretched to the stored screen width, so it fills the
        // bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenSupport.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(lp);

        // Wrapped in the debouncer so a rapid double tap dismisses only once.
        cancleTv.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.cancle_tv) {
                    dismiss();
                }
            }
        }));
    }

    private void refreshItems() {
        // A null or empty list leaves the previous rows in place.
        if (items != null && items.size() > 0) {
            contentLayout.removeAllViews();
            // Seven or more items cap the list at half the screen height. Nothing restores that
            // height, so a later, shorter list on the same dialog keeps it.
            if (items.size() >= 7) {
                LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                contentLayoutParams.height = ScreenSupport.SCREEN_HEIGHT / 2;
                contentLayout.setLayoutParams(contentLayoutParams);
            }

            for (int i = 0; i < items.size(); i++) {
                final ListDialogItemInfo item = items.get(i);

                TextView tv = new TextView(this.context);
                tv.setText(item.getText());
                // Text size and vertical padding come from dimension resources and are applied as
                // raw pixels.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.font_size_16));
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, AppUtils.getDimensionPixels(R.dimen.dimen_size_20), 0, AppUtils.getDimensionPixels(R.dimen.dimen_size_20));
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(tvParams);
                tv.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Reports the item's code, not its row position; with setItems the
                            // code is whatever the caller chose.
                            listener.onIndexSelected(item.getCode());
                        }
                    }
                }));

                contentLayout.addView(tv);

                View divideView = null;
                //添加分割线
                if (i < items.size() - 1) {
                    divideView = new View(this.context);
                }
                if (divideView != null) {
                    divideView.setBackgroundColor(0xFFD2D2D2);
                    LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.divide_height));
                    divideView.setLayoutParams(divideParams);
                    contentLayout.addView(divideView);
                }

            }
        }
    }
}
