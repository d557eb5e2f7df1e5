// Stand-in for PhotoView 2's com.github.chrisbanes.photoview.PhotoView (not served from a
// registry). The app only shows an image in it and listens for a tap, so this is a plain
// ImageView that fits the image; pinch zoom is not there.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
