/*
 * Wraps an Android Dialog that shows a message, an optional status icon and a positive and a
 * negative button, and reports button taps to a LoadingCallback. The constructor inflates the
 * layout, binds its views through ButterKnife and sizes the window, so every setter can be called
 * right after construction, before or after show. Taps on the positive button call onLoadStart and
 * taps on the negative button call onLoadEnd; neither closes the dialog, so the callback owner
 * decides when to call dismiss.
 */
package com.dorrira.app.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.R2;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.click.LoadingCallback;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;

/**
 * 普通对话框
 *
 */
public class NormalConfirmDialog implements ClickCallback {

    @BindView(R2.id.stateIv)
    ImageView stateIv;
    @BindView(R2.id.divideView)
    View divideView;
    @BindView(R2.id.btnDivideView)
    View btnDivideView;
    @BindView(R2.id.btnLayout)
    LinearLayout btnLayout;
    @BindView(R2.id.msg_tv)
    TextView msgTv;
    @BindView(R2.id.neg_tv)
    TextView negTv;
    @BindView(R2.id.pos_tv)
    TextView posTv;

    private Context context = null;
    private LoadingCallback listener = null;
    /**
     * Fraction of ScreenSupport.SCREEN_WIDTH that the dialog window takes; read only once, in
     * initView.
     */
    private float widthRatio = 0f;
    private Dialog dialog = null;

    public NormalConfirmDialog(Context context, LoadingCallback listener) {
        this.context = context;
        this.listener = listener;
        // Must be set before initView, which multiplies it into the window width: 0.75 on a 1080
        // px wide screen gives 810 px, while a value left at 0 would give a width of 0.
        this.widthRatio = 0.75f;//宽度占屏幕的比例
        initView();
    }

    public void setTitleAndContent(String title, String content) {
        // Title and content are joined by a newline and styled by character range: with title "Hi"
        // and content "ok" the text is "Hi\nok", length 5, so the title spans cover 0 to 2 and the
        // content spans cover 2 to 5, newline included. Title text is 16dp in colorPrimary,
        // content 13dp in dark grey.
        SpannableStringBuilder builder = new SpannableStringBuilder(title + "\n" + content);
        builder.setSpan(new AbsoluteSizeSpan(16, true), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(13, true), title.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), title.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setMessage(builder);
        // Margins change only when the message view's layout params support them; other params
        // types keep their margins.
        if (msgTv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) msgTv.getLayoutParams()).topMargin = AppUtils.dpToPx(12f);
            ((ViewGroup.MarginLayoutParams) msgTv.getLayoutParams()).bottomMargin = AppUtils.dpToPx(12f);
        }
        posTv.setTextSize(13f);
        negTv.setTextSize(13f);
        msgTv.setLineSpacing(AppUtils.dpToPx(4f), 1.2f);
    }

    public void setMessage(CharSequence msg) {
        msgTv.setText(msg);
    }

    public void setMessageHtml(String msg) {
        msgTv.setText(Html.fromHtml(msg));
    }

    public void setPositiveText(String positiveText) {
        posTv.setText(positiveText);
    }

    public void setNegativeText(String negativeText) {
        negTv.setText(negativeText);
    }

    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.lib_dialog_normal_confirm, null);
        // Fills the @BindView fields; every other method reaches the views through them, so this
        // must run before anything touches them.
        ButterKnife.bind(this, layout);
        dialog = new Dialog(context, R.style.DialogIOSDimStyle);
        // Neither the back key nor a touch outside closes the dialog by default; setCancelable and
        // setCanceledOnTouchOutside can change this after construction.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (ScreenSupport.SCREEN_WIDTH * widthRatio);
        dialog.getWindow().setAttributes(params);
        // Both buttons share one handler; onClick tells them apart by view id.
        negTv.setOnClickListener(new DebouncedClickListener(this));
        posTv.setOnClickListener(new DebouncedClickListener(this));
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Guarded so repeated show or dismiss calls do nothing when the dialog is already in that
        // state.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    //设置状态图标
    public void setStateIcon(int drawResId) {
        stateIv.setVisibility(View.VISIBLE);
        stateIv.setImageResource(drawResId);
    }

    public void setPositiveLabel(String label) {
        posTv.setText(label);
    }

    //设置确认按钮字体颜色
    public void setPositiveTextColor(int color) {
        posTv.setTextColor(color);
    }

    //设置取消按钮字体颜色
    public void setNegativeTextColor(int color) {
        negTv.setTextColor(color);
    }

    //隐藏取消按钮
    public void hideNegativeButton(){
        // Hides the divider between the two buttons along with the negative button, leaving the
        // positive one alone in the row.
        btnDivideView.setVisibility(View.GONE);
        negTv.setVisibility(View.GONE);
    }

    //显示取消按钮
    public void showNegativeButton(){
        btnDivideView.setVisibility(View.VISIBLE);
        negTv.setVisibility(View.VISIBLE);
    }

    //隐藏按钮布局
    public void hideButtons(){
        // Hides the divider above the buttons and the whole button row, leaving only the icon and
        // the message.
        divideView.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
    }

    public void showButtons(){
        divideView.setVisibility(View.VISIBLE);
        btnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With a null listener taps do nothing; either way the dialog stays on screen.
        if (listener != null) {
            if (v.getId() == R.id.pos_tv) {
                listener.onLoadStart();
            } else if (v.getId() == R.id.neg_tv) {
                listener.onLoadEnd();
            }
        }
    }
}
