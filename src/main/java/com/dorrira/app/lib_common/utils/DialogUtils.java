/*
 * Static UI helpers built on the application instance. One lazily created CustomToast is reused
 * for every toast, and the loading and update dialogs are kept in static fields.
 */
package com.dorrira.app.lib_common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.bean.AppUpdateInfo;
import com.dorrira.app.lib_common.dialog.AppUpdateDailog;
import com.dorrira.app.lib_common.dialog.CustomToast;
import com.dorrira.app.lib_common.dialog.WaitDialog;

public class DialogUtils {

    private static CustomToast toastDialog = null;
    private static WaitDialog loadingDialog = null;
    public static AppUpdateDailog appUpdateDialog = null;

    private static void ensureToastDialog() {
        if (toastDialog == null) {
            toastDialog = CustomToast.makeText(BaseApplication.getInstance(), "", Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(String text) {
        // Null, empty or whitespace-only text is ignored, so no blank toast appears.
        if (text == null || text.trim().length() == 0) return;
        ensureToastDialog();
        toastDialog.setText(text);
        toastDialog.show();
    }

    public static void showToastRes(int resVal) {
        // The resource id is resolved through AppUtils, and the result gets the same blank-text
        // check.
        String text = AppUtils.getStringRes(resVal);
        if (text == null || text.trim().length() == 0) return;
        ensureToastDialog();
        toastDialog.setText(text);
        toastDialog.show();
    }

    public static void showLoading(Context context, DialogInterface.OnDismissListener listener){
        // Each call creates a new dialog and overwrites the field, and hideLoading dismisses
        // whichever dialog was stored last.
        loadingDialog = new WaitDialog(context, listener);
        loadingDialog.show();
    }

    public static void hideLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            // Clearing the field makes further hideLoading calls no-ops.
            loadingDialog = null;
        }
    }

    public static void showAppUpdate(Context context, AppUpdateInfo appUpdateInfo){
        // Stored in a public field so other code can reach the dialog currently shown.
        appUpdateDialog = new AppUpdateDailog(context, appUpdateInfo);
        appUpdateDialog.show();
    }
}
