/*
 * Draws the crop mask shown over an image: the whole view is tinted, then the crop area is cut out
 * on an offscreen layer. The cut-out is a circle or rectangle with a white stroke, or a supplied
 * bitmap stretched over the rectangle. setHorizontalPadding sets both the circle radius and the
 * rectangle height from the screen width. getClipRect reports the centered square of side 2 ×
 * clipRadius that callers crop from.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 对要裁剪的图片进行蒙版的自定义View
 */
public class ClipView extends View{
    // 裁剪区域左右两边的留白
    private float horizontalPadding;
    /**
     * Stroke width of the border outline; it stays 0 until setClipBorderWidth runs, and Android
     * draws a zero-width stroke as a one-pixel hairline.
     */
    private int clipBorderWidth;
    /**
     * Derived only in setHorizontalPadding; until then it is 0, so the circle and the getClipRect
     * square are empty.
     */
    private int clipRadius;

    public enum ClipShape {
        // 裁剪类型
        CIRCLE, RECTANGLE
    }
    // 通道
    private Xfermode xfermode ;
    // 填充部分的Paint
    private Paint fillPaint = new Paint();
    // 边框Paint
    private Paint borderPaint = new Paint();
    // 裁剪区域的类型,默认为圆形
    private  ClipShape clipType =  ClipShape.CIRCLE;
    // 矩形的裁剪区域高度
    private int clipHeight;
    /**
     * When non-null, this bitmap is drawn in place of the circle or rectangle and no border stroke
     * is drawn.
     */
    private Bitmap borderBitmap = null;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the border stroke width read here is still the field default of
     * 0.
     */
    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(clipBorderWidth);
        borderPaint.setAntiAlias(true);

        // DST_OUT makes whatever fillPaint draws erase the tint beneath it, which opens the crop
        // area in the mask.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 在单独的图层上绘制,使xfermode生效
        canvas.saveLayer(0,0, getWidth(), getHeight(),null,  Canvas.ALL_SAVE_FLAG);
        // 绘制裁剪区域以外的蒙版背景
        canvas.drawColor(0x992A2B30);
        // 设置xfermode
        fillPaint.setXfermode(xfermode);
        // The bitmap is stretched into the band between the paddings; for example, a 1920 px tall
        // view with clipHeight 960 gives top 480 and bottom 1440.
        if (borderBitmap != null){
            Rect rect = new Rect();
            rect.left = (int)horizontalPadding;
            rect.top = (getHeight() / 2 - clipHeight / 2);
            rect.right = (int)(getWidth() - horizontalPadding);
            rect.bottom = (getHeight() / 2 + clipHeight / 2);
            // 绘制裁剪区域
            canvas.drawBitmap(borderBitmap,null,rect,fillPaint);
        }else {
            if (clipType == ClipShape.CIRCLE){
                // 绘制圆形的裁剪区域
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, clipRadius, fillPaint);
                // 绘制圆形的边框
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, clipRadius, borderPaint);
            } else if (clipType == ClipShape.RECTANGLE){
                // 绘制矩形的裁剪区域
                canvas.drawRect(horizontalPadding, (getHeight() / 2 - clipHeight / 2), getWidth() - horizontalPadding, (getHeight() / 2 + clipHeight / 2) ,fillPaint);
                // 绘制矩形的边框
                canvas.drawRect(horizontalPadding, (getHeight() / 2 - clipHeight / 2), getWidth() - horizontalPadding, (getHeight() / 2 + clipHeight / 2) ,borderPaint);
            }
        }


        // 恢复图层
        canvas.restore();

    }
    // 获取裁剪出来的Rect
    public Rect getClipRect() {
        // Always a square centered in the view, whatever the clip shape; it matches the rectangle
        // only when the view width equals the screen width.
        Rect rect = new Rect();
        rect.left = getWidth() / 2 - clipRadius;
        rect.right = getWidth() / 2 + clipRadius;
        rect.top = getHeight() / 2 - clipRadius;
        rect.bottom = getHeight() / 2 + clipRadius;
        return rect;
    }
    // 设置裁剪出来的Rect的外边框宽度
    public void setClipBorderWidth(int width) {
        clipBorderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    // 设置横向两边空留与屏幕边宽度
    public void setHorizontalPadding(float padding) {
        horizontalPadding = padding;
        // Example: a 1080 px screen with padding 60 gives clipRadius (1080 - 120) / 2 = 480 and
        // clipHeight 960.
        clipRadius = ((int) (getScreenWidth(getContext()) - 2 * padding)) / 2;
        clipHeight = clipRadius * 2;
    }

    // 设置裁剪出来的Rect的外边框背景
    public void setBorderDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // SRC_OUT replaces the tinted pixels inside the drawn rect with the bitmap, weighted by
        // how much of the layer was uncovered there, rather than just erasing them.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        borderBitmap = ((BitmapDrawable) drawable).getBitmap();
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display, read from WindowManager rather than from this
        // view.
        WindowManager manager = (WindowManager) (context
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public void setClipType( ClipShape clipType) {
        this.clipType = clipType;
    }
}
