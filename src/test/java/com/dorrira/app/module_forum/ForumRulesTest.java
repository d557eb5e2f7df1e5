/*
 * Robolectric tests that check the forum's rules against the stub server held by StubServerRule:
 * posting and liking are gated by login, a notice board takes no posts, empty input is refused,
 * photo counts are capped, the sort choice persists, and replies page. Each test shares
 * ForumJobsTest's setup and teardown and drives screens through its static helpers, which open
 * activities, find rows by their visible text and work the image picker. Server-side changes made
 * through the ForumRepository singleton, such as likes, comments and replies, are what later
 * screens read back. Login state lives in UserSession, so it carries from the screen that logged
 * in to the screens opened after it within one test.
 */
package com.dorrira.app.module_forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.forum.ForumActivity;
import com.dorrira.app.module_forum.forum.detail.ForumDetailActivity;
import com.dorrira.app.module_forum.forum.post.PostActivity;
import com.dorrira.app.module_forum.forum.post.ReplyActivity;
import com.dorrira.app.module_mine.ui.account.PhoneNumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static com.dorrira.app.module_forum.ForumJobsTest.addImages;
import static com.dorrira.app.module_forum.ForumJobsTest.boardIntent;
import static com.dorrira.app.module_forum.ForumJobsTest.check;
import static com.dorrira.app.module_forum.ForumJobsTest.clickText;
import static com.dorrira.app.module_forum.ForumJobsTest.contains;
import static com.dorrira.app.module_forum.ForumJobsTest.find;
import static com.dorrira.app.module_forum.ForumJobsTest.host;
import static com.dorrira.app.StubServerRule.login;
import static com.dorrira.app.module_forum.ForumJobsTest.nextStarted;
import static com.dorrira.app.module_forum.ForumJobsTest.open;
import static com.dorrira.app.module_forum.ForumJobsTest.openDetail;
import static com.dorrira.app.module_forum.ForumJobsTest.openReplies;
import static com.dorrira.app.module_forum.ForumJobsTest.pick;
import static com.dorrira.app.module_forum.ForumJobsTest.picker;
import static com.dorrira.app.module_forum.ForumJobsTest.routed;
import static com.dorrira.app.module_forum.ForumJobsTest.row;
import static com.dorrira.app.StubServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the forum's jobs rest on: login before posting or liking, boards closed to posting, empty posts,
 * comments and replies refused, the 3 and 9 photo limits, the saved sort order, and replies paged by twenty.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRulesTest {

    /**
     * The rule must be a public field for JUnit; the static helpers imported from StubServerRule
     * (waitFor, login, lastToast, text) run against the server it holds.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // Uses the same preparation as ForumJobsTest, so both classes start every test from one
        // fixture.
        ForumJobsTest.prepare();
    }

    @After
    public void tearDown() {
        // Teardown is shared with ForumJobsTest for the same reason.
        ForumJobsTest.closeScreens();
    }

    @Test
    public void postingAndLikingAskForLoginFirstAndANoticeBoardTakesNoPosts() throws Exception {
        ForumActivity football = open(ForumActivity.class, boardIntent(2, "足球"));
        View root = football.getWindow().getDecorView();
        // Loading is asynchronous, so the test polls until the post button is shown and the seeded
        // row is drawn; a click before that would find no row.
        waitFor(() -> football.findViewById(R.id.iv_post).isShown() && find(root, "晒一下我的红单") != null);
        football.findViewById(R.id.iv_post).performClick();
        // While logged out, the post button routes to PhoneNumActivity instead of opening the post
        // screen.
        assertEquals(PhoneNumActivity.class.getName(), routed().getComponent().getClassName());
        row(find(root, "晒一下我的红单")).findViewById(R.id.tv_count_zan).performClick();
        // A like while logged out also routes to login, and the count staying at 3 shows nothing
        // was counted locally.
        assertEquals(PhoneNumActivity.class.getName(), routed().getComponent().getClassName());
        assertEquals("3", text(row(find(root, "晒一下我的红单")), R.id.tv_count_zan));

        ForumActivity notices = open(ForumActivity.class, boardIntent(4, "风向标"));
        View pinned = notices.findViewById(R.id.line_top);
        // Pinned posts are drawn in the line_top header rather than in the list, so the search is
        // scoped to that view.
        waitFor(() -> find(pinned, "【公告】论坛发帖规范") != null);
        // Board 4 hides the post button entirely.
        assertEquals(View.GONE, notices.findViewById(R.id.iv_post).getVisibility());
        clickText(pinned, "【公告】论坛发帖规范");
        // The pinned row starts ForumDetailActivity with the post as a PostGroup parcel; id 1001
        // confirms that the tapped post is the one passed.
        PostGroup opened = nextStarted(ForumDetailActivity.class).getParcelableExtra("postGroup");
        assertEquals(1001, opened.getId());
    }

    @Test
    public void postDetailShowsTheUsersLikeOnceTheyLogIn() throws Exception {
        // The like is stored on the server while logged in, then the session is dropped, so the
        // detail screen opens logged out over a post the user has already liked.
        login(host());
        ForumRepository.getInstance().likePost(1002).blockingFirst();
        UserSession.logout();
        ForumDetailActivity detail = openDetail(1002);
        View like = find(detail.getWindow().getDecorView(), "7人喜欢");
        // Logged out, the like control is not selected even though the server holds the like.
        assertFalse(like.isSelected());
        login(detail);
        // Logging in on the detail screen has to reload it before the like shows as selected,
        // hence the poll.
        waitFor(() -> find(detail.getWindow().getDecorView(), "7人喜欢").isSelected());
    }

    @Test
    public void emptyPostCommentAndReplyAreRefused() throws Exception {
        PostActivity post = open(PostActivity.class, new Intent().putExtra("moduleId", 2));
        login(post);
        View publish = post.findViewById(com.dorrira.app.lib_common.R.id.title_bar_right_layout);
        // The title is checked before the content: an empty form complains about the title, and a
        // form with only a title complains about the content.
        publish.performClick();
        assertEquals("请输入标题", lastToast());
        ((EditText) post.findViewById(R.id.et_title)).setText("只有标题");
        publish.performClick();
        assertEquals("请输入内容", lastToast());
        // A refused post keeps the screen open.
        assertFalse(post.isFinishing());

        ForumDetailActivity detail = openDetail(1003);
        detail.findViewById(R.id.discuss_et).performClick();
        // The comment dialog is posted to the main looper, so the looper is idled before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("   ");
        dialog.findViewById(R.id.tv_publish).performClick();
        assertEquals("评论内容不能为空", lastToast());
        dialog.dismiss();

        // The more button on a comment row opens an action dialog whose reply entry starts
        // ReplyActivity.
        row(find(detail.findViewById(R.id.list), "恭喜恭喜！")).findViewById(R.id.iv_more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复");
        ReplyActivity reply = open(ReplyActivity.class, nextStarted(ReplyActivity.class));
        assertEquals("我也说点啥", ((EditText) reply.findViewById(R.id.et_content)).getHint().toString());
        reply.findViewById(com.dorrira.app.lib_common.R.id.title_bar_right_layout).performClick();
        assertEquals("评论内容不能为空", lastToast());
        assertFalse(reply.isFinishing());

        // Nothing reached the server: user 10001 still has two posts on page 1, and post 1003
        // still has one comment.
        assertEquals(2, ForumRepository.getInstance().getMyPostsDefault(10001, 1).blockingFirst().size());
        assertEquals(1, ForumRepository.getInstance().getPostDetail(1003, 1).blockingFirst().getCmts().size());
    }

    @Test
    public void commentTakesAtMostThreePhotosAndPostAtMostNine() throws Exception {
        // Ten images make the album larger than either limit.
        addImages("Camera", 10);
        ForumDetailActivity detail = openDetail(1003);
        login(detail);
        detail.findViewById(R.id.discuss_et).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_add_photo).performClick();
        // Ticking four images is refused at the fourth with the three-image toast.
        check(detail, 0, 1, 2, 3);
        assertEquals("最多选择3张", lastToast());
        pick(detail);
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        // At three photos, the add button shows the toast and opens no picker.
        dialog.findViewById(R.id.iv_add_photo).performClick();
        assertNull(picker(detail));
        assertEquals("最多选择3张", lastToast());

        PostActivity post = open(PostActivity.class, new Intent().putExtra("moduleId", 2));
        RecyclerView photos = post.findViewById(R.id.rv_photo_selected);
        // With no photos chosen, the first cell of rv_photo_selected is the add cell.
        photos.getChildAt(0).performClick();
        pick(post, 0, 1, 2, 3, 4);
        // After five photos the add cell sits at position 5 and may be off screen, so the test
        // scrolls and waits for it to be bound.
        photos.scrollToPosition(5);
        waitFor(() -> photos.findViewHolderForAdapterPosition(5) != null);
        photos.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The picker is opened with the remaining room as its cap: 9 − 5 = 4, shown as 0 of 4.
        assertEquals("完成(0/4)", text(picker(post).getView(), R.id.tv_done));
        // Ticking five more images is refused at the fifth.
        check(post, 5, 6, 7, 8, 9);
        assertEquals("最多选择4张", lastToast());
        pick(post);
        // Five plus four fills the grid at nine, and the count shows no add cell follows the
        // photos.
        assertEquals(9, photos.getAdapter().getItemCount());
        // The view type at the last position, 8, is pinned to 0 for a full grid.
        assertEquals(0, photos.getAdapter().getItemViewType(8));
    }

    @Test
    public void sortChoiceIsSavedAndOrdersTheBoardByLatestReply() throws Exception {
        login(host());
        // A comment on post 1002 gives it a newer latest reply than the others.
        ForumRepository.getInstance().addComment(1002, "顶", "").blockingFirst();
        ForumActivity board = open(ForumActivity.class, boardIntent(2, "足球"));
        RecyclerView list = board.findViewById(R.id.list);
        // In the default order the seeded post leads the list.
        waitFor(() -> "晒一下我的红单".equals(firstTitle(list)));

        board.findViewById(R.id.tv_condition).performClick();
        // The sort menu is a PopupWindow, which Robolectric tracks on the application shadow.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(sort.getContentView(), "最新回复");
        waitFor(() -> "曼城这赛季能卫冕吗？".equals(firstTitle(list)));
        // The choice is saved under the int key user_choice, with 0 as the default and 1 for
        // latest reply.
        assertEquals(1, PreferenceUtils.getInt2("user_choice", 0));

        ForumActivity again = open(ForumActivity.class, boardIntent(2, "足球"));
        // A second board screen reads the saved choice back, both in the label and in the order.
        assertEquals("最新回复", ((TextView) again.findViewById(R.id.tv_condition)).getText().toString());
        waitFor(() -> "曼城这赛季能卫冕吗？".equals(firstTitle(again.findViewById(R.id.list))));
    }

    @Test
    public void repliesBeyondTwentyLoadAtTheBottom() throws Exception {
        Activity host = host();
        login(host);
        // Twenty-one replies to comment 3003 on post 1003 are one more than a page of twenty.
        for (int i = 1; i <= 21; i++) {
            ForumRepository.getInstance().replyComment(1003, 1, "第" + i + "楼", 10002L, "老李看球", 3003L).blockingFirst();
        }
        Activity replies = openReplies(1003, 3003);
        RecyclerView list = replies.findViewById(R.id.list);
        waitFor(() -> {
            // Each poll scrolls far past the end, so the list reaches its bottom whatever its row
            // height.
            list.scrollBy(0, 100000);
            return contains(replies, "第20楼");
        });
        waitFor(() -> {
            list.scrollBy(0, 100000);
            // The 21st reply appears only once reaching the bottom has loaded the second page.
            return contains(replies, "第21楼");
        });
    }

    private static String firstTitle(View list) {
        // Returns null while the list has no children, so waitFor keeps polling instead of
        // failing; child 0 is the top row only while the list is unscrolled.
        View first = ((RecyclerView) list).getChildAt(0);
        return first == null ? null : ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
    }
}
