/*
 * NestedScrollView subclass whose three constructors each call an empty init(), so it currently
 * behaves exactly like NestedScrollView.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class DefNestScrollView extends NestedScrollView {


    public DefNestScrollView(Context context) {
        super(context);
        init();
    }

    public DefNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {

    }


}
