/*
 * Robolectric tests for the recharge screen, each run against the stub server from StubServerRule.
 * open() logs in, builds the screen and waits for it to load. The tests then tap rows by their
 * visible labels and check the prompts, the check marks, the text colours and the intents that are
 * started. The tall h2000dp screen keeps every amount and channel row laid out, so rowOf and click
 * can reach them by label. The tests run alone and share only the helpers from RecommendJobsTest.
 */
package com.dorrira.app.module_pay;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.module_pay.wxapi.WXPayEntryActivity;
import com.dorrira.app.module_recommend.ui.TradeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static com.dorrira.app.module_recommend.RecommendJobsTest.click;
import static com.dorrira.app.module_recommend.RecommendJobsTest.login;
import static com.dorrira.app.module_recommend.RecommendJobsTest.nextStarted;
import static com.dorrira.app.module_recommend.RecommendJobsTest.rowOf;
import static com.dorrira.app.module_recommend.RecommendJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recharge screen against the stub server: amounts, channels and balance, the missing-choice prompts,
 * each pay channel ending unpaid (no WeChat app, the Alipay stand-in answers cancelled, the browser page
 * cannot pay), and the records link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RechargeTest {

    /**
     * Each test gets its own rule; its server exposes credit for setting a balance.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Logs in before the screen is built, then waits for the next-step label as the sign that the
     * first load has finished.
     */
    private WXPayEntryActivity open() throws Exception {
        login();
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        waitFor(() -> screen(pay).contains("下一步"));
        return pay;
    }

    @Test
    public void listsAmountsChannelsAndBalanceAndTakesAChoice() throws Exception {
        // The credit comes before open(), so the balance fetched on first load already shows 5.
        stub.server.credit("10001", 5);
        WXPayEntryActivity pay = open();
        waitFor(() -> screen(pay).contains("球知币：5"));
        String shown = screen(pay);
        // In the stub data each amount row shows ten times its value in coins, so 6 pairs with 60
        // and 128 with 1280.
        for (String item : new String[] {"6元", "60球知币", "128元", "1280球知币", "微信支付", "支付宝支付", "网页支付"}) {
            assertTrue(item + " in " + shown, shown.contains(item));
        }
        // The first channel starts checked.
        assertTrue(checked(pay, "微信支付"));
        assertFalse(checked(pay, "支付宝支付"));

        // Channels are a single choice: checking one clears the other.
        click(pay, "支付宝支付");
        assertTrue(checked(pay, "支付宝支付"));
        assertFalse(checked(pay, "微信支付"));
        click(pay, "30元");
        // The chosen amount is drawn in white, while an unchosen one keeps #E84025.
        assertEquals(Color.WHITE, ((TextView) rowOf(pay.getWindow().getDecorView(), "30元").findViewById(R.id.moneyTv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#E84025"), ((TextView) rowOf(pay.getWindow().getDecorView(), "6元").findViewById(R.id.moneyTv)).getCurrentTextColor());
    }

    @Test
    public void missingChoiceIsPrompted() throws Exception {
        WXPayEntryActivity pay = open();
        // With no amount chosen, the amount prompt comes before any channel check.
        click(pay, "下一步");
        assertEquals("请选择充值金额！", lastToast());
        click(pay, "6元");
        // Tapping the already-checked channel unchecks it, so no channel is chosen and the channel
        // prompt follows.
        click(pay, "微信支付");
        assertFalse(checked(pay, "微信支付"));
        click(pay, "下一步");
        assertEquals("请选择充值方式！", lastToast());
    }

    @Test
    public void eachChannelEndsUnpaid() throws Exception {
        WXPayEntryActivity pay = open();
        click(pay, "6元");
        click(pay, "下一步");
        // The default channel is used; its result is awaited because the attempt completes
        // asynchronously.
        waitFor(() -> "没有安装微信".equals(lastToast()));

        click(pay, "支付宝支付");
        click(pay, "下一步");
        // The second channel ends with the failure toast while the screen stays open.
        waitFor(() -> "充值失败！".equals(lastToast()));
        assertFalse(pay.isFinishing());

        click(pay, "网页支付");
        click(pay, "下一步");
        // The third channel hands an order link to a browser through ACTION_VIEW, and the screen
        // stays open.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("/pay.example/wap.php?ordernumber="));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void recordsLinkShowsTheOrders() throws Exception {
        WXPayEntryActivity pay = open();
        click(pay, "68元");
        click(pay, "网页支付");
        click(pay, "下一步");
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The browser intent is popped so it cannot be mistaken for the records screen started
        // next.
        shadowOf(pay).getNextStartedActivity();

        click(pay, "明细");
        Intent records = nextStarted();
        assertEquals(TradeActivity.class.getName(), records.getComponent().getClassName());
        TradeActivity trades = Robolectric.buildActivity(TradeActivity.class, records).setup().get();
        // The 68 order made through the web channel is listed as unpaid.
        waitFor(() -> screen(trades).contains("网页支付充值68元（未支付）"));
    }

    /** Whether the channel row shows its check mark. */
    private static boolean checked(WXPayEntryActivity pay, String channel) {
        // The row counts as checked only when its image was created from module_pay_check.
        ImageView mark = rowOf(pay.getWindow().getDecorView(), channel).findViewById(R.id.cbIv);
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.module_pay_check;
    }
}
