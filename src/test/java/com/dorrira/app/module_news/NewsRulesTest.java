/*
 * Tests the rules the news screens enforce. Logging out after the article has loaded makes every
 * like, collect and comment open PhoneNumActivity. Empty comments, replies and reports are refused
 * with a toast, and the home banner header turns by itself and follows changes to its banner list.
 * These tests reuse the static helpers in NewsJobsTest, so screens are reached the same way, and
 * assertLoginAsked and afterDebounce add checks on the login screen and on the tap debounce.
 */
package com.dorrira.app.module_news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.module_main.MainActivity;
import com.dorrira.app.module_mine.ui.account.PhoneNumActivity;
import com.dorrira.app.module_news.adapter.NewsAdapter;
import com.dorrira.app.module_news.bean.BannerInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.viewholder.FirstNewsPageViewHolder;
import com.dorrira.app.module_news.viewholder.WebCommentViewHolder;
import com.dorrira.app.module_news.ui.ErrorReportActivity;
import com.dorrira.app.module_news.ui.SecondaryDiscussActivity;
import com.dorrira.app.module_news.ui.StatusCommentActivity;
import com.dorrira.app.module_news.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static com.dorrira.app.module_news.NewsJobsTest.allComments;
import static com.dorrira.app.module_news.NewsJobsTest.firstArticle;
import static com.dorrira.app.module_news.NewsJobsTest.open;
import static com.dorrira.app.module_news.NewsJobsTest.plateList;
import static com.dorrira.app.module_news.NewsJobsTest.reportForm;
import static com.dorrira.app.module_news.NewsJobsTest.row;
import static com.dorrira.app.module_news.NewsJobsTest.send;
import static com.dorrira.app.StubServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the news jobs rest on: login first, empty comments and reports refused, replies to a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    /**
     * Each test has its own rule instance, so server state does not carry over between tests.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Only two switches are set here; sp_key_share is left as it is, unlike in NewsJobsTest.
     */
    @Before
    public void switchesFromTheConfig() {
        PreferenceUtils.putInt2("sp_key_gxtj", 1);
        PreferenceUtils.putInt2("sp_key_mjjs", 1);
    }

    @Test
    public void articleAsksForLoginBeforeLikeCollectCommentAndCommentLike() throws Exception {
        WebViewActivity article = firstArticle();
        // The session ends after the article has loaded, so the page is already showing when each
        // action checks for a login.
        UserSession.logout();
        RecyclerView list = article.findViewById(R.id.recyler_view);
        View bar = article.findViewById(R.id.discuss_layout);

        row(list, 0).findViewById(R.id.like_layout).performClick();
        // assertLoginAsked consumes the started Intent, so each following check sees only the
        // screen its own tap started.
        assertLoginAsked();
        bar.findViewById(R.id.collect_layout).performClick();
        assertLoginAsked();
        send(article.findViewById(R.id.discuss_et), "好文章");
        assertLoginAsked();
        row(list, 4).findViewById(R.id.zan_layout).performClick();
        assertLoginAsked();
        // The like count stays at the server's 8 and no toast shows, so nothing reached the
        // server.
        assertEquals("8", text(row(list, 0), R.id.like_tv));
        assertNull(lastToast());
    }

    @Test
    public void theHomeHeaderTurnsAfterAPauseAndFollowsNewBanners() throws Exception {
        // The controller is kept so the test can drive pause and resume on the same activity.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> plateList(app.get(), 0) != null && plateList(app.get(), 0).getAdapter() != null);
        RecyclerView list = plateList(app.get(), 0);
        ViewPager banner = row(list, 0).findViewById(R.id.viewPager);
        // After pause and resume, running the looper 5.5 s ahead must move the banner past its
        // first page.
        app.pause().resume();
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        assertTrue(banner.getCurrentItem() > 0);

        // innerAdapter is private in HeaderFooterAdapter, so reflection is used to reach the
        // NewsAdapter it wraps.
        Field inner = HeaderFooterAdapter.class.getDeclaredField("innerAdapter");
        inner.setAccessible(true);
        NewsAdapter news = (NewsAdapter) inner.get(list.getAdapter());
        FirstNewsPageViewHolder header = (FirstNewsPageViewHolder) list.getChildViewHolder(row(list, 0));
        // Keeping only the header's first banner must leave the rebound pager with exactly one
        // page.
        news.setBannerList(new ArrayList<>(header.getBannerList().subList(0, 1)));
        list.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((ViewPager) row(list, 0).findViewById(R.id.viewPager)).getAdapter().getCount());
        // no banners: no header, and the news start at the top
        news.setBannerList(new ArrayList<BannerInfo>());
        list.getAdapter().notifyDataSetChanged();
        // With no header, row 0 is the first news row.
        assertEquals("欧冠决赛前瞻：豪门对决", text(row(list, 0), R.id.title_tv));
    }

    @Test
    public void aCommentWhoseReplyCountIsEmptyShowsItsReplies() throws Exception {
        RecyclerView list = firstArticle().findViewById(R.id.recyler_view);
        SecondaryDiscussList comment = new SecondaryDiscussList();
        comment.cmts = new ArrayList<>();
        comment.cmts.add(new SecondaryDiscussInfo());
        // The reply list holds one empty reply while the count string is empty; the holder is
        // bound with these values directly at row 4, the first comment.
        comment.sum = "";
        View row = row(list, 4);
        ((WebCommentViewHolder) list.getChildViewHolder(row)).bind(list.getContext(), comment, false, false, 4);
        assertTrue(row.findViewById(R.id.reply_tv1).isShown());
        // The reply line must show while the reply count view stays hidden.
        assertFalse(row.findViewById(R.id.reply_num_tv).isShown());
    }

    @Test
    public void emptyCommentsAndRepliesAreRefused() throws Exception {
        WebViewActivity article = firstArticle();
        send(article.findViewById(R.id.discuss_et), "");
        assertEquals("请输入评论内容！", lastToast());

        // ShadowToast is reset so that lastToast reports only the toast from the next send.
        ShadowToast.reset();
        StatusCommentActivity comments = allComments(article);
        RecyclerView list = comments.findViewById(R.id.recyler_view);
        waitFor(() -> list.getAdapter() != null);
        send(comments.findViewById(R.id.discuss_et), "");
        assertEquals("请输入评论内容！", lastToast());

        ShadowToast.reset();
        row(list, 1).performClick();
        SecondaryDiscussActivity discuss = open(comments, SecondaryDiscussActivity.class);
        // On the comment detail screen the send button is pressed with an empty box.
        discuss.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入评论内容！", lastToast());
        // The all-comments list still has its 2 comments, so none of the empty sends added one.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void reportNeedsAReasonAndAText() throws Exception {
        ErrorReportActivity report = reportForm();
        View submit = report.findViewById(com.dorrira.app.lib_common.R.id.title_bar_right_layout);
        submit.performClick();
        // With no reason chosen, submitting is refused with the first toast.
        assertEquals("请选择报错类型！", lastToast());

        report.findViewById(R.id.repeat_layout).performClick();
        // The submit tap is held back until the debounce after the reason tap has passed;
        // otherwise the app's buttons would ignore the submit.
        afterDebounce();
        submit.performClick();
        assertEquals("请输入您想投诉或建议的内容！", lastToast());
        // The form stays open after the text check fails.
        assertFalse(report.isFinishing());
    }

    @Test
    public void replyToAReplyGoesUnderTheSameComment() throws Exception {
        StatusCommentActivity comments = allComments();
        RecyclerView all = comments.findViewById(R.id.recyler_view);
        waitFor(() -> all.getAdapter() != null);
        row(all, 1).performClick();
        Intent open = shadowOf(comments).getNextStartedActivity();
        SecondaryDiscussActivity discuss = Robolectric.buildActivity(SecondaryDiscussActivity.class, open).setup().get();
        RecyclerView replies = discuss.findViewById(R.id.recyler_view);
        waitFor(() -> replies.getAdapter() != null);

        // tapping 老李看球's reply, then sending at once (a layout pass here would mean the keyboard closed)
        row(replies, 0).findViewById(R.id.content_tv).performClick();
        EditText box = discuss.findViewById(R.id.discuss_et);
        // Tapping a reply's text sets the box hint to name the person being replied to.
        assertEquals("回复老李看球：", box.getHint().toString());
        box.setText("你也这么看？");
        discuss.findViewById(R.id.send_btn).performClick();
        // The reply goes under the same comment, so its reply list grows from 1 to 2.
        waitFor(() -> "评论成功".equals(lastToast()) && replies.getAdapter().getItemCount() == 2);

        SecondaryDiscussActivity again = Robolectric.buildActivity(SecondaryDiscussActivity.class, open).setup().get();
        RecyclerView replies2 = again.findViewById(R.id.recyler_view);
        waitFor(() -> replies2.getAdapter() != null);
        // The rebuilt screen shows both replies, which confirms the reply was stored under this
        // comment.
        assertEquals(2, replies2.getAdapter().getItemCount());
    }

    /** The login screen is what the page opened. */
    private static void assertLoginAsked() throws Exception {
        // peekNextStartedActivity only looks and does not consume, so the test can poll until a
        // start appears; getNextStartedActivity then takes it. Both are read from the
        // application's shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneNumActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Lets the 600 ms in which the app's buttons ignore a second tap pass (on the wall clock they read). */
    private static void afterDebounce() throws Exception {
        // The wall clock is read through Calendar, as the app's buttons do, so idling the looper
        // would not move it; the 650 ms wait gives a 50 ms margin over the 600 ms debounce.
        long until = Calendar.getInstance().getTimeInMillis() + 650;
        waitFor(() -> Calendar.getInstance().getTimeInMillis() > until);
    }
}
