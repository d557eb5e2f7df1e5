/*
 * Robolectric test that boots the app against local stub servers and walks from the launcher
 * activity to MainActivity. It points the app's two server properties at the stub's loopback ports
 * and grants permissions. It then builds each screen in turn, and on a guide pager it jumps to the
 * last page and taps its pages. It idles the main looper until the screen starts the next
 * activity. Once MainActivity is reached, it idles further, prints the visible text recursively
 * and draws the decor view into a bitmap.
 */
package com.dorrira.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrira.app.module_main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): the stub servers up on loopback, the app launched
 * from its manifest's launcher activity and run on, as a user would, to the main window; the screen's visible
 * text is printed and a PNG of it written to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the stub server take free ports, which are read back through port() and
        // chatPort().
        StubServer server = StubServer.start(0);
        // Set before any activity is built, so the screens' requests go to the stub servers from
        // the start.
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
        System.setProperty("app.server.chat", "ws://127.0.0.1:" + server.chatPort() + "/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume and makes it visible.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (!(screen instanceof MainActivity)) {
            // the splash counts down by itself; the guide ends with a tap on its last page
            ViewPager pager = screen.findViewById(com.dorrira.app.module_main.R.id.viewPager);
            if (pager != null && pager.getAdapter() != null) {
                // Jumps to the last page without smooth scrolling, then idles so that page is laid
                // out before the clicks.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                // Every page the pager holds as a child is clicked, so the last page is covered
                // whatever its child index.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    pager.getChildAt(i).performClick();
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Waits up to 100 rounds. Each round gives 20 ms of real time to background threads
            // and 100 ms of looper time to the splash countdown. If nothing starts, next stays
            // null and the test fails on the following line.
            for (int i = 0; next == null && i < 100; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("screen: " + screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // Each screen is built from the intent that was actually started, so its extras reach
            // it. The loop ends once that screen is MainActivity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // About 1 s of real time and 5 s of looper time let the main screen's first requests and
        // layout settle.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        printText(root);
        // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality
        // argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/app-start.png");
        server.stop();
    }

    private static void printText(View view) {
        // isShown is false if the view or any ancestor is hidden, and the early return skips the
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
