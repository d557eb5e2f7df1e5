/*
 * Builds a share chooser dialog once, at construction, and turns taps on its four platform rows
 * into numeric codes for a ShareTypeListener. Each tap on a platform row or on the cancel text
 * reaches onClick through a DebouncedClickListener that wraps this object. onClick reports the
 * code and then closes the dialog. show and dismiss check the current showing state first, so
 * repeated calls do nothing extra.
 */
package com.dorrira.app.module_share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.module_share.callback.ShareTypeListener;

/**
 * 分享弹窗
 */
public class ShareDialog implements ClickCallback {

    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 分享类型的监听器
     */
    private ShareTypeListener listener = null;
    /**
     * 分享弹窗的dialog
     */
    private Dialog dialog = null;

    /**
     * 构造函数
     */
    public ShareDialog(Context context, ShareTypeListener listener) {
        this.context = context;
        this.listener = listener;
        initDialog();
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        DevShapeUtils.shape(0)
                .setCornerRadius(5.0F)
                .setSolidColor("#FFFFFFFF")
                .applyTo(rootView);
        // The same instance is the callback for all five views, so onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.share_wechat_layout).setOnClickListener(new DebouncedClickListener(this));
        rootView.findViewById(R.id.share_friend_layout).setOnClickListener(new DebouncedClickListener(this));
        rootView.findViewById(R.id.share_sina_layout).setOnClickListener(new DebouncedClickListener(this));
        rootView.findViewById(R.id.share_qq_layout).setOnClickListener(new DebouncedClickListener(this));
        rootView.findViewById(R.id.cancle_tv).setOnClickListener(new DebouncedClickListener(this));

        dialog = new Dialog(context, com.dorrira.app.lib_common.R.style.DialogIOSDimStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rootView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window width is 90% of ScreenSupport.SCREEN_WIDTH, truncated to int; a 1080-pixel
        // screen gives 972.
        params.width = (int)(ScreenSupport.SCREEN_WIDTH * 0.9f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 处理按钮点击事件
     * @param v 点击的控件对象
     */
    @Override
    public void onClick(View v) {
        // The wechat row sends 0, the friend row 1, the sina row 2 and the qq row 3; the cancel
        // text matches none of them and only dismisses. Everything here, including that dismiss,
        // runs only when a listener was given.
        if (listener != null) {
            if (v.getId() == R.id.share_wechat_layout) {
                listener.shareTo(0);
            } else if (v.getId() == R.id.share_friend_layout) {
                listener.shareTo(1);
            } else if (v.getId() == R.id.share_sina_layout) {
                listener.shareTo(2);
            } else if (v.getId() == R.id.share_qq_layout) {
                listener.shareTo(3);
            }
            dismiss();
        }
    }
}
