/*
 * Opens a news article in WebViewActivity with a WebStatusInfo whose URLs point at the stub
 * server, then drives its sharing. Sharing is reached two ways: the bottom bar's share button,
 * which opens a dialog, and the share row the page lists once loading finishes, whose buttons
 * share straight away. Each test checks the toast a target gives when its app is missing. The
 * Weibo and QQ tests then add the missing piece, a stored token or an installed package, and check
 * the result that comes back. The controller is kept so a result intent can be delivered back to
 * the same activity.
 */
package com.dorrira.app.module_share;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.bean.WebStatusInfo;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.module_news.ui.WebViewActivity;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a news article: the share dialog its ShareManager opens and each target. There is no WeChat, QQ or
 * Weibo app on this device, so each target's answer is that one (or the share result coming back).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Kept after setup so the Weibo test can deliver the share answer back to this activity with
     * newIntent.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity article;

    @Before
    public void openArticle() {
        // the share switch as the app's start stores it from the config
        PreferenceUtils.putInt2("sp_key_share", 1);
        WebStatusInfo info = new WebStatusInfo();
        info.statusId = "101";
        info.title = "欧冠决赛前瞻：豪门对决";
        info.desc = info.title;
        info.type = "1";
        info.commentType = "1";
        // Both URLs go to the stub server's port, so the article and its image are served locally.
        info.url = "http://127.0.0.1:" + stub.server.port() + "/h5.example/article/101.html";
        info.imageUrl = "http://127.0.0.1:" + stub.server.port() + "/img.example/news/101.png";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("status_info", info).putExtra("webview_title_state", 1);
        // setup runs the activity through create, start and resume, so its bottom bar is ready for
        // clicks.
        controller = Robolectric.buildActivity(WebViewActivity.class, open).setup();
        article = controller.get();
    }

    /** Taps the share button of the article's bottom bar and returns the dialog it shows. */
    private Dialog shareDialog() {
        // Scoped to the bottom bar, because the share row has views with the same share ids.
        article.findViewById(R.id.discuss_layout).findViewById(R.id.share_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The article's share row (the page loaded, its list shown), whose buttons share at once. */
    private View shareRow() throws Exception {
        WebView web = article.findViewById(R.id.webview);
        // onPageFinished is called by hand because Robolectric's WebView loads no page; this is
        // what lets the article show its share list.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Runs main-looper work posted up to 100 ms ahead, so delayed steps after the page
        // finishes also run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = article.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null);
        // The share row is the list's first item, at position 0.
        return list.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void shareOpensDialogAndCancelClosesIt() {
        Dialog dialog = shareDialog();
        assertTrue(dialog.findViewById(R.id.share_wechat_layout).isShown());
        assertTrue(dialog.findViewById(R.id.share_friend_layout).isShown());
        assertTrue(dialog.findViewById(R.id.share_sina_layout).isShown());
        assertTrue(dialog.findViewById(R.id.share_qq_layout).isShown());
        dialog.findViewById(R.id.cancle_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weChatSessionWithoutWeChat() {
        Dialog dialog = shareDialog();
        dialog.findViewById(R.id.share_wechat_layout).performClick();
        assertEquals("请安装微信客户端！", lastToast());
        // The dialog closes even though nothing was shared.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weiboAuthorizesFirstThenSharesAndHearsTheAnswer() throws Exception {
        View row = shareRow();
        shareDialog().findViewById(R.id.share_sina_layout).performClick();
        // Through the dialog, with no stored Weibo token, the app's answer is this toast.
        assertEquals("未安装微博客户端", lastToast());

        // once authorized, the article goes to Weibo and its answer comes back to the page
        AccessTokenKeeper.writeAccessToken(article, new Oauth2AccessToken("t", "r", "1", System.currentTimeMillis() + 3600000));
        PreferenceUtils.putBoolean2("sp_key_weibo_oauth_state", true);
        row.findViewById(R.id.share_sina_layout).performClick();
        // Polls because the share answer is started after the click returns, not during it.
        waitFor(() -> shadowOf(article).peekNextStartedActivity() != null);
        Intent answer = shadowOf(article).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), answer.getComponent().getClassName());
        // Delivers the answer as a new intent to the same activity, which is how the share result
        // reaches the page.
        controller.newIntent(answer);
        assertEquals("分享失败!", lastToast());
    }

    @Test
    public void qqWithoutAndWithTheQqApp() throws Exception {
        View row = shareRow();
        shareDialog().findViewById(R.id.share_qq_layout).performClick();
        assertEquals("请安装QQ客户端！", lastToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // A package with QQ's name is enough for the installed check to pass; with nothing to
        // handle the share, the result is a failure toast.
        shadowOf(article.getPackageManager()).installPackage(qq);
        row.findViewById(R.id.share_qq_layout).performClick();
        assertEquals("分享失败!", lastToast());
    }
}
