/*
 * Drives real screens under Robolectric against the stub server from StubServerRule, then polls
 * with waitFor until each asynchronous answer reaches a view, a preference, a toast or a callback.
 * The splash test checks what startup stores, then opens MainActivity to see those stored values
 * used. The update test follows the dialog's button to the service start it records, then builds
 * and runs AppDownloadService by hand. The account test logs in, loads the balance, then changes
 * the session password so the same request is refused. Each test builds its own host activity.
 */
package com.dorrira.app.lib_common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.bean.AccountInfo;
import com.dorrira.app.lib_common.click.AccountCallback;
import com.dorrira.app.lib_common.service.AppDownloadService;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.module_main.GuideActivity;
import com.dorrira.app.module_main.MainActivity;
import com.dorrira.app.module_main.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.dorrira.app.StubServerRule.login;
import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The startup data that comes from the app's servers (here the stub server): advert, switches, search hint,
 * version check with its download, and the account balance.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * JUnit creates a new test object for every test method, so each test runs under a fresh rule
     * instance.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void splashShowsAdvertAndStoresSwitchesAndSearchHint() throws Exception {
        // setup() runs create, start and resume, so the splash's requests are already under way
        // when polling begins.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // All three conditions are polled together because each arrives asynchronously; waiting on
        // only one would race the other two.
        waitFor(() -> splash.findViewById(com.dorrira.app.module_main.R.id.advertIv).hasOnClickListeners()
                && "搜索专家、方案".equals(PreferenceUtils.getString2("sp_key_search_hint", null))
                && AppUtils.getIntPref("sp_key_gxtj", 0) == 1);
        // Read once without polling, relying on the wait above having let the startup answers
        // land.
        assertEquals(1, AppUtils.getIntPref("sp_key_mjjs", 0));
        // The default of -1 tells a stored 0 apart from a key that was never written, which would
        // also read 0 with a default of 0.
        assertEquals(0, AppUtils.getIntPref("sp_key_tab_order", -1));

        // the switches decide the home pages, and the hint shows in its search bar
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page count follows from the switches the splash stored above, so the splash must run
        // first in this test.
        ViewPager homePages = main.findViewById(com.dorrira.app.module_main.R.id.viewPager);
        assertEquals(2, homePages.getAdapter().getCount());
        assertEquals("搜索专家、方案", ((TextView) main.findViewById(R.id.home_title_bar_hint_tv)).getText().toString());
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsWithNotification() throws Exception {
        // Any started activity can host the update dialog; GuideActivity is used only as a window
        // owner.
        Activity host = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AppUtils.checkUpdate(host, true);
        // The wait also requires version_tv, so an unrelated dialog that happens to be the latest
        // does not end it early.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version_tv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.1", ((TextView) dialog.findViewById(R.id.version_tv)).getText().toString());

        dialog.findViewById(R.id.update_tv).performClick();
        // Robolectric records started services without running them; getNextStartedService takes
        // that recorded intent off the queue.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), download.getComponent().getClassName());
        ServiceController<AppDownloadService> service = Robolectric.buildService(AppDownloadService.class, download).create();
        // create() alone delivers no intent, so onStartCommand is called directly with the same
        // intent and a start id of 1.
        service.get().onStartCommand(download, 0, 1);
        // the stand-in bytes are no APK of this app: the signature check refuses them
        waitFor(() -> "下载失败！".equals(lastToast()));
        // At least one progress broadcast must have gone out before the download was refused.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "app_download_progress".equals(i.getAction())));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // After the failure no notification is left showing.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void balanceOfTheLoggedInUserAndWrongPasswordRefused() throws Exception {
        Activity host = Robolectric.buildActivity(GuideActivity.class).setup().get();
        login(host);
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        final AccountInfo[] account = new AccountInfo[1];
        AccountCallback callback = info -> account[0] = info;
        AppUtils.loadAccountInfo(host, callback);
        waitFor(() -> account[0] != null);
        assertEquals("0", account[0].balance);

        // Cleared so the second check sees only what the second request delivers.
        account[0] = null;
        // Changing the session password makes the next account request fail; the test expects a
        // toast and no callback.
        UserSession.setPwd("000000");
        AppUtils.loadAccountInfo(host, callback);
        waitFor(() -> lastToast() != null);
        // The callback never ran for the refused request, so the slot is still null.
        assertNull(account[0]);
    }
}
