/*
 * Base RxJava observer for API requests: it registers each subscription with RequestManager under
 * a tag built from the context's class name, shows a WaitDialog while loading, and turns results
 * and errors into toasts and subclass hooks. onNext passes values to onSuccess only while the
 * context Activity is not finishing, and ApiResponse values only when IdWhitelist accepts their
 * status; onError maps exception types to NetworkError values; onComplete calls onFinish. The
 * hasResult, completed and errored flags, reset in onSubscribe, let the dialog's dismiss listener
 * tell a user cancel from a normal end.
 */
package com.dorrira.app.lib_common.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.dialog.WaitDialog;
import com.dorrira.app.lib_common.net.HttpClientManager;
import com.dorrira.app.lib_common.net.IdWhitelist;
import com.dorrira.app.lib_common.network.ResultTransformers.ApiException;
import com.dorrira.app.lib_common.utils.DialogUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 数据流subscriber
 */

public abstract class ApiSubscriber<T> implements Observer<T> {

    /**
     * Built as "_rx" plus the context's simple class name, so all requests started from the same
     * Activity class share one RequestManager group.
     */
    private String tag;//唯一标识
    private Context context = null;
    private boolean showLoading = true;//是否显示加载动画
    private Disposable disposable = null;
    private boolean hasResult = false;//是否收到数据
    private boolean completed = false;//是否已经完成
    private boolean errored = false;//是否被中断
    private WaitDialog waitDialog = null;//加载动画

    public ApiSubscriber(Context context, boolean showLoading) {
        if (context == null) {
            // A null context is reported through onError with a plain Exception, and tag and
            // context stay null.
            onError(new Exception());
        } else {
            this.context = context;
            this.showLoading = showLoading;
            this.tag = "_rx" + context.getClass().getSimpleName();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        hasResult = false;
        completed = false;
        errored = false;
        disposable = d;
        // With no network the subscription is disposed at once and reported through onError, so no
        // loading dialog appears.
        if (!HttpClientManager.isNetworkAvailable()) {
            disposeRequest();
        } else {
            //添加请求
            RequestManager.getInstance().addRequest(tag, d);
            //加载动画
            if (showLoading) {
                showWaitDialog();
            }
        }
    }

    @Override
    public void onNext(T t) {
        hasResult = true;
        if (t instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) t;
            if (apiResponse != null) {
                if (IdWhitelist.contains(apiResponse.getStatus())) {
                    if (ApiSubscriber.this.isActivityAlive()) {
                        this.onSuccess(t);
                    }
                } else {
                    // Statuses not in IdWhitelist skip onSuccess and go to showServerMessage,
                    // which subclasses may override.
                    showServerMessage(apiResponse.getStatus(), apiResponse.getMessage());
                }
            } else {
                this.onError(new Exception());
            }
        } else {
            if (ApiSubscriber.this.isActivityAlive()) {
                this.onSuccess(t);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Set before the dialog is dismissed so its dismiss listener sees the request as ended and
        // does not dispose it again.
        errored = true;
        dismissWaitDialog();
        if (e instanceof SocketTimeoutException) {
            DialogUtils.showToastRes(R.string.network_time_out);
            onNetworkError(NetworkError.SocketTimeout);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            DialogUtils.showToastRes(R.string.network_bad_internet);
            onNetworkError(NetworkError.ConnectException);
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            showServerMessage(apiException.getCode(), apiException.getMessage());
        } else if (e instanceof HttpException) {
            DialogUtils.showToast("服务器异常！");
            onNetworkError(NetworkError.ConnectException);
        } else {
            // A plain Exception, such as the ones raised by disposeRequest or a null context, gets
            // no toast here; only throwables that are not Exceptions show the generic network
            // error message.
            if (!(e instanceof Exception)) {
                DialogUtils.showToastRes(R.string.network_error);
            }
            onNetworkError(NetworkError.UnknownException);
        }
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        completed = true;
        dismissWaitDialog();
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            onFinish();
        }
    }

    /**
     * 取消请求
     */
    private void disposeRequest() {
        if (disposable != null) {
            disposable.dispose();
            onError(new Exception());
        }
    }

    private void showWaitDialog() {
        if (ApiSubscriber.this.isActivityAlive()) {
            if (waitDialog == null) {
                waitDialog = new WaitDialog(context, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a dismissal before any value, completion or error, such as the user
                        // pressing back, cancels the request; disposeRequest then reports it
                        // through onError.
                        if (!ApiSubscriber.this.hasResult && !ApiSubscriber.this.completed && !ApiSubscriber.this.errored) {
                            disposeRequest();
                        }
                    }
                });
            }
            waitDialog.show();
        }
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private boolean isActivityAlive() {
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    protected abstract void onSuccess(T t);

    protected void onNetworkError(NetworkError error) {
    }

    protected void showServerMessage(String code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            DialogUtils.showToast(msg);
        }
    }

    protected void onFinish() {
    }
}
