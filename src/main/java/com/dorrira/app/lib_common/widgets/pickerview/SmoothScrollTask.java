/*
 * Eases WheelView.totalScrollY toward a target offset one step per run, posting 1000 after each
 * step so the wheel redraws. It stops by cancelling the scheduled work and posting 3000 to finish
 * scrolling. That happens when at most one pixel remains, or, without looping, when a step would
 * reach the first or last item's bound; that step is undone first.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

import java.util.TimerTask;

final class SmoothScrollTask extends TimerTask {
    final WheelView wheelView;
    int offset;
    int realTotalOffset;
    int realOffset;

    SmoothScrollTask(final WheelView wheelView, final int offset) {
        this.wheelView = wheelView;
        this.offset = offset;
        realTotalOffset = Integer.MAX_VALUE;
        realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // Each step is a tenth of what remains, and at least one pixel: for offset 50 the steps
        // are 5, then 4 of 45, then 4 of 41, and so on.
        realOffset = (int) ((float) realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        if (Math.abs(realTotalOffset) <= 1) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(3000);
            return;
        }
        wheelView.totalScrollY = wheelView.totalScrollY + realOffset;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeight;
            float f1 = (float) (-wheelView.initPosition) * itemHeight;
            float f2 = (float) (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
            if (wheelView.totalScrollY <= f1 || wheelView.totalScrollY >= f2) {
                wheelView.totalScrollY = wheelView.totalScrollY - realOffset;
                wheelView.cancelFuture();
                wheelView.handler.sendEmptyMessage(3000);
                return;
            }
        }
        wheelView.handler.sendEmptyMessage(1000);
        realTotalOffset = realTotalOffset - realOffset;
    }
}
