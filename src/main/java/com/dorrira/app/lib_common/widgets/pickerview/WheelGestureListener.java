/*
 * Forwards fling gestures to the wheel. Only the vertical velocity is passed to fling, so
 * horizontal motion is ignored, and returning true marks the fling as consumed.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheelView;

    WheelGestureListener(final WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(final MotionEvent motionevent, final MotionEvent motionevent1, final float velocityX, final float velocityY) {
        wheelView.fling(velocityY);
        return true;
    }

}
