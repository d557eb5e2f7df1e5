/*
 * Drives a fling's inertia one tick per run. On the first run the velocity is capped at ±2000.
 * Each tick moves WheelView.totalScrollY by velocity×10/1000 pixels and then takes 20 off the
 * velocity's magnitude: 2000 moves 20 pixels, then 1980 moves 19. After every step it posts code
 * 1000 so the wheel redraws. Once the magnitude is at most 20, it cancels the scheduled work and
 * posts 2000.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

import java.util.TimerTask;

final class InertiaScrollTask extends TimerTask {
    final float initialVelocity;
    final WheelView wheelView;
    float velocityY;

    InertiaScrollTask(final WheelView wheelView, final float initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
        velocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (velocityY == Integer.MAX_VALUE) {
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    velocityY = 2000F;
                } else {
                    velocityY = -2000F;
                }
            } else {
                velocityY = initialVelocity;
            }
        }

        if (Math.abs(velocityY) >= 0.0F && Math.abs(velocityY) <= 20F) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        int i = (int) ((velocityY * 10F) / 1000F);
        wheelView.totalScrollY = wheelView.totalScrollY - i;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeight;
            float f1 = (-wheelView.initPosition) * itemHeight;
            float f2 = (((float) wheelView.getItemsCount() - 1.0F) - (float) wheelView.initPosition) * itemHeight;
            // Without looping, scrolling is bounded by the first and last items. When the position
            // comes within a quarter item of a bound, that limit moves to the position before this
            // tick. A clamped position gets velocity ±40, which the decay below cuts to ±20, so
            // the next tick ends the fling.
            if ((double) wheelView.totalScrollY - (double) itemHeight * 0.25D < (double) f1) {
                f1 = wheelView.totalScrollY + i;
            } else if ((double) wheelView.totalScrollY + (double) itemHeight * 0.25D > (double) f2) {
                f2 = wheelView.totalScrollY + i;
            }
            if (wheelView.totalScrollY <= f1) {
                velocityY = 40F;
                wheelView.totalScrollY = (int) f1;
            } else if (wheelView.totalScrollY >= f2) {
                wheelView.totalScrollY = (int) f2;
                velocityY = -40F;
            }
        }
        if (velocityY < 0.0F) {
            velocityY = velocityY + 20F;
        } else {
            velocityY = velocityY - 20F;
        }
        wheelView.handler.sendEmptyMessage(1000);
    }
}
