/*
 * Image view that clips its content to a rounded rectangle or circle, can draw a colored border,
 * and can erase a path the caller supplies. onLayout sizes the shapes and rebuilds the border
 * bitmap when the size or shape changes. onDraw then draws the border first, then the extension
 * mask, then the shape clip. The setters only change fields and request a layout or redraw, so a
 * shape change shows only after the next layout pass.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dorrira.app.lib_common.R;

import java.util.Arrays;

public class ShapedImageView extends AppCompatImageView {

  /**
   * Lets a caller add an area to erase from the drawn content; onLayout calls it with the view's
   * size each time the shapes are rebuilt.
   */
  public interface ExtensionCallback {
    /**
     * 构建扩展路径
     *
     * @param path path
     * @param width 控件的测量宽度
     * @param height 控件的测量高度
     */
    void apply(Path path, int width, int height);
  }

  /**
   * Draws the outer shape in DST_IN mode, keeping only the pixels already drawn that lie inside
   * the shape.
   */
  private Paint shapePaint;
  private Paint layerPaint;
  private Paint maskPaint;

  private Shape shape;
  private Shape innerShape;

  /**
   * 使用者扩展的绘制路径，绘制时从内容中扣除
   */
  private Path path;
  /**
   * Set by updateShape so onLayout rebuilds the shapes even when the bounds did not change.
   */
  private boolean needLayout;
  private ExtensionCallback extension;
  // 边框颜色的缓存 bitmap
  private Bitmap cacheBitmap;

  /**
   * 0 leaves the content unclipped, 1 uses rounded corners of the given radius, and 2 makes a
   * circle whose radius onLayout derives from the size.
   */
  private int shapeMode = 0;

  private float radius = 0;

  private int strokeColor = 0xf2f2f2;
  private float strokeWidth = 0;

  public ShapedImageView(Context context) {
    super(context);
    applyAttributes(null);
  }

  public ShapedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs);
  }

  public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(attrs);
  }

  private void applyAttributes(AttributeSet attrs) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(LAYER_TYPE_HARDWARE, null);
    }
    if (attrs != null) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
      shapeMode = ta.getInt(R.styleable.ShapedImageView_shapeMode, 0);
      radius = ta.getDimension(R.styleable.ShapedImageView_roundRadius, 0);
      strokeWidth = ta.getDimension(R.styleable.ShapedImageView_strokeWidth, 0);
      strokeColor = ta.getColor(R.styleable.ShapedImageView_strokeColor, strokeColor);
      ta.recycle();
    }
    shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shapePaint.setFilterBitmap(true);
    shapePaint.setColor(Color.BLACK);
    shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    layerPaint.setFilterBitmap(true);
    layerPaint.setColor(Color.BLACK);

    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskPaint.setFilterBitmap(true);
    maskPaint.setColor(Color.BLACK);
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    path = new Path();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed || needLayout) {
      needLayout = false;
      int w = getMeasuredWidth();
      int h = getMeasuredHeight();
      switch (shapeMode) {
        case 2: // circle
          // A circle is a round rectangle with a radius of half the shorter side: a 200x120 view
          // gets radius 60.
          radius = Math.min(w, h) / 2f;
          break;
      }
      // Shapes are rebuilt when none exists yet or when radius is non-zero; with radius 0 an
      // existing shape is only resized.
      if (shape == null || radius != 0) {
        float[] radiusArray = new float[8];
        Arrays.fill(radiusArray, radius);
        shape = new RoundRectShape(radiusArray, null, null);
        innerShape = new RoundRectShape(radiusArray, null, null);
      }
      shape.resize(w, h);
      // The inner shape is smaller by the border on each side: a 200x120 view with a 4 px border
      // gives 192x112, which onDraw offsets by strokeWidth.
      innerShape.resize(w - strokeWidth * 2, h - strokeWidth * 2);
      buildCache();
      if (extension != null) {
        // The path is cleared first so the callback builds it afresh for the new size.
        path.reset();
        extension.apply(path, w, h);
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The border is drawn only after layout has built both innerShape and the color bitmap.
    if (strokeWidth > 0 && innerShape != null && cacheBitmap != null) {
      // 先铺满边框颜色，再扣掉内部形状，剩下的就是边框
      int sc = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);

      // This drawing happens inside the layer saved just above, so the DST_OUT cut removes only
      // the border fill and not the image drawn beneath it.
      layerPaint.setXfermode(null);
      canvas.drawBitmap(cacheBitmap, 0, 0, layerPaint);
      canvas.translate(strokeWidth, strokeWidth);
      layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      innerShape.draw(canvas, layerPaint);

      canvas.restoreToCount(sc);
    }

    if (extension != null) {
      canvas.drawPath(path, maskPaint);
    }

    // The clip runs last, so it trims the image, the border and the mask together; mode 0 skips
    // it.
    switch (shapeMode) {
      case 1: // round angle
      case 2: // circle
        if (shape != null) {
          shape.draw(canvas, shapePaint);
        }
        break;
    }
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The bitmap is released on detach, so reattaching rebuilds it; before the first measure,
    // buildCache's size check returns without building anything.
    if (cacheBitmap == null) {
      buildCache();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    releaseCache();
  }

  /**
   * Returns null without building when there is no border or the view has no size; otherwise it
   * replaces any old bitmap with one filled with strokeColor.
   */
  private Bitmap buildCache() {
    if (strokeWidth <= 0) {
      return null;
    }
    int w = getMeasuredWidth();
    int h = getMeasuredHeight();
    if (w == 0 || h == 0) {
      return null;
    }
    releaseCache();
    cacheBitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(cacheBitmap);
    Paint cachePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    cachePaint.setColor(strokeColor);
    canvas.drawRect(new RectF(0, 0, w, h), cachePaint);
    return cacheBitmap;
  }

  private void releaseCache() {
    if (cacheBitmap != null) {
      cacheBitmap.recycle();
      cacheBitmap = null;
    }
  }

  /**
   * 设置扩展路径回调并重新布局。
   */
  public void setExtension(ExtensionCallback extension) {
    this.extension = extension;
    requestLayout();
  }

  /**
   * 更新边框，仅当当前边框宽度大于0时生效
   *
   * @param strokeColor 边框颜色
   * @param strokeWidth 边框宽度
   */
  public void updateStroke(int strokeColor, float strokeWidth) {
    // Because of this check, setStrokeColor and setStrokeWidth also do nothing on a view that
    // started with no border.
    if (this.strokeWidth <= 0) {
      return;
    }
    if (this.strokeWidth != strokeWidth) {
      this.strokeWidth = strokeWidth;
      int w = getMeasuredWidth();
      int h = getMeasuredHeight();
      if (innerShape != null) {
        innerShape.resize(w - this.strokeWidth * 2f, h - this.strokeWidth * 2f);
      }
      postInvalidate();
    }
    if (this.strokeColor != strokeColor) {
      this.strokeColor = strokeColor;

      buildCache();
      postInvalidate();
    }
  }

  public void setStrokeColor(int strokeColor) {
    updateStroke(strokeColor, strokeWidth);
  }

  public void setStrokeWidth(float strokeWidth) {
    updateStroke(strokeColor, strokeWidth);
  }

  public void updateShape(int shapeMode, float radius) {
    // Clearing both shapes and setting needLayout makes onLayout rebuild them with the new radius
    // even if the bounds stay the same.
    if (this.shapeMode != shapeMode || this.radius != radius) {
      needLayout = true;
      this.shapeMode = shapeMode;
      this.radius = radius;
      this.shape = null;
      this.innerShape = null;
      requestLayout();
    }
  }

  public void setShapeMode(int mode) {
    updateShape(mode, radius);
  }

  public void setShapeRadius(float radius) {
    updateShape(shapeMode, radius);
  }
}
