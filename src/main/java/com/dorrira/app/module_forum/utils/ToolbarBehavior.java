/*
 * Fades a Toolbar's background in as an AppBarLayout scrolls away. layoutDependsOn ties the
 * Toolbar to any AppBarLayout, and CoordinatorLayout then calls onDependentViewChanged each time
 * that bar moves. updateAlpha divides the bar's scrolled distance by frame_image's height minus
 * the toolbar's height, capped at 1. It applies that alpha to the toolbar background and shows the
 * toolbar's second child only at full alpha.
 */
package com.dorrira.app.module_forum.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrira.app.module_forum.R;

public class ToolbarBehavior extends CoordinatorLayout.Behavior {

    private Context context;

    public ToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means this behavior may only be attached to a Toolbar.
        return isDependent(parent, (Toolbar) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateAlpha(parent, (Toolbar) child, dependency);
    }

    public boolean isDependent(CoordinatorLayout parent, Toolbar child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    public boolean updateAlpha(CoordinatorLayout parent, Toolbar child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            FrameLayout frameImage = dependency.findViewById(R.id.frame_image);
            // Example: frame_image 600 px, toolbar 150 px, bar top at -225 gives 225 / 450 = 0.5,
            // so background alpha 127.
            float alpha = Math.abs(dependency.getTop() * 1.0f) / (frameImage.getMeasuredHeight() - child.getMeasuredHeight());
            if (alpha > 1) {
                alpha = 1;
            }
            if (child.getBackground() != null) {
                // mutate keeps the alpha change from affecting other views that share the same
                // drawable state.
                child.getBackground().mutate().setAlpha((int) (255 * alpha));
            }
            if (child.getChildAt(1) != null) {
                // The second child is switched between fully visible and fully hidden, not faded.
                if (alpha >= 1) {
                    child.getChildAt(1).setAlpha(1);
                } else {
                    child.getChildAt(1).setAlpha(0);
                }
            }
        }
        // The superclass result is returned, reporting that the toolbar's size and position were
        // not changed here.
        return super.onDependentViewChanged(parent, child, dependency);
    }

}
