/*
 * Robolectric tests of the app's start: the splash countdown and its skip button, which lead to
 * the guide on a first run and to MainActivity afterwards, the guide's last page, MainActivity's
 * tabs and exit dialog, and ARouter resolving a route. The first-run flag sp_key_first_install
 * joins the screens: the guide writes it false and the splash reads it to choose its next screen.
 * Each test builds its activity through Robolectric and inspects the intent it starts rather than
 * running the next screen.
 */
package com.dorrira.app.module_main;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.utils.PreferenceUtils;

import org.junit.Rule;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: its init, the splash and its skip button, the guide on a first run, the main window, and
 * ARouter's routes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The rule's stub server supplies the splash advert that splashCountsDownIntoGuide waits for.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void firstRunSkipsSplashIntoGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a fresh install the flag is unset, so skipping leads to the guide.
        splash.findViewById(R.id.countdownTv).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashCountsDownIntoGuide() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the advert's arrival restarts the countdown
        StubServerRule.waitFor(() -> splash.findViewById(R.id.advertIv).hasOnClickListeners());
        // idleFor advances the main looper's clock; at 3 seconds after the advert nothing has
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // By 6 seconds the restarted countdown has run out and the guide starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunSkipsSplashIntoMain() {
        // Writing false marks the install as already run, so the splash goes to MainActivity.
        PreferenceUtils.putBoolean2("sp_key_first_install", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.countdownTv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideEndsOnItsLastPageIntoMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The last of the four pages is index 3, selected without animation.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        // Every attached child is clicked, because which child holds the current page cannot be
        // known from its index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The read defaults to true, so false shows the guide wrote the flag.
        assertEquals(false, PreferenceUtils.getBoolean2("sp_key_first_install", true));
    }

    @Test
    public void mainWindowSwitchesTabsAndAsksBeforeExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.titleBar).isShown());
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_discover_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The discover tab swaps titleBar for tabTitleBar.
        assertTrue(main.findViewById(R.id.tabTitleBar).isShown());
        assertFalse(main.findViewById(R.id.titleBar).isShown());

        // Back shows the exit dialog instead of finishing the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确认退出" + main.getString(R.string.app_name) + "吗？",
                ((TextView) exit.findViewById(com.dorrira.app.lib_common.R.id.msg_tv)).getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void routesAreFoundAtStart() {
        // navigation() without a context starts the activity from the application, so the intent
        // is read from the application's shadow after the looper is idled.
        ARouter.getInstance().build("/module_main/MainActivity").navigation();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
