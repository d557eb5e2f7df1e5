/*
 * Draws an animated on/off switch: a pill-shaped track, a white backdrop that scales away or back,
 * and a shaded thumb that slides and stretches. A tap in a settled state moves the switch to a
 * transitional state and starts a redraw loop. In that loop onDraw lowers focusProgress and
 * toggleProgress by 0.1 per frame, and commitState is posted after animDuration ms to reach the
 * final state. onSizeChanged must run before drawing, because it builds the track path and the
 * geometry that onDraw and computeOffset read.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrira.app.lib_common.R;

public class SwitchButton extends View {

  private int focusColor = 0xff0fc3ff;
  private int defaultColor = 0xffe3e3e3;
  private int shadowColor = 0xff333333;

  private final int animDuration = 100;

  private final Paint paint = new Paint();
  private float left, top, right, bottom;//背景矩形
  private float trackWidth, trackHeight;//背景宽高度
  private float centerX, centerY;
  private int viewWidth, viewHeight;//整个控件的宽高度
  private float offsetY;//阴影的下移距离
  private float inset;//背景和圆的宽度差
  private float shadowWidth;//滑块拉伸宽度
  private float radius;//背景半径

  private float endX, startX;//滑块终点,起点x
  private float endY, startY;//滑块终点,起点y
  private float thumbDiameter;//滑块直径

  private float thumbStartX;
  private float thumbMidX;
  private float thumbEndX;

  private float scaleRatio;

  /**
   * Both values count down from 1 to 0 by 0.1 per drawn frame; focusProgress drives the backdrop,
   * and toggleProgress drives the thumb's slide and stretch.
   */
  private float focusProgress;
  private float toggleProgress;

  private float midX;

  /**
   * 背景 Path
   */
  private final Path trackPath = new Path();
  /**
   * 滑块 Path
   */
  private final Path thumbPath = new Path();
  private final RectF thumbRect = new RectF();

  private RadialGradient shadowGradient;

  public SwitchButton(Context context) {
    this(context, null);
  }

  public SwitchButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    setLayerType(LAYER_TYPE_SOFTWARE, null);

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
      focusColor = typedArray.getInt(R.styleable.SwitchButton_switch_focusColor, focusColor);
      defaultColor = typedArray.getInt(R.styleable.SwitchButton_switch_defaultColor, defaultColor);
      shadowColor = typedArray.getInt(R.styleable.SwitchButton_switch_shadowColor, shadowColor);
      typedArray.recycle();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
    // Height is always half the given width, whatever the height spec says: a width of 100 gives
    // 50.
    int measureHeight = (int) (measureWidth * 0.5f);
    setMeasuredDimension(measureWidth, measureHeight);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;

    top = left = 0;//背景矩形的左上坐标
    right = viewWidth;
    // The track takes the top 91% of the height; the rest, offsetY, is the gap by which the
    // thumb's shadow is pushed down (a height of 50 gives bottom 45.5 and offsetY 4.5).
    bottom = viewHeight * 0.91f;//背景矩形的右下坐标

    trackWidth = right - left;
    trackHeight = bottom - top;

    centerX = (right + left) / 2;
    centerY = (bottom + top) / 2;
    offsetY = viewHeight - bottom;

    startX = startY = 0; // 滑块范围
    endX = endY = bottom;
    thumbDiameter = endX - startX;//滑块直径

    // For a 100x50 view: radius is 21.6125, inset is 45.5 - 43.225 = 2.275, thumbDiameter is 45.5
    // and thumbEndX is 54.5.
    radius = (bottom - top) / 2f * 0.95f;
    shadowWidth = radius * 0.2f;
    inset = 2 * ((bottom - top) / 2 - radius);

    thumbStartX = 0;
    thumbEndX = trackWidth - thumbDiameter;
    thumbMidX = thumbEndX - shadowWidth;
    midX = 0;
    scaleRatio = 1f - inset / trackHeight;

    // 开始拼装底部背景 Path
    RectF rectF = new RectF(left, top, bottom, bottom);
    trackPath.arcTo(rectF, 90, 180);
    rectF.left = right - bottom;
    rectF.right = right;
    trackPath.arcTo(rectF, 270, 180);
    trackPath.close();

    thumbRect.left = startX;
    thumbRect.right = endX;
    thumbRect.top = startY + inset / 2f;
    thumbRect.bottom = endY - inset / 2f;

    // The gradient is centered on the thumb's own square and fades from black to transparent at
    // its edge; onDraw translates the canvas so it follows the thumb.
    shadowGradient = new RadialGradient(thumbDiameter / 2f, thumbDiameter / 2f, thumbDiameter / 2f, Color.BLACK,
        Color.TRANSPARENT, Shader.TileMode.CLAMP);
  }

  /**
   * The left half-circle stays in place while the right one moves right by shadowWidth times
   * progress, so the thumb stretches into a wider pill during the animation.
   */
  private void updateThumbPath(float progress) {
    thumbPath.reset();

    // 开始拼装滑块背景 Path
    thumbRect.left = startX + inset / 2f;
    thumbRect.right = endX - inset / 2f;
    thumbPath.arcTo(thumbRect, 90, 180);
    thumbRect.left = startX + shadowWidth * progress + inset / 2f;
    thumbRect.right = endX + shadowWidth * progress - inset / 2f;
    thumbPath.arcTo(thumbRect, 270, 180);

    thumbPath.close();
  }

  // 根据前后状态的差值计算滑块的横向偏移
  private float computeOffset(float progress) {
    float offset = 0;
    // state minus previousState picks the segment: a jump of ±3 runs between thumbStartX and
    // thumbEndX, and smaller steps run to or from thumbMidX or midX. With thumbEndX 54.5 and
    // progress 0.4, case -3 yields 21.8.
    switch (state - previousState) {
      case -3:
        offset = thumbStartX + (thumbEndX - thumbStartX) * progress;
        break;
      case -2:
        if (state == 1) {
          offset = thumbStartX + (thumbMidX - thumbStartX) * progress;
        } else if (state == 2) {
          offset = midX + (thumbEndX - midX) * progress;
        }
        break;
      case -1:
        if (state == 3) {
          offset = thumbMidX + (thumbEndX - thumbMidX) * progress;
        } else if (state == 1) {
          offset = thumbStartX + (midX - thumbStartX) * progress;
        }
        break;

      case 1:
        if (state == 2) {
          offset = midX - (midX - thumbStartX) * progress;
        } else if (state == 4) {
          offset = thumbEndX - (thumbEndX - thumbMidX) * progress;
        }
        break;
      case 2:
        if (state == 4) {
          offset = thumbEndX - (thumbEndX - midX) * progress;
        } else if (state == 4) {
          offset = thumbMidX - (thumbMidX - thumbStartX) * progress;
        }
        break;
      case 3:
        offset = thumbEndX - (thumbEndX - thumbStartX) * progress;
        break;
    }
    return offset - thumbStartX;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    paint.setAntiAlias(true);

    //打开或正在关闭时使用选中颜色
    boolean isToSwitchState = state == 4 || state == 3;

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(isToSwitchState ? focusColor : defaultColor);
    canvas.drawPath(trackPath, paint);

    // 每次递减0.1，底部滑块背景跳动
    focusProgress = focusProgress - 0.1f > 0 ? focusProgress - 0.1f : 0;
    toggleProgress = toggleProgress - 0.1f > 0 ? toggleProgress - 0.1f : 0;

    // In the on or closing states progress equals focusProgress, so the white backdrop shrinks to
    // nothing as the value counts down; otherwise it grows back to scaleRatio.
    float progress = isToSwitchState ? focusProgress : 1f - focusProgress;//判断缩放方向
    float sx = progress * scaleRatio;

    // 缩放后，滑块起终点的跳动
    float an = thumbEndX + radius - centerX;

    progress = isToSwitchState ? 1f - focusProgress : focusProgress;
    // an is roughly the distance from the track center to the thumb's center at the right end, so
    // the scale pivot slides toward that end as focusProgress counts down in the on states.
    float offsetX = progress * an;

    canvas.save();
    canvas.scale(sx, sx, offsetX + centerX, centerY);// 设置底部滑块跳动比例
    paint.setColor(Color.WHITE);
    canvas.drawPath(trackPath, paint);// 开始绘制底部白色
    canvas.restore();

    canvas.save();
    // The thumb is shifted by the slide offset and pushed down by offsetY for its shadow; the
    // later translate by -offsetY lifts the white thumb back onto the track.
    canvas.translate(computeOffset(toggleProgress), offsetY);

    progress = state == 3 || state == 2 ? 1f - toggleProgress : toggleProgress;
    updateThumbPath(progress);// 更新滑块，过渡状态时反转progress
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(shadowColor);
    paint.setShader(shadowGradient);
    canvas.drawPath(thumbPath, paint);
    paint.setShader(null);

    canvas.translate(0, -offsetY);
    // Shrinks the white thumb slightly about its center, so a rim of the shadow drawn below shows
    // around it.
    canvas.scale(0.98f, 0.98f, thumbDiameter / 2f, thumbDiameter / 2f);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.WHITE);
    canvas.drawPath(thumbPath, paint);

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(inset * 0.5f);
    paint.setColor(isToSwitchState ? focusColor : defaultColor);
    canvas.drawPath(thumbPath, paint);
    canvas.restore();

    paint.reset();//重置paint

    // Redrawing continues while either progress value is above zero; since each frame lowers them
    // by 0.1, an animation lasts about ten frames.
    if (focusProgress > 0 || toggleProgress > 0) invalidate();
  }

  private int previousState = 1;

  private int state = 1;//开关状态：1 关闭，2 正在打开，3 正在关闭，4 打开
  private OnStateChangedListener listener = null;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consume = true;
    // 只在稳定状态且没有动画时处理点击
    if ((state == 4 || state == 1) && focusProgress * toggleProgress == 0) {
      // Taps are handled only in a settled state with at least one progress value at zero;
      // otherwise only View's default handling runs.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          return consume;
        case MotionEvent.ACTION_CANCEL:
          break;
        case MotionEvent.ACTION_UP:
          previousState = state;
          if (state == 1) {
            applyState(2);
          } else if (state == 4) {
            applyState(3);
          }
          // Restarts the thumb animation from full progress; the listener learns the new direction
          // before animateState commits the final state.
          toggleProgress = 1;
          invalidate();

          if (state == 2) {
            if (listener != null) {
              listener.onOpened();
            }
            animateState(true);
          } else if (state == 3) {
            if (listener != null) {
              listener.onClosed();
            }
            animateState(false);
          }

          break;
        default:
          break;
      }
    }
    // During animations, and for events other than UP and DOWN, the result comes from
    // View's own handling.
    consume = super.onTouchEvent(event);
    return consume;
  }

  private void applyState(int state) {
    previousState = this.state;
    this.state = state;
    postInvalidate();
  }

  public int getState() {
    return state;
  }

  /**
   * Jumps straight to the state with no animation and no listener call; the progress values are
   * left as they are.
   */
  public void setState(boolean isOpen) {
    int targetState = isOpen ? 4 : 1;
    if (state != targetState) {
      applyState(targetState);
    }
  }

  public void animateState(boolean isOpen) {
    final int targetState = isOpen ? 4 : 1;
    postDelayed(new Runnable() {
      @Override
      public void run() {
        commitState(targetState);
      }
    }, animDuration);
  }

  /**
   * Targets other than 1 and 4 are ignored. After a tap, previousState still holds the settled
   * state from before the tap (for example 1 when committing 4), which restarts focusProgress.
   * applyState then records the transitional state as previous, so computeOffset sees a difference
   * of ±2.
   */
  private synchronized void commitState(int state) {
    if (state == 4 || state == 1) {
      if (state == 4 && (previousState == 1 || previousState == 2)
          || state == 1 && (previousState == 4 || previousState == 3)) {
        focusProgress = 1f;
      }
      toggleProgress = 1f;
      applyState(state);
    }
  }

  public void setOnStateChangedListener(OnStateChangedListener listener) {
    this.listener = listener;
  }

  public interface OnStateChangedListener {
    void onOpened();
    void onClosed();
  }
}
