// Stand-in for com.warm.tablayout.ExTabLayout (a TabLayout variant, not served from a registry).
// The app uses only the TabLayout API on it (tabs from TabItem children, tab listener, getTabAt,
// select), so this is the support library's TabLayout.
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
}
