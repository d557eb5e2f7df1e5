/*
 * Robolectric tests of the rules behind buying a tip and viewing followed lists. A logged-out buy
 * or followed tab leads to login. No purchase is allowed for match 404, which is in play. A zero
 * balance turns the confirm button into a recharge link, and a credited balance buys tip 401 and
 * shows its text. The confirm dialog is found among Robolectric's shown dialogs by its positive
 * button. The tall screen qualifier keeps the detail pages laid out in full.
 */
package com.dorrira.app.module_recommend;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.module_mine.ui.account.PhoneNumActivity;
import com.dorrira.app.module_pay.wxapi.WXPayEntryActivity;
import com.dorrira.app.module_recommend.ui.CommentateDetailActivity;
import com.dorrira.app.module_recommend.ui.CompetitionActivity;
import com.dorrira.app.module_recommend.ui.ExpertBangActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static com.dorrira.app.module_recommend.RecommendJobsTest.click;
import static com.dorrira.app.module_recommend.RecommendJobsTest.detail;
import static com.dorrira.app.module_recommend.RecommendJobsTest.login;
import static com.dorrira.app.module_recommend.RecommendJobsTest.nextStarted;
import static com.dorrira.app.module_recommend.RecommendJobsTest.page;
import static com.dorrira.app.module_recommend.RecommendJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the tip purchase and the personal lists rest on: login first, no purchase while the match plays,
 * a short balance leads to recharge, a credited balance buys the tip's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PurchaseRulesTest {

    /**
     * Serves both as the button that tap presses and as the marker that tells confirmDialog which
     * dialog is the confirm dialog.
     */
    private static final int POSITIVE = com.dorrira.app.lib_common.R.id.pos_tv;

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void loggedOutPurchaseAndFollowedListsAskForLogin() throws Exception {
        // Tip 401 costs 28 coins; pressing buy while logged out opens the login screen at once,
        // with no dialog.
        CommentateDetailActivity tip = detail("401");
        waitFor(() -> screen(tip).contains("仅需28球知币"));
        tip.findViewById(R.id.payTv).performClick();
        assertEquals(PhoneNumActivity.class.getName(), nextStarted().getComponent().getClassName());

        CompetitionActivity matches = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        ViewPager matchPager = matches.findViewById(R.id.viewPager);
        // The followed-matches tab shows a login prompt in place of a list.
        click(matches.findViewById(R.id.tabTitleBar), "关注");
        assertTrue(screen(page(matchPager)).contains("登录后查看关注的比赛"));
        click(page(matchPager), "立即登录");
        assertEquals(PhoneNumActivity.class.getName(), nextStarted().getComponent().getClassName());

        ExpertBangActivity experts = Robolectric.buildActivity(ExpertBangActivity.class).setup().get();
        ViewPager expertPager = experts.findViewById(R.id.viewPager);
        ((TabLayout) experts.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Tab index 3 is the followed-experts list, which gives the same prompt.
        assertTrue(screen(page(expertPager)).contains("登录后查看关注的名家"));
        click(page(expertPager), "立即登录");
        assertEquals(PhoneNumActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noPurchaseWhileTheMatchPlaysAndShortBalanceLeadsToRecharge() throws Exception {
        login();
        CommentateDetailActivity playing = detail("404");
        waitFor(() -> screen(playing).contains("仅需38球知币"));
        playing.findViewById(R.id.payTv).performClick();
        // Match 404 is in play, so buying is refused with a toast.
        assertEquals("比赛进行中，无法购买！", lastToast());

        CommentateDetailActivity tip = detail("401");
        waitFor(() -> screen(tip).contains("仅需28球知币"));
        tip.findViewById(R.id.payTv).performClick();
        // No credit was given, so the dialog reports a balance of 0.
        waitFor(() -> confirmText().contains("当前余额：0球知币"));
        // The same positive button changes its label to the recharge link when the balance is
        // short.
        long tapped = tap(POSITIVE, "确认购买");
        waitFor(() -> confirmText().contains("余额不足，请充值"));
        // a second tap on the same button counts only after its debounce time, as for a finger
        waitFor(() -> System.currentTimeMillis() - tapped > 600);
        // This is the same button's second press, now labelled for recharge, which opens the
        // recharge screen.
        tap(POSITIVE, "去充值");
        assertEquals(WXPayEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void creditedBalanceBuysTheTipAndShowsItsText() throws Exception {
        login();
        // 30 coins cover the 28 coin price.
        stub.server.credit("10001", 30);
        CommentateDetailActivity tip = detail("401");
        waitFor(() -> screen(tip).contains("仅需28球知币"));
        tip.findViewById(R.id.payTv).performClick();
        waitFor(() -> confirmText().contains("当前余额：30球知币"));
        tap(POSITIVE, "确认购买");
        WebView text = tip.findViewById(R.id.webView);
        waitFor(text::isShown);
        // After the purchase the web view is shown and loaded with the tip's text.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("推荐主胜"));

        CommentateDetailActivity again = detail("401");
        // Reopening tip 401 shows the text directly, so the purchase holds across screens.
        waitFor(() -> again.findViewById(R.id.webView).isShown());
    }

    /** The shown confirm dialog's message. */
    private static String confirmText() {
        Dialog dialog = confirmDialog();
        // Returns an empty string while no dialog is showing, so waitFor conditions stay false and
        // do not throw.
        return dialog == null ? "" : ((TextView) dialog.findViewById(com.dorrira.app.lib_common.R.id.msg_tv)).getText().toString();
    }

    private static Dialog confirmDialog() {
        // The shown-dialog list can also hold dismissed dialogs, so only a showing dialog that has
        // the positive button is taken.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(POSITIVE) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the confirm dialog's button after checking its label; returns when. */
    private static long tap(int id, String label) {
        // Callers first wait on the dialog text, so a confirm dialog is already showing here.
        TextView button = confirmDialog().findViewById(id);
        assertEquals(label, button.getText().toString());
        button.performClick();
        // The returned time lets a caller wait out the 600 ms before pressing the same button
        // again.
        return System.currentTimeMillis();
    }
}
