/*
 * Shows a full-screen loading dialog built from lib_dialog_wait and hands every dismissal to the
 * listener passed in. The back key can close it but touches outside cannot, and show and dismiss
 * skip calls that would not change its state.
 */
package com.dorrira.app.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.utils.ScreenSupport;

/**
 * 加载动画
 */
public class WaitDialog {

    private Context context = null;
    private Dialog dialog = null;
    private DialogInterface.OnDismissListener dismissListener = null;

    public WaitDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_dialog_wait, null);
        dialog = new Dialog(context, R.style.DialogIOSStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // The listener runs on every dismissal, whether from the back key or from dismiss(), so it
        // must itself work out why the dialog closed.
        dialog.setOnDismissListener(dismissListener);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window is sized to the full ScreenSupport screen width and height.
        params.width = ScreenSupport.SCREEN_WIDTH;
        params.height = ScreenSupport.SCREEN_HEIGHT;
        dialog.getWindow().setAttributes(params);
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
}
