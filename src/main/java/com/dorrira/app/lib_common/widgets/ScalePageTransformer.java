/*
 * Shrinks ViewPager pages as they move off center, scaling about the edge that faces the middle
 * page so neighbours stay against it.
 */
package com.dorrira.app.lib_common.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
  final float minScale;

  public ScalePageTransformer() {
    this.minScale = 0.8f;
  }

  @Override
  public void transformPage(View view, float position) {
    // Both branches equal 1 - 0.2 * |position|, so position -0.5 gives 0.9 and ±1 gives minScale.
    float scale = position < 0 ? 1 + (1 - minScale) * position : 1 - (1 - minScale) * position;// 当前卡片缩放系数

    if (position < 0) {// 左侧预览图
      view.setPivotX(view.getWidth());// 轴心点
      view.setPivotY(view.getHeight() / 2);
    } else {// 右侧预览图
      view.setPivotX(0);
      view.setPivotY(view.getHeight() / 2);
    }

    view.setScaleX(scale);
    view.setScaleY(scale);
  }
}
