/*
 * FrameLayout whose only added behaviour is in setFitsSystemWindows; the constructors pass
 * straight through.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout whose fitsSystemWindows can be switched at run time (on in portrait, off in
 * landscape full screen): each switch asks for the window insets again so the padding follows.
 */
public class FitSystemLayout extends FrameLayout {

    public FitSystemLayout(Context context) {
        super(context);
    }

    public FitSystemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(fitSystemWindows);
        if (!fitSystemWindows) {
            // Turning fitting off does not remove padding that earlier insets added, so it is
            // cleared by hand; this also wipes any padding set in XML.
            setPadding(0, 0, 0, 0);
        }
        // A fresh inset pass is requested so that, when fitting is turned on, the padding for the
        // system bars is applied again.
        ViewCompat.requestApplyInsets(this);
    }
}
