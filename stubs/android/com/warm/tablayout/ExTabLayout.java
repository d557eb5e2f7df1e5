/*
 * Stand-in for com.warm.tablayout.ExTabLayout (not served): a TabLayout variant; here the support
 * library's TabLayout itself, whose tabs, listeners and setupWithViewPager the callers use.
 */
package com.warm.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class ExTabLayout extends TabLayout {

    public ExTabLayout(Context context) {
        super(context);
    }

    public ExTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
