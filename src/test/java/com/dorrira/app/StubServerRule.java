/*
 * JUnit rule that starts the stub servers before each test and stops them after. It sets and
 * clears the two server properties and points ARouter at the current application. Its static
 * helpers let tests run the main looper until a condition holds, read the latest toast, store a
 * logged-in session, read view texts and check HTTP status codes.
 */
package com.dorrira.app;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.bean.UserInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub servers for a test and points the app at them, as a device with its permissions granted.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        // Port 0 picks free ports, so tests do not collide on fixed ones.
        server = StubServer.start(0);
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
        System.setProperty("app.server.chat", "ws://127.0.0.1:" + server.chatPort() + "/");
        // Runs before the test builds any screen, so screens routed without a context start from
        // this test's application.
        routeFromThisApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    protected void after() {
        // Clearing the properties keeps a later test from reaching this server once it is stopped.
        System.clearProperty("app.server");
        System.clearProperty("app.server.chat");
        server.stop();
    }

    /**
     * ARouter is initialised once per test run and keeps the first test's application, from which it
     * starts screens routed without a context; this test's application takes its place.
     */
    private static void routeFromThisApplication() {
        try {
            // _ARouter and mContext are looked up by reflection. If either name is missing, this
            // throws IllegalStateException and before() fails.
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while the io threads talk to the server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s. idle runs only the tasks already due on the main
        // looper and does not advance its clock.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test with an assertion rather
        // than passing silently.
        assertTrue(condition.call());
    }

    /** The text of the app's latest toast (lib_common CustomToast), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the tips_msg text from the toast's custom view, so a toast without that view fails
        // with a NullPointerException.
        return toast == null ? null : ((TextView) toast.getView().findViewById(com.dorrira.app.lib_common.R.id.tips_msg)).getText().toString();
    }

    /** The seed user 13800000000 (id 10001) logged in as the login screen leaves them. */
    public static void login(Activity activity) {
        UserInfo user = new UserInfo();
        user.id = "10001";
        user.phoneNum = "13800000000";
        user.pwd = "123456";
        user.name = "球迷小王";
        // Idles the main looper so any work saveLogin posted runs before the caller continues.
        UserSession.saveLogin(activity, user);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The cast is unchecked, so the id must name a TextView in the tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The HTTP status the server answers for the URL. */
    public static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HttpURLConnection follows redirects by default, so a redirect reports the final
            // status.
            return connection.getResponseCode();
        } finally {
            // Disconnecting in finally closes the connection even when the request throws.
            connection.disconnect();
        }
    }
}
