/*
 * Reports the wheel's current item index to its onItemSelectedListener when run, so the callback
 * can be posted as a Runnable.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

final class ItemSelectedNotifier implements Runnable {
    final WheelView wheelView;

    ItemSelectedNotifier(final WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void run() {
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getCurrentItem());
    }

}
