/*
 * Turns the integer codes posted by the scroll tasks into wheel actions: 1000 redraws, 2000 sets
 * the FLING scroll state, and 3000 finishes scrolling. Any other code is ignored.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

import android.os.Handler;
import android.os.Message;

final class WheelHandler extends Handler {
    final WheelView wheelView;

    WheelHandler(final WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                wheelView.invalidate();
                return;

            case 2000:
                wheelView.setScrollState(WheelView.ScrollState.FLING);
                return;

            case 3000:
                wheelView.finishScrolling();
                return;
        }
    }

}
