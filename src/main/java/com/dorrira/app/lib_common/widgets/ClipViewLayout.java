/*
 * Image cropper that stacks a full-size ImageView with a ClipView mask on top. After the first
 * layout it loads the picked image, downsampled and rotated per EXIF, into a matrix that scales it
 * to cover the crop area and centers it. Touch events then drag or pinch-zoom that matrix and
 * clamp it so the image keeps covering the crop area. getClippedBitmap snapshots the ImageView,
 * cuts out ClipView's square and scales it to 200×200.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.utils.FileProviderUtils;

import java.io.IOException;

public class ClipViewLayout extends RelativeLayout
{
    // 需要裁剪的view和裁剪区域蒙版的View
    private ImageView imageView;
    private ClipView clipView;
    //裁剪区域顶部位置
    private float clipTop;
    //裁剪左右空留宽度
    private float horizontalPadding;
    /**
     * Smallest allowed scale, set in loadImage so the image's shorter side still spans the crop
     * square; zooming out stops here.
     */
    private float minScale;
    private Matrix matrix = new Matrix(); //图片移动
    /**
     * Snapshot of matrix taken when a gesture starts; each move rebuilds matrix from it, so
     * offsets are applied against the gesture's start and do not pile up.
     */
    private Matrix savedMatrix = new Matrix();
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    private int mode = NONE; //触摸模式
    private PointF prev = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the pinch began; later spacings are divided by it to get the zoom
     * factor.
     */
    private float dist = 1f;
    /**
     * Reused buffer for reading matrix values in getScale, so no array is allocated per touch
     * event.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Zoom-in happens only while the current scale is at or below this value.
     */
    private float MAX_SCALE = 4f;


    public ClipViewLayout(Context context)
    {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public void initAttrs(Context context, AttributeSet attrs)
    {
        // Defaults are 20 dp padding, a 1 dp border and clip type 1; type 1 gives a circle and any
        // other value gives a rectangle.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClipViewLayout);
        horizontalPadding = array.getDimensionPixelSize(R.styleable.ClipViewLayout_horizontalPadding,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));

        int borderWidth = array.getDimensionPixelSize(R.styleable.ClipViewLayout_clipBorderWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        int type = array.getInt(R.styleable.ClipViewLayout_clipType, 1);

        Drawable drawable = array.getDrawable(R.styleable.ClipViewLayout_clipBorderDrawable);
        array.recycle();

        //裁剪界面背景
        clipView = new ClipView(context);
        clipView.setHorizontalPadding(horizontalPadding);
        clipView.setClipType(type == 1? ClipView.ClipShape.CIRCLE:ClipView.ClipShape.RECTANGLE);
        clipView.setClipBorderWidth(borderWidth);
        clipView.setBorderDrawable(drawable);
        //要裁剪的图片
        imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The ImageView is added first and the ClipView second, so the mask draws on top and both
        // fill the layout.
        addView(imageView, params);
        addView(clipView, params);
    }

    /*
   设置要剪裁的图
    */
    public void setImageSrc(final Uri uri)
    {
        // Loading waits for a global layout because loadImage needs the ImageView's measured size;
        // the listener removes itself, so the image loads only once.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                loadImage(uri);
                //noinspection deprecation
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    public void loadImage(Uri uri)
    {
        if (uri != null)
        {
            // A null Uri, an empty resolved path, or a file that fails to decode leaves the view
            // unchanged.
            String path = FileProviderUtils.getPathFromUri(getContext(), uri);
            if(!TextUtils.isEmpty(path)){
                // Decoding is capped near 720×1280 through sampling, which keeps large camera
                // photos from using too much memory.
                Bitmap bitmap = decodeSampledBitmap(path, 720, 1280);
                if(bitmap != null ){
                    int angel = readExifRotation(path);
                    int w = bitmap.getWidth(), h = bitmap.getHeight();
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.setRotate(angel);
                    // The bitmap is rotated before the fit is computed, so width and height below
                    // are the upright dimensions.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, rotateMatrix, true);

                    float scale;
                    // Landscape images fit to the view's width and portrait images to its height,
                    // and the scale is raised to minScale if needed. Example: a 1000×600 bitmap in
                    // a 1080 px wide view with a 960 px crop square gives scale 1.08 and minScale
                    // 1.6, so 1.6 is used.
                    if(bitmap.getWidth() >= bitmap.getHeight())
                    {
                        scale = (float) imageView.getWidth() / bitmap.getWidth();
                        minScale = (float)clipView.getClipRect().height() / bitmap.getHeight();
                        if(scale < minScale){
                            scale = minScale;
                        }
                    }else{
                        scale = (float)imageView.getHeight() / bitmap.getHeight();
                        minScale = (float)clipView.getClipRect().width() / bitmap.getWidth();
                        if(scale < minScale){
                            scale = minScale;
                        }
                    }

                    matrix.postScale(scale, scale);
                    int dx = imageView.getWidth() / 2;
                    int dy = imageView.getHeight() / 2;
                    int tx = (int)(bitmap.getWidth()*scale/2.0f);
                    int ty = (int)(bitmap.getHeight()*scale/2.0f);
                    // Translates so the scaled bitmap's center lands on the view's center; with
                    // the 1.6 example, tx = 800 and ty = 480.
                    matrix.postTranslate(dx - tx, dy - ty);
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(matrix);
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle: 3 gives 180, 6 gives 90 and 8 gives 270.
     * A missing tag (-1), an unreadable file or any flipped orientation gives 0.
     */
    public static int readExifRotation(String path)
    {
        int attributeInt = ExifInterface.ORIENTATION_NORMAL;
        ExifInterface exifinterface = null;

        try
        {
            exifinterface = new ExifInterface(path);
        }catch (IOException e) {
            e.printStackTrace();
        }

        if (exifinterface != null)
            attributeInt = exifinterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        int rotationAngle;

        switch(attributeInt)
        {
            case 3:
                rotationAngle = 180;
                break;

            case 6:
                rotationAngle = 90;
                break;

            case 8:
                rotationAngle = 270;
                break;

            default:
                rotationAngle = 0;
                break;
        }

        return rotationAngle;
    }

    // 处理拖动和双指缩放
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // ACTION_MASK strips the pointer index bits, so secondary-finger down and up events reach
        // their own cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case  MotionEvent.ACTION_POINTER_DOWN:  //多点触摸
                dist = getFingerDistance(event);
                // A pinch starts only when the fingers are more than 10 px apart, which keeps the
                // later newDist / dist division away from tiny denominators.
                if (dist > 10f)
                {
                    savedMatrix.set(matrix);
                    computeMidPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When any finger lifts, all movement stops until the next ACTION_DOWN, so the
                // remaining finger does not drag the image.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                //单点触摸
                if (mode == DRAG)
                {
                    // Drag restarts from the snapshot and applies the total offset from the
                    // touch-down point, then centerImage pulls any exposed gap back.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - prev.x;
                    float dy = event.getY() - prev.y;
                    // centerImage reads clipTop, so it is refreshed before each call.
                    clipTop = clipView.getClipRect().top;
                    matrix.postTranslate(dx, dy);
                    centerImage();
                }
                //多点触摸
                else if (mode == ZOOM)
                {
                    float newDist = getFingerDistance(event);
                    if (newDist > 10f)
                    {
                        // The factor is relative to the pinch start; for example, fingers moving
                        // from 200 px to 140 px apart give 0.7.
                        float tScale = newDist / dist;
                        if (tScale < 1f)
                        {
                            // Zoom-out applies only while above minScale. Example: saved scale 2.0
                            // × 0.7 = 1.4 against a minScale of 1.6, so the loop below applies
                            // 1.01 fourteen times to get back above 1.6.
                            if (getScale() > minScale)
                            {
                                matrix.set(savedMatrix);
                                clipTop = clipView.getClipRect().top;
                                matrix.postScale(tScale, tScale, mid.x, mid.y);
                                while (getScale() < minScale)
                                {
                                    matrix.postScale(1.01F, 1.01F, mid.x, mid.y);
                                }
                            }
                            centerImage();
                        }else if(getScale() <= MAX_SCALE){
                            matrix.set(savedMatrix);
                            clipTop = clipView.getClipRect().top;
                            matrix.postScale(tScale, tScale, mid.x, mid.y);
                        }
                    }
                }
                imageView.setImageMatrix(matrix);
                break;
        }
        // Returning true claims every gesture from ACTION_DOWN onward, so later events in the
        // gesture keep arriving here.
        return true;
    }


    /**
    * 获取图片经矩阵变换后的区域
    */
    private RectF getImageRect(Matrix matrix)
    {
        // Maps the drawable's intrinsic bounds through the matrix into view coordinates; with no
        // drawable the result is an empty rect at the origin.
        RectF rect = new RectF();
        Drawable d = imageView.getDrawable();
        if (null != d)
        {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 移动后进行边界修正,使图片不离开裁剪区域
     */
    private void centerImage()
    {
        // Computes a translation that closes any gap between the image and the crop band on each
        // axis. An axis is corrected only when the image is at least as large as the band on that
        // axis.
        RectF rect = getImageRect(matrix);
        float deltaX = 0, deltaY = 0;
        int imgWidth = imageView.getWidth();
        int imgHeight = imageView.getHeight();
        if (rect.width() >= (imgWidth-horizontalPadding*2)) //宽度不小于裁剪区域
        {
            if (rect.left > horizontalPadding)//左边露出了空白
            {
                // Example: a 1080 px view with 60 px padding and the image's left edge at 100
                // shifts the image by -40.
                deltaX = -rect.left+horizontalPadding;
            }
            if (rect.right < (imgWidth-horizontalPadding))//右边露出了空白
            {
                // If both edges show gaps, this right-edge correction replaces the left-edge one.
                deltaX = (imgWidth-horizontalPadding) - rect.right;
            }
        }


        // The vertical band is symmetric around clipTop, so it works only when clipTop was set
        // from getClipRect just before the call.
        if (rect.height() >= (imgHeight-clipTop*2))
        {
            if (rect.top > clipTop)
            {
                deltaY = -rect.top+clipTop;
            }

            if (rect.bottom < (imgHeight-clipTop))
            {
                deltaY = (imgHeight-clipTop)-rect.bottom;
            }
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 获取缩放比例
     */
    public final float getScale()
    {
        // Index 0 is the x scale; it equals the zoom factor because only uniform scales and
        // translations are ever applied to matrix.
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    /**
     * 获取多点手指间距
     */
    private float getFingerDistance(MotionEvent event)
    {
        // Uses pointer indices 0 and 1, so it must be called only while at least two fingers are
        // down; the pinch cases above guarantee that.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算多点手指之间的中点
     */
    private void computeMidPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    //获取裁剪后的图片
    public Bitmap getClippedBitmap() {
        //先获取截图,再截取裁剪区域并缩放
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Rect rect = clipView.getClipRect();
        Bitmap bitmap = null;
        Bitmap sourceBitmap = null;
        try {
            // The drawing cache holds the ImageView exactly as shown, in view coordinates, so
            // ClipView's square can be cut from it directly because both views fill the layout. A
            // square that falls outside the cache makes createBitmap throw, and the method then
            // returns null.
            sourceBitmap = Bitmap.createBitmap(imageView.getDrawingCache(),
                    rect.left, rect.top, rect.width(), rect.height());
            bitmap = scaleBitmap(sourceBitmap, 200, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sourceBitmap != null) {
            // The intermediate crop is recycled once the 200×200 copy exists; the cache is
            // destroyed afterwards to release its memory.
            sourceBitmap.recycle();
        }

        imageView.destroyDrawingCache();

        return bitmap;

    }

    public static Bitmap decodeSampledBitmap(String filePath,
                                             int targetWidth, int targetHeight) {
        // Two passes: the first reads only the dimensions, used to choose inSampleSize; the second
        // decodes for real. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops
        // alpha.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int targetWidth, int targetHeight) {
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int inSampleSize = 1;

        // Images within the target keep a factor of 1. Otherwise the smaller rounded ratio is
        // used, then 3 to 6 becomes 4 and 7 becomes 8. Example: a 3000×4000 photo against 720×1280
        // gives height 3, width 4, min 3, then 4.
        if (imageHeight > targetHeight || imageWidth > targetWidth) {
            final int heightRatio = Math.round((float) imageHeight
                    / (float) targetHeight);
            final int widthRatio = Math.round((float) imageWidth
                    / (float) targetWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            if (inSampleSize >= 3 && inSampleSize < 6.5) {
                inSampleSize = 4;
            } else if (inSampleSize >= 6.5 && inSampleSize < 8) {
                inSampleSize = 8;
            }
        }

        return inSampleSize;
    }

    public static Bitmap scaleBitmap(Bitmap source, int targetWidth,
                                     int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        Matrix m = new Matrix();
        // Width and height are scaled independently, so a non-square source is stretched to the
        // exact target size; passing false as the filter flag turns off bilinear filtering.
        m.postScale((float) targetWidth / sourceWidth,
                (float) targetHeight / sourceHeight);

        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, m,
                false);
    }

}
