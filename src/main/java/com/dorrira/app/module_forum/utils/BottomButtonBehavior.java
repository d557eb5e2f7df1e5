/*
 * Slides a bottom view out of sight while the content consumes downward scrolling and back when it
 * scrolls up. CoordinatorLayout attaches it to the view, and onStartNestedScroll accepts vertical
 * nested scrolls. onNestedScroll then calls hide or show depending on the sign of dyConsumed. The
 * hidden flag lets each animation start once per change of direction, not on every scroll event.
 */
package com.dorrira.app.module_forum.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.dorrira.app.lib_common.utils.AppUtils;

public class BottomButtonBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * One interpolator is shared by every instance because it holds no per-view state.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * True from the moment hide starts until show starts; it keeps repeated scroll events in one
     * direction from restarting the same animation.
     */
    private boolean hidden;

    /**
     * This (Context, AttributeSet) constructor lets the behavior be named in layout XML; both
     * arguments are ignored.
     */
    public BottomButtonBehavior(Context context,AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepting every vertical scroll is what makes CoordinatorLayout deliver onNestedScroll
        // here; other axes fall back to the superclass.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        if (dyConsumed > 0 && !hidden) {
            hide(child);
        } else if (dyConsumed < 0 && hidden) {
            show(child);
        }
    }

    private void hide(View view) {
        hidden = true;
        // The view moves down by its own height plus AppUtils.dpToPx(36), so it ends fully below
        // its laid-out bottom edge.
        float translation = view.getHeight() + AppUtils.dpToPx(36);
        view.animate()
                .translationY(translation)
                .setInterpolator(interpolator)
                .setDuration(300)
                .start();
    }

    private void show(View view) {
        hidden = false;
        view.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(300)
                .start();
    }

}
