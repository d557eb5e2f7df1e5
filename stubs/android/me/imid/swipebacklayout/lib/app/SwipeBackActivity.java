// Stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity (ikew0ng
// SwipeBackLayout, not served from a registry). The app calls none of its own members, only the
// AppCompatActivity ones, so this is a plain AppCompatActivity; the edge swipe that finishes the
// screen is not there, back finishes it.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
