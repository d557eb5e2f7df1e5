/*
 * Turns vertical touch into a scroll offset, draws the rows around it and snaps to a row when the
 * finger lifts. onTouchEvent moves totalScrollY while dragging; on release the gesture listener
 * may start a fling, or else setScrollState schedules a snap task. These tasks run on a
 * single-thread executor, and cancelFuture runs before each new one so two never move totalScrollY
 * at once. The executor is shut down on detach and rebuilt on attach, and finishScrolling tells
 * the listener of the chosen item after a short delay.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择控件
 * <p>
 * Rows are drawn flat, one item per row; the middle row between the two divider lines is the
 * current item. totalScrollY is the scroll in px away from initPosition: item i sits
 * (i - initPosition) * itemHeight - totalScrollY below the middle row. Fling and snap run as
 * timer tasks (InertiaScrollTask, SmoothScrollTask) that post redraws through WheelHandler.
 */
public class WheelView extends View {

    public enum ScrollState {
        CLICK, FLING, DRAG
    }

    /**
     * Package-private, like itemHeight, totalScrollY and initPosition, so other classes in this
     * package that are given this view can reach them.
     */
    Handler handler;
    OnItemSelectedListener onItemSelectedListener;

    boolean isLoop = true;
    float itemHeight;
    int totalScrollY;
    int initPosition;

    private final GestureDetector gestureDetector;
    /**
     * Not final: onDetachedFromWindow shuts it down and onAttachedToWindow replaces it, since a
     * shut-down executor rejects new tasks.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter adapter;

    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisible = 7;
    private int maxTextWidth;

    private float previousY;
    private long startTime;
    // Distance from the middle row to the tapped row, worked out when a short touch ends.
    private int tapOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        paintOuterText.setColor(0xFFA8A8A8);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setColor(0xFF2A2A2A);
        paintCenterText.setTextSize(textSize);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTypeface(Typeface.DEFAULT_BOLD);
        paintIndicator.setColor(0xFFD5D5D5);

        remeasure();
    }

    /**
     * 设置数据适配器
     */
    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        remeasure();
        invalidate();
    }

    /**
     * Selects the item at once; the scroll offset is cleared and a running fling or snap stops.
     */
    public final void setCurrentItem(int currentItem) {
        // Stops a running task first, or it would keep moving totalScrollY after it was reset.
        cancelFuture();
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * The item nearest the middle row: clamped to the list ends, or wrapped when cyclic.
     */
    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition;
        if (itemHeight > 0) {
            // Rounds to the nearest row: initPosition 3, itemHeight 40 and totalScrollY 90 give 3
            // + round(2.25) = 5.
            index += Math.round(totalScrollY / itemHeight);
        }
        if (isLoop) {
            // The double modulo keeps the result in 0..count-1 for a negative index too: with
            // count 4, 5 maps to 1 and -1 maps to 3.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    public final int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 设置是否循环滚动
     */
    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    /**
     * Option pickers keep their text centred. This wheel draws no unit label beside the text, so
     * its text is always centred and the flag changes nothing.
     */
    public void setIsOptions(boolean options) {
    }

    /**
     * 设置可见行数; an even count is raised by one so that one row sits in the middle.
     */
    public void setItemsVisible(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        itemsVisible = visibleCount;
        requestLayout();
    }

    /**
     * 设置行高倍数 (row height = text height × multiplier), kept between 1 and 4.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // 0.5 becomes 1.0 and 6 becomes 4; remeasure then sets the new row height.
        this.lineSpacingMultiplier = Math.max(1.0f, Math.min(lineSpacingMultiplier, 4.0f));
        remeasure();
        requestLayout();
    }

    private void remeasure() {
        Paint.FontMetrics metrics = paintCenterText.getFontMetrics();
        // Text height is descent minus ascent, since ascent is negative; a 25 px font at 1.6 gives
        // 40 px rows.
        itemHeight = lineSpacingMultiplier * (metrics.descent - metrics.ascent);

        maxTextWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, (int) paintCenterText.measureText(getContentText(adapter.getItem(i))));
        }
    }

    private String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof LabelProvider) {
            return ((LabelProvider) item).getLabel();
        }
        return item.toString();
    }

    void cancelFuture() {
        // cancel(true) also interrupts the task thread if it is running; future is cleared only
        // when a cancel is made here.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Flings at the given speed (px/s); InertiaScrollTask slows it down and then snaps.
     */
    void fling(float velocityY) {
        cancelFuture();
        // The task runs at once, then again 5 ms after each run ends; cancelling first keeps only
        // one task at a time.
        future = executor.scheduleWithFixedDelay(new InertiaScrollTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /**
     * Snaps to a row. After a fling or a drag it goes to the nearest row; after a tap the tapped
     * row's offset has already been worked out.
     */
    void setScrollState(ScrollState state) {
        cancelFuture();
        int offset = tapOffset;
        if (state == ScrollState.FLING || state == ScrollState.DRAG) {
            // This is the offset into the current row, kept in 0..itemHeight-1 for a negative
            // scroll too. With itemHeight 40, totalScrollY 90 gives 10, which is under half a row,
            // so the offset is -10 and 90 - 10 = 80 lands on a row. totalScrollY -10 gives 30,
            // which is over half, so the offset is 10 and -10 + 10 = 0.
            offset = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
            if (offset > itemHeight / 2.0f) {
                offset = (int) (itemHeight - offset);
            } else {
                offset = -offset;
            }
        }
        future = executor.scheduleWithFixedDelay(new SmoothScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * A scroll has come to rest: the listener hears of the item a moment later.
     */
    void finishScrolling() {
        if (onItemSelectedListener != null) {
            // Nothing is posted when no listener is set; the 200 ms delay runs through the view's
            // own queue on the UI thread.
            postDelayed(new ItemSelectedNotifier(this), 200L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the widest text plus padding; resolveSize then applies the parent's limit,
        // capping it under AT_MOST or replacing it under EXACTLY.
        int width = resolveSize(maxTextWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * itemsVisible), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float firstLineY = (getHeight() - itemHeight) / 2f;
        float secondLineY = firstLineY + itemHeight;

        int count = getItemsCount();
        if (count > 0 && itemHeight > 0) {
            // Rows to draw on each side of the middle: enough to fill the space above the middle
            // row, plus one partly shown row. With 120 above and rows of 40, that gives 3 + 1 = 4.
            int rowsAround = (int) Math.ceil(firstLineY / itemHeight) + 1;
            // Uses floor, not a cast, so a negative scroll such as -10 still picks the row above,
            // initPosition - 1.
            int middle = initPosition + (int) Math.floor(totalScrollY / itemHeight);
            float centerX = getWidth() / 2f;
            for (int i = middle - rowsAround; i <= middle + rowsAround; i++) {
                int index = i;
                if (isLoop) {
                    index = ((i % count) + count) % count;
                } else if (i < 0 || i >= count) {
                    continue;
                }
                // Where this row starts: with the middle row at 120, rows of 40 and totalScrollY
                // 90, row initPosition + 2 starts at 120 + 80 - 90 = 110.
                float top = firstLineY + (i - initPosition) * itemHeight - totalScrollY;
                // Only the row whose top lies within half a row of the middle line gets the bold
                // dark paint.
                Paint paint = Math.abs(top - firstLineY) < itemHeight / 2f ? paintCenterText : paintOuterText;
                // Puts the text's vertical centre in the middle of the row; ascent is negative, so
                // subtracting (descent + ascent) / 2 moves the baseline down.
                float baseline = top + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(getContentText(adapter.getItem(index)), centerX, baseline, paint);
            }
        }

        canvas.drawLine(0, firstLineY, getWidth(), firstLineY, paintIndicator);
        canvas.drawLine(0, secondLineY, getWidth(), secondLineY, paintIndicator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        boolean consumed = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                cancelFuture();
                previousY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy and a larger totalScrollY, which moves
                // the rows up.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY = (int) (totalScrollY + dy);
                if (!isLoop) {
                    // Bounds that put item 0 or the last item in the middle: initPosition 3, 10
                    // items and rows of 40 give -120 to 240.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    if (totalScrollY < top) {
                        totalScrollY = (int) top;
                    } else if (totalScrollY > bottom) {
                        totalScrollY = (int) bottom;
                    }
                }
                break;

            default:
                // A fling was handed to the gesture listener; otherwise snap, to the tapped row
                // after a short touch or to the nearest row after a drag.
                if (!consumed) {
                    float firstLineY = (getHeight() - itemHeight) / 2f;
                    // Row of the touch point counted from the middle row, negative above it: y
                    // 210, with the middle row at 120 and rows of 40, gives 2.
                    int rows = (int) Math.floor((event.getY() - firstLineY) / itemHeight);
                    float extraOffset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
                    // With totalScrollY 90 the row offset is 10, so tapOffset is 2 × 40 - 10 = 70.
                    // Then 90 + 70 = 160 brings item initPosition + 4, drawn from 190 to 230 under
                    // y 210, to the middle.
                    tapOffset = (int) (rows * itemHeight - extraOffset);
                    // Time since ACTION_DOWN picks the kind: over 120 ms is DRAG, shorter is
                    // CLICK.
                    if (System.currentTimeMillis() - startTime > 120) {
                        setScrollState(ScrollState.DRAG);
                    } else {
                        setScrollState(ScrollState.CLICK);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            // A new executor, because the one shut down on detach would reject every new task.
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        // shutdownNow interrupts a running task, so none keeps posting to a detached view.
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }
}
