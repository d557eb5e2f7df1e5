/*
 * Robolectric tests that drive the news screens end to end against the server that StubServerRule
 * provides. Each test builds MainActivity, or a screen from an Intent it captured, and uses
 * waitFor to poll until asynchronous loads land. It then checks views, toasts and the activities
 * that were started. The static helpers at the bottom chain together: home() waits for the first
 * plate's list, firstArticle() logs in and opens that plate's first news row, and loadArticle()
 * finishes the page by hand. Server state lasts for the whole test, so a screen rebuilt from the
 * same Intent shows what earlier steps posted. NewsRulesTest reuses these helpers.
 */
package com.dorrira.app.module_news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter;
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.module_main.MainActivity;
import com.dorrira.app.module_news.adapter.NewsPagerAdapter;
import com.dorrira.app.module_news.ui.ContentActivity;
import com.dorrira.app.module_news.ui.ErrorReportActivity;
import com.dorrira.app.module_news.ui.NewsTabFragment;
import com.dorrira.app.module_news.ui.SecondaryDiscussActivity;
import com.dorrira.app.module_news.ui.StatusCommentActivity;
import com.dorrira.app.module_news.ui.VideoActivity;
import com.dorrira.app.module_news.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static com.dorrira.app.StubServerRule.text;
import static com.dorrira.app.StubServerRule.login;
import static com.dorrira.app.StubServerRule.status;
import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news jobs from the app's start, against the stub server: the home tab's plates and lists, the article and
 * video pages, comments and replies, the report form, topics on the discover tab, and my collections and history.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * JUnit makes a new test object for each method, so each test gets its own rule instance and
     * server state.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Runs before each test and so before any activity is built, so screens that read these
     * switches while they are being created find them set.
     */
    @Before
    public void switchesFromTheConfig() {
        // as the app's start stores them from the server's config
        PreferenceUtils.putInt2("sp_key_gxtj", 1);
        PreferenceUtils.putInt2("sp_key_mjjs", 1);
        PreferenceUtils.putInt2("sp_key_share", 1);
    }

    /**
     * Plates arrive asynchronously, so the tab count is polled until it reaches 3, and only then
     * are the titles checked in server order.
     */
    @Test
    public void homeTabShowsOneTabPerPlate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // getTabAt would return null for tabs that do not exist yet, so the titles can only be
        // read after this wait.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("头条", tabs.getTabAt(0).getText().toString());
        assertEquals("足球", tabs.getTabAt(1).getText().toString());
        assertEquals("篮球", tabs.getTabAt(2).getText().toString());
    }

    /**
     * On the first plate, row 0 is a header that holds the banner, four entry buttons and the
     * match strip, and the news rows follow it.
     */
    @Test
    public void firstPlateShowsBannerEntriesMatchStripAndPagedList() throws Exception {
        MainActivity main = home();
        RecyclerView list = plateList(main, 0);
        HeaderFooterAdapter page = (HeaderFooterAdapter) list.getAdapter();
        View header = row(list, 0);
        ViewPager banner = header.findViewById(R.id.viewPager);
        assertEquals(2, banner.getAdapter().getCount());
        // getNextStartedActivity consumes the Intent, so each later check sees only the activity
        // started by its own click.
        banner.getChildAt(0).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (int entry : new int[] {R.id.tabLive, R.id.tabData, R.id.tabTopic, R.id.tabForum}) {
            assertTrue(header.findViewById(entry).isShown());
        }
        RecyclerView matches = header.findViewById(R.id.rv_match_info);
        assertEquals(2, matches.getAdapter().getItemCount());
        assertEquals("英超", text(row(matches, 0), R.id.tv_match_message));
        assertEquals("皇马", text(row(matches, 1), R.id.tv_team1_name));

        // a full page of 20 under the header, with the loading footer; the end of the list brings the rest
        assertEquals(1 + 20 + 1, page.getItemCount());
        assertEquals("欧冠决赛前瞻：豪门对决", text(row(list, 1), R.id.title_tv));
        // Scrolling by an oversized amount reaches the end of the list, which is what asks for the
        // next page.
        list.scrollBy(0, 100000);
        // The footer disappearing marks that the last, short page has arrived and nothing more
        // will load.
        waitFor(() -> page.getFooterCount() == 0);
        assertEquals(1 + 22, page.getItemCount());

        // pull to refresh starts again from the first page
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        // A refresh installs a new adapter instead of refilling the old one, so the test waits on
        // object identity rather than on a count.
        waitFor(() -> list.getAdapter() != page);
        assertEquals(1 + 20 + 1, list.getAdapter().getItemCount());
        // The refresh indicator must be cleared once the first page is back; otherwise the layout
        // would stay in its pulled state.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());

        row(list, 1).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The second plate's page is only made once its tab is selected, so the list can be null or
     * have no adapter until the wait passes.
     */
    @Test
    public void otherPlateShowsNormalImageAndVideoRows() throws Exception {
        MainActivity main = home();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> plateList(main, 1) != null && plateList(main, 1).getAdapter() != null);
        // On this plate row 0 is already a news row, because there is no banner header.
        RecyclerView list = plateList(main, 1);
        // one short page: no loading footer
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("英超第16轮综述", text(row(list, 0), R.id.title_tv));
        View images = row(list, 1);
        assertEquals("图集：英超球星训练日", text(images, R.id.title_tv));
        assertTrue(images.findViewById(R.id.cover_iv3).isShown());
        View video = row(list, 2);
        assertEquals("视频：西甲国家德比集锦", text(video, R.id.title_tv));
        // each row's info line: label, time and (but for a video) comment count
        for (int i = 0; i < 3; i++) {
            View info = row(list, i);
            assertTrue(((ViewGroup) info.findViewById(R.id.lable_layout)).getChildAt(0).isShown());
            assertTrue(text(info, R.id.time_tv).startsWith("2026-12-1") && info.findViewById(R.id.time_tv).isShown());
        }
        // The comment count shows "0" rather than being hidden when a row has no comments.
        assertEquals("0", text(row(list, 1), R.id.discuss_tv));
        assertTrue(row(list, 1).findViewById(R.id.discuss_tv).isShown());

        images.performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        video.performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The test logs in first, because without a session each like, collect and comment opens the
     * login screen instead (see NewsRulesTest).
     */
    @Test
    public void articleShowsCommentsAndTakesLikeCollectAndComment() throws Exception {
        MainActivity main = home();
        login(main);
        row(plateList(main, 0), 1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        RecyclerView list = loadArticle(article);
        // share row, three related items, two comments
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("图集：德比大战精彩瞬间", text(row(list, 1), R.id.title_tv));
        assertEquals("主队必胜。", text(row(list, 4), R.id.content_tv));

        // The like count goes from the server's 8 to 9; waitFor polls because the count only
        // changes after the server answers.
        row(list, 0).findViewById(R.id.like_layout).performClick();
        waitFor(() -> "9".equals(text(row(list, 0), R.id.like_tv)));
        View bar = article.findViewById(R.id.discuss_layout);
        bar.findViewById(R.id.collect_layout).performClick();
        waitFor(() -> "已收藏！".equals(lastToast()));
        send(article.findViewById(R.id.discuss_et), "好文章");
        // The new comment is inserted at position 4, ahead of the two older ones, so 6 rows become
        // 7 and the older comments move to positions 5 and 6.
        waitFor(() -> "评论成功".equals(lastToast()) && list.getAdapter().getItemCount() == 7);
        assertEquals("好文章", text(row(list, 4), R.id.content_tv));
        // Row 5 now holds the first older comment, and liking it takes its count from 0 to 1.
        row(list, 5).findViewById(R.id.zan_layout).performClick();
        waitFor(() -> "1".equals(text(row(list, 5), R.id.zan_tv)));

        // the server kept them: the page opened again shows them
        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // The second screen loads everything again from the server, so these checks prove the
        // server stored what was posted and not just local view state.
        RecyclerView list2 = loadArticle(again);
        waitFor(() -> list2.getAdapter().getItemCount() == 7);
        assertEquals("9", text(row(list2, 0), R.id.like_tv));
        assertEquals("好文章", text(row(list2, 4), R.id.content_tv));
        assertEquals("1", text(row(list2, 5), R.id.zan_tv));
        // The collected state is read from the drawable resource the collect icon was created
        // from, not from any text.
        assertEquals(R.drawable.module_news_collect_focus,
                shadowOf(((ImageView) again.findViewById(R.id.collect_iv)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The WebView URL must carry the logged-in user's id after a login that happens while the page
     * is open.
     */
    @Test
    public void articleReloadsForTheUserWhoLogsIn() throws Exception {
        MainActivity main = home();
        row(plateList(main, 0), 1).performClick();
        WebViewActivity article = open(main, WebViewActivity.class);
        login(article);
        String url = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?userId=10001"));
        // status asks the server rule for the HTTP status of that URL, to confirm the reloaded
        // address is one it serves.
        assertEquals(200, status(url));
        // A second login as the same user must not load the page again, so the last loaded URL
        // stays the same.
        login(article);
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Row 3 of the first plate is a video row, and tapping it starts VideoActivity.
     */
    @Test
    public void videoPlaysAfterMobileDataPromptWithCommentsLikeAndCollect() throws Exception {
        MainActivity main = home();
        login(main);
        row(plateList(main, 0), 3).performClick();
        VideoActivity video = open(main, VideoActivity.class);
        // The mobile-data prompt appears asynchronously, so prompt() is polled until a dialog with
        // a confirm button is showing.
        waitFor(() -> prompt() != null);
        Dialog prompt = prompt();
        assertEquals("WIFI连接已断开,\n确定使用4G网络观看吗？", text(prompt.getWindow().getDecorView(), com.dorrira.app.lib_common.R.id.msg_tv));
        prompt.findViewById(com.dorrira.app.lib_common.R.id.pos_tv).performClick();
        // After confirming, the main looper is run 5.5 s ahead so that playback advances; the
        // current time then reads 00:05 of a 01:00 clip.
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        assertEquals("视频：本周十佳进球", text(video.findViewById(R.id.controller_view), R.id.title_tv));
        assertEquals("01:00", text(video, R.id.total_time_tv));
        assertEquals("00:05", text(video, R.id.cur_time_tv));

        RecyclerView list = video.findViewById(R.id.recyler_view);
        // Video comments load separately from the player, so the list is polled until it has its 4
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertTrue(((ViewGroup) row(list, 0).findViewById(R.id.lable_layout)).getChildAt(0).isShown());
        row(list, 0).findViewById(R.id.zan_layout).performClick();
        // A like on a video comment is shown by the red icon's resource, not by a count.
        waitFor(() -> R.drawable.module_news_video_zan_red
                == shadowOf(((ImageView) row(list, 0).findViewById(R.id.zan_iv)).getDrawable()).getCreatedFromResId());
        video.findViewById(R.id.discuss_layout).findViewById(R.id.collect_layout).performClick();
        waitFor(() -> "已收藏！".equals(lastToast()));
        send(video.findViewById(R.id.discuss_et), "进球太漂亮了");
        // Here the new comment lands at the end of the list, at position 4 of 5, unlike on the
        // article page.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("进球太漂亮了", text(row(list, 4), R.id.content_tv));
    }

    /**
     * On the all-comments screen a new comment goes to the top, which pushes the two older ones
     * down to positions 1 and 2.
     */
    @Test
    public void allCommentsPostAndLike() throws Exception {
        StatusCommentActivity comments = allComments();
        RecyclerView list = comments.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        send(comments.findViewById(R.id.discuss_et), "说得好");
        waitFor(() -> "评论成功".equals(lastToast()) && list.getAdapter().getItemCount() == 3);
        assertEquals("说得好", text(row(list, 0), R.id.content_tv));
        row(list, 2).findViewById(R.id.zan_layout).performClick();
        waitFor(() -> "点赞成功！".equals(lastToast()));
        // The like count of the last older comment goes from 0 to 1 once the success toast has
        // shown.
        assertEquals("1", text(row(list, 2), R.id.zan_tv));
    }

    @Test
    public void oneCommentWithItsRepliesTakesAReplyAndALike() throws Exception {
        StatusCommentActivity comments = allComments();
        RecyclerView all = comments.findViewById(R.id.recyler_view);
        waitFor(() -> all.getAdapter() != null);
        row(all, 1).performClick();
        Intent open = shadowOf(comments).getNextStartedActivity();
        SecondaryDiscussActivity discuss = Robolectric.buildActivity(SecondaryDiscussActivity.class, open).setup().get();
        RecyclerView replies = discuss.findViewById(R.id.recyler_view);
        waitFor(() -> replies.getAdapter() != null);
        assertEquals("期待一场精彩的比赛！", text(discuss, R.id.content_tv));
        assertEquals(1, replies.getAdapter().getItemCount());

        ((EditText) discuss.findViewById(R.id.discuss_et)).setText("谢谢支持");
        // Replies are sent with the send button on this screen, not with the Enter key that send()
        // presses.
        discuss.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "评论成功".equals(lastToast()) && replies.getAdapter().getItemCount() == 2);
        // The like here targets the main comment shown at the top, not any of its replies.
        discuss.findViewById(R.id.zan_layout).performClick();
        waitFor(() -> "1".equals(text(discuss, R.id.zan_tv)));

        // The rebuilt screen must show the stored reply and like, which confirms the server kept
        // both.
        SecondaryDiscussActivity again = Robolectric.buildActivity(SecondaryDiscussActivity.class, open).setup().get();
        RecyclerView replies2 = again.findViewById(R.id.recyler_view);
        waitFor(() -> replies2.getAdapter() != null);
        assertEquals(2, replies2.getAdapter().getItemCount());
        assertEquals("1", text(again, R.id.zan_tv));
    }

    /**
     * The report form is reached through the article page's JS bridge (see reportForm), with the
     * user logged in.
     */
    @Test
    public void reportFromTheArticlePageIsSent() throws Exception {
        ErrorReportActivity report = reportForm();
        assertEquals("我要报错", text(report, com.dorrira.app.lib_common.R.id.title_bar_title_tv));
        report.findViewById(R.id.ad_layout).performClick();
        report.findViewById(R.id.other_layout).performClick();
        ((EditText) report.findViewById(R.id.desc_et)).setText("标题写错了");
        // The right button in the title bar submits the form; on success a toast shows and the
        // form finishes itself.
        report.findViewById(com.dorrira.app.lib_common.R.id.title_bar_right_layout).performClick();
        waitFor(() -> "反馈成功！".equals(lastToast()));
        assertTrue(report.isFinishing());
    }

    /**
     * The Topic entry in the home header switches to the discover tab instead of starting a new
     * activity.
     */
    @Test
    public void topicsShowOnTheDiscoverTab() throws Exception {
        MainActivity main = home();
        row(plateList(main, 0), 0).findViewById(R.id.tabTopic).performClick();
        // The main looper is idled so that the tab switch and its fragment view are completed
        // before the lookup.
        ShadowLooper.idleMainLooper();
        // The topic list is part of MainActivity's own view tree, so the activity can find it once
        // the discover fragment's view exists.
        waitFor(() -> main.findViewById(R.id.topic_recylerview) != null
                && ((RecyclerView) main.findViewById(R.id.topic_recylerview)).getAdapter() != null);
        RecyclerView topics = main.findViewById(R.id.topic_recylerview);
        assertTrue(topics.isShown());
        assertEquals(2, topics.getAdapter().getItemCount());
        View first = row(topics, 0);
        assertEquals("欧冠专题", text(first, R.id.type_tv));
        ViewPager cards = first.findViewById(R.id.viewpager);
        View card = cards.getChildAt(0);
        // Tapping the first card of a topic's pager opens an article in WebViewActivity.
        card.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * The test collects the first article and then opens the mine tab's content screen, which
     * shows both collections and history.
     */
    @Test
    public void myCollectionsAndHistoryFromTheMineTab() throws Exception {
        MainActivity main = home();
        login(main);
        row(plateList(main, 0), 1).performClick();
        WebViewActivity article = open(main, WebViewActivity.class);
        loadArticle(article);
        article.findViewById(R.id.discuss_layout).findViewById(R.id.collect_layout).performClick();
        waitFor(() -> "已收藏！".equals(lastToast()));

        // The mine tab is switched on by its bottom navigation label.
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_mine_tv).performClick();
        ShadowLooper.idleMainLooper();
        mineTab(main).findViewById(com.dorrira.app.module_mine.R.id.contentLayout).performClick();
        ContentActivity content = open(main, ContentActivity.class);
        waitFor(() -> contentList(content) != null && contentList(content).getAdapter() != null);
        // Exactly one collected item is expected, the article collected just above.
        assertEquals(1, contentList(content).getAdapter().getItemCount());
        assertEquals("欧冠决赛前瞻：豪门对决", text(row(contentList(content), 0), R.id.title_tv));

        // the second title tab: what I browsed
        RecyclerView collected = contentList(content);
        ((ViewGroup) content.findViewById(com.dorrira.app.lib_common.R.id.tabContentLayout)).getChildAt(1).performClick();
        // Switching tabs shows a different pager page, so the test waits until contentList returns
        // a new list object with an adapter.
        waitFor(() -> contentList(content) != null && contentList(content) != collected
                && contentList(content).getAdapter() != null);
        assertEquals("欧冠决赛前瞻：豪门对决", text(row(contentList(content), 0), R.id.title_tv));

        // and back to what I collected
        RecyclerView browsed = contentList(content);
        ((ViewGroup) content.findViewById(com.dorrira.app.lib_common.R.id.tabContentLayout)).getChildAt(0).performClick();
        // Going back to the first tab must again produce a new list with an adapter, and it shows
        // the same article.
        waitFor(() -> contentList(content) != null && contentList(content) != browsed
                && contentList(content).getAdapter() != null);
        assertEquals("欧冠决赛前瞻：豪门对决", text(row(contentList(content), 0), R.id.title_tv));
    }

    // ------------------------------------------------------------------------------------------

    /** The main window on its home tab, once the first plate's list is shown. */
    static MainActivity home() throws Exception {
        // setup() runs create, start and resume, after which the plates still load asynchronously.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the list and its adapter are awaited, because the list view exists before its data
        // arrives.
        waitFor(() -> plateList(main, 0) != null && plateList(main, 0).getAdapter() != null);
        return main;
    }

    /** The article page of the first plate's first item, its page loaded and its list shown. */
    static WebViewActivity firstArticle() throws Exception {
        MainActivity main = home();
        login(main);
        // Position 1 is the first news row, because row 0 is the banner header.
        row(plateList(main, 0), 1).performClick();
        WebViewActivity article = open(main, WebViewActivity.class);
        loadArticle(article);
        return article;
    }

    /** All comments of the first article, from its last comment's "more comments" button. */
    static StatusCommentActivity allComments() throws Exception {
        return allComments(firstArticle());
    }

    /**
     * Works with any loaded article screen, so NewsRulesTest can reuse an article it has already
     * opened.
     */
    static StatusCommentActivity allComments(WebViewActivity article) {
        RecyclerView list = article.findViewById(R.id.recyler_view);
        // The "more comments" button sits in the article list's last row; with the 6-row article
        // that is position 5.
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.more_comment_btn).performClick();
        return open(article, StatusCommentActivity.class);
    }

    /** The error report form the first article's H5 page opens through the JS bridge. */
    static ErrorReportActivity reportForm() throws Exception {
        WebViewActivity article = firstArticle();
        WebView web = article.findViewById(R.id.webview);
        // Looks up the object that was registered as the WebView's JS interface under "AndroidJS"
        // and calls its errorReport(String) by reflection, with the page URL, just as script on
        // the page would.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidJS");
        Method errorReport = bridge.getClass().getMethod("errorReport", String.class);
        // setAccessible lets the call go through even when the bridge's class is not public.
        errorReport.setAccessible(true);
        errorReport.invoke(bridge, shadowOf(web).getLastLoadedUrl());
        return open(article, ErrorReportActivity.class);
    }

    /** Lets the article's page finish loading (Robolectric's WebView never does) and waits for its list. */
    static RecyclerView loadArticle(WebViewActivity article) throws Exception {
        WebView web = article.findViewById(R.id.webview);
        // onPageFinished is called by hand with the last loaded URL, because the page would
        // otherwise never finish and the screen would not go on to show its list.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Idling the looper 100 ms runs the work that onPageFinished posts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = article.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The confirm dialog (NormalConfirmDialog) on screen, if one is. */
    static Dialog prompt() {
        // Picks the first showing dialog that has a confirm button; when there is none it returns
        // null, which lets callers poll it with waitFor.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(com.dorrira.app.lib_common.R.id.pos_tv) != null) {
                return d;
            }
        }
        return null;
    }

    /** Starts the screen the given one asked for. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Consumes the next started Intent, so open must be called after the click that starts the
        // screen and only once for that click.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the captured Intent so that it receives the same extras the app
        // sent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types into a comment box and presses its send key (Enter). */
    static void send(EditText box, String text) {
        box.setText(text);
        // Only a key-up event for Enter is dispatched; no key-down goes before it.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** What a refresh layout does when pulled down and let go (Robolectric runs no animation to its end). */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field, so it is read by reflection; a rename inside the
        // support library would make getDeclaredField throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The row at a position of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Rows off screen have no view, so the list is scrolled and the looper idled for a layout
        // pass before the lookup; findViewByPosition can still return null.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The list of the plate at index i of the home tab's news pager, once its page is made. */
    static RecyclerView plateList(MainActivity main, int i) {
        // The news pager lives inside a child fragment of one of the main window's fragments, so
        // two levels of fragment managers are searched.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // The search stops at the first NewsTabFragment whose view exists, whatever it
                // finds there.
                if (f instanceof NewsTabFragment && f.getView() != null) {
                    ViewPager pager = f.getView().findViewById(R.id.vp_news);
                    // Returns null until the pager has an adapter with more than i plates; with 3
                    // plates, i = 1 passes because 3 > 1.
                    if (pager.getAdapter() == null || pager.getAdapter().getCount() <= i) {
                        return null;
                    }
                    View page = ((NewsPagerAdapter) pager.getAdapter()).getItem(i).getView();
                    // A plate whose page view has not been created yet also gives null, which is
                    // why callers poll this method.
                    return page == null ? null : page.findViewById(R.id.rv_news_detail_list);
                }
            }
        }
        return null;
    }

    /** The mine tab's view. */
    static View mineTab(MainActivity main) {
        // Returns the view of the first MineFragment among the main window's fragments, or null if
        // there is none or it has no view yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dorrira.app.module_mine.ui.MineFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** The list of the shown tab (资讯, the first) of my collections or history. */
    static RecyclerView contentList(ContentActivity content) {
        ViewPager pager = content.findViewById(R.id.viewPager);
        // The page shown is the one at the pager's current item; its fragment view may not exist
        // yet, in which case the result is null.
        View page = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.recylerView);
    }
}
