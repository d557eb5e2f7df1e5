/*
 * Status panel that takes the place of a content view. Each showStatus hides the given view and
 * shows this panel with a message, and an icon in some overloads. It then either shows a retry
 * button wired to the callback or hides it, and hideStatus swaps the two views back. The panel's
 * children come from an inflated layout bound with ButterKnife, so the icon, text and button
 * fields exist only after a constructor has run initView.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.R2;
import com.dorrira.app.lib_common.click.ActionCallback;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;

/**
 * 状态view
 */
public class StatusView extends LinearLayout {

  /**
   * 状态图片控件
   */
  @BindView(R2.id.status_iv)
  ImageView statusIv;

  /**
   * 状态文字
   */
  @BindView(R2.id.status_tv)
  TextView statusTv;

  /**
   * 刷新控件
   */
  @BindView(R2.id.refresh_btn)
  TextView refreshBtn;

  public StatusView(Context context) {
    super(context);
    initView(context);
  }

  public StatusView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public StatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, then given match-parent params with weight 1 before being added,
    // so the content fills this LinearLayout.
    View view = inflater.inflate(R.layout.lib_layout_status, null);

    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
    view.setLayoutParams(param);

    // Binding has to come before the shape call, which needs refreshBtn to be set.
    ButterKnife.bind(this, view);
    DevShapeUtils.shape(GradientDrawable.RECTANGLE)
        .setSolidColor("#EB4B31")
        .setCornerRadius(5f)
        .applyTo(refreshBtn);
    this.addView(view);
  }

  /**
   * 显示错误
   *
   * @param transformsView 需要隐藏的view
   * @param errorTips 错误提示
   */
  public void showStatus(final View transformsView, String errorTips) {
    // Leaves the icon as it was set before, and hides the retry button.
    showStatus(transformsView, errorTips, null);
  }

  /**
   * 显示错误
   *
   * @param transformsView 需要隐藏的view
   * @param errorTips 错误提示
   * @param action 重试回调
   */
  public void showStatus(final View transformsView, String errorTips, ActionCallback action) {
    // transformsView must not be null, since setVisibility is called on it directly.
    transformsView.setVisibility(View.GONE);
    this.setVisibility(View.VISIBLE);

    setStatusText(errorTips);
    // A null action hides the button and removes its listener, so a retry from an earlier call
    // cannot fire.
    if (action != null) {
      this.showRetry(action);
    } else {
      this.hideRetry();
    }
  }

  /**
   * 显示状态
   *
   * @param transformsView 需要隐藏的view
   * @param statusDrawableId 图标Id
   * @param errorTipsId 错误提示
   * @param action 重试回调
   */
  public void showStatus(final View transformsView, int statusDrawableId, int errorTipsId, ActionCallback action) {
    transformsView.setVisibility(View.GONE);
    this.setVisibility(View.VISIBLE);

    setStatusIcon(statusDrawableId);
    setStatusText(errorTipsId);

    if (action != null) {
      this.showRetry(action);
    } else {
      this.hideRetry();
    }
  }

  /**
   * Same as the resource-id version, but takes the message as a string.
   */
  public void showStatus(final View transformsView, int statusDrawableId, String errorTipsId, ActionCallback action) {
    transformsView.setVisibility(View.GONE);
    this.setVisibility(View.VISIBLE);

    setStatusIcon(statusDrawableId);
    setStatusText(errorTipsId);

    if (action != null) {
      this.showRetry(action);
    } else {
      this.hideRetry();
    }
  }

  /**
   * 隐藏状态
   *
   * @param transformsView 需要展示的View
   */
  public void hideStatus(View transformsView) {
    // Only the visibility of the two views changes; the icon, the text and the retry listener stay
    // as they were until the next showStatus.
    transformsView.setVisibility(View.VISIBLE);
    this.setVisibility(View.GONE);
  }

  /**
   * 设置状态图片
   */
  public void setStatusIcon(int resId) {
    statusIv.setImageResource(resId);
  }

  /**
   * 设置状态文字
   */
  public void setStatusText(int textRes) {
    statusTv.setText(textRes);
  }

  public void setStatusText(String text) {
    statusTv.setText(text);
  }

  /**
   * 设置刷新文字
   */
  public void setBtnText(String text) {
    refreshBtn.setText(text);
  }

  /**
   * 显示重试
   */
  public void showRetry(final ActionCallback action) {
    refreshBtn.setVisibility(View.VISIBLE);
    // Each call replaces the previous listener; clicks reach the callback only through
    // DebouncedClickListener.
    refreshBtn.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
      @Override
      public void onClick(View v) {
        if (action != null) {
          action.onAction();
        }
      }
    }));
  }

  /**
   * 隐藏重试
   */
  public void hideRetry() {
    // INVISIBLE rather than GONE keeps the button's space in the layout, so the icon and text do
    // not shift when retry is toggled.
    refreshBtn.setVisibility(View.INVISIBLE);
    refreshBtn.setOnClickListener(null);
  }

}
