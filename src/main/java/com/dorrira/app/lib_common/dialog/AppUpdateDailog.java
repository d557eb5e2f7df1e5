/*
 * Shows a modal update prompt built from an AppUpdateInfo, with the version after a V prefix and
 * the release message. Back and outside touches do not cancel the dialog, so it closes only
 * through its buttons. A forced update hides the close button, which leaves the update button as
 * the only way out. Any accepted click dismisses the dialog, and the update click first starts
 * AppDownloadService with the download URL.
 */
package com.dorrira.app.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.R2;
import com.dorrira.app.lib_common.bean.AppUpdateInfo;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.service.AppDownloadService;
import com.dorrira.app.lib_common.utils.DialogUtils;

public class AppUpdateDailog implements ClickCallback {

    @BindView(R2.id.version_tv)
    TextView versionTv;
    @BindView(R2.id.contentLayout)
    LinearLayout contentLayout;
    @BindView(R2.id.content_tv)
    TextView contentTv;
    @BindView(R2.id.update_tv)
    TextView updateBtn;
    @BindView(R2.id.close_layout)
    RelativeLayout closeLayout;

    private Context context = null;
    private AppUpdateInfo updateInfo = null;

    private Dialog dialog = null;

    public AppUpdateDailog(Context context, AppUpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
        initView();
    }

    private void initView() {
        View layout = LayoutInflater.from(this.context).inflate(R.layout.lib_dialog_app_update, null);
        // Binding must run before any view field is read below, because it fills those fields from
        // the inflated layout.
        ButterKnife.bind(this, layout);

        // White background with only the bottom two corners rounded, by 5.
        DevShapeUtils.shape(0)
                .setSolidColor("#FFFFFFFF")
                .setBottomLeftRadius(5.0F)
                .setBottomRightRadius(5.0F)
                .applyTo(contentLayout);

        versionTv.setText("V" + updateInfo.version);
        contentTv.setText(updateInfo.message);

        dialog = new Dialog(context, R.style.DialogIOSDimStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);

        if (updateInfo.forceUpdate) {
            this.hideCloseButton();
        } else {
            this.showCloseButton();
        }

        updateBtn.setOnClickListener(new DebouncedClickListener(this));
    }

    public void showCloseButton() {
        this.closeLayout.setVisibility(View.VISIBLE);
        this.closeLayout.setOnClickListener(new DebouncedClickListener(this));
    }

    /**
     * INVISIBLE keeps the button's space in the layout, and removing the listener stops a tap on
     * the hidden area from dismissing the dialog.
     */
    public void hideCloseButton() {
        this.closeLayout.setVisibility(View.INVISIBLE);
        this.closeLayout.setOnClickListener(null);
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
        // This runs even when the dialog was not showing, so every call clears the shared
        // DialogUtils reference.
        DialogUtils.appUpdateDialog = null;
    }

    @Override
    public void onClick(View view) {
        // Only the update button starts the download; the close button falls through to dismiss
        // alone.
        if (view.getId() == R.id.update_tv) {
            Intent intent = new Intent(this.context, AppDownloadService.class);
            intent.putExtra("downloadUrl", updateInfo.downloadUrl);
            context.startService(intent);
        }
        dismiss();
    }


}
