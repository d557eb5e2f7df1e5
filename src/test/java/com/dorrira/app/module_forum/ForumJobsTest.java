/*
 * Runs the forum screens under Robolectric against the stub server and checks every action twice:
 * on screen by its shown text, and by reading the stored result back through ForumRepository.
 * Robolectric records started activities without launching them, so each navigation is followed by
 * nextStarted or routed, and the intent is then opened by hand through open, which keeps the
 * controller in the shared opened list. tearDown destroys those controllers in reverse order.
 * Views are located by walking the view tree for shown text, and row climbs to the RecyclerView
 * item holding them. MediaLibrary answers MediaStore queries, so images written by addImages
 * appear in the picker.
 */
package com.dorrira.app.module_forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.Module;
import com.dorrira.app.module_forum.data.entity.PostComment;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.data.entity.PostHalfDetail;
import com.dorrira.app.module_forum.forum.ForumActivity;
import com.dorrira.app.module_forum.forum.detail.CommentDetailActivity;
import com.dorrira.app.module_forum.forum.detail.ForumDetailActivity;
import com.dorrira.app.module_forum.forum.post.PostActivity;
import com.dorrira.app.module_forum.forum.post.PostPreviewFragment;
import com.dorrira.app.module_forum.forum.post.ReplyActivity;
import com.dorrira.app.module_forum.forum.userdetail.UserForumDetailActivity;
import com.dorrira.app.module_forum.picker.ui.PickerFragment;
import com.dorrira.app.module_forum.picker.ui.PreviewFragment;
import com.dorrira.app.module_forum.preview.CommonPreviewActivity;
import com.dorrira.app.module_forum.utils.ForumDetailJS;
import com.dorrira.app.module_main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.dorrira.app.StubServerRule.text;
import static com.dorrira.app.StubServerRule.login;
import static com.dorrira.app.StubServerRule.status;
import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum's jobs from the discover tab, against the stub server: the home page, a board, a post with its likes
 * and comments, a comment with photos, a comment's replies, a reply, a new post with photos, a user's posts and
 * replies, and the image picker over the device's media library.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Static so the static helpers can add to it; closeScreens empties it after every test, so
     * nothing carries over.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registered before each test so that addImages and the picker's queries both reach
        // MediaLibrary.
        prepare();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void homeShowsBoardsAndPostsLikesAPostAndOpensBoardAndImage() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        login(main);
        // Switches to the discover tab, whose home page loads boards and posts from the server.
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_discover_tv).performClick();
        View root = main.getWindow().getDecorView();
        // A post title appearing means the home answer has been bound to the list.
        waitFor(() -> find(root, "曼城这赛季能卫冕吗？") != null);
        assertTrue(texts(root).containsAll(Arrays.asList("彩票", "足球", "篮球", "风向标", "【公告】论坛发帖规范")));

        // The tap goes to the like counter inside the row holding the title, not to the title
        // itself.
        View row = row(find(root, "曼城这赛季能卫冕吗？"));
        row.findViewById(R.id.tv_count_zan).performClick();
        waitFor(() -> "点赞成功".equals(lastToast()));
        // The row is looked up again, so the check reads whatever row shows the post after the
        // like has been applied.
        assertEquals("7", text(row(find(root, "曼城这赛季能卫冕吗？")), R.id.tv_count_zan));
        // Reading the home page back from the repository shows the server kept the like, not just
        // the view; post returns null when id 1002 is absent, which fails here.
        PostGroup stored = post(ForumRepository.getInstance().getHomePage(1, 1, "10001").blockingFirst().getPostGroup(), 1002);
        assertEquals("1", stored.getLiked());
        assertEquals(7, stored.getLikes());

        ((ViewGroup) row.findViewById(R.id.flow)).getChildAt(0).performClick();
        Intent preview = nextStarted(CommonPreviewActivity.class);
        assertTrue(preview.getStringArrayExtra("urls")[0].endsWith("/forum/1002a.png"));

        // Tapping a board name starts ForumActivity with the board's Module as a parcelable extra.
        clickText(root, "足球");
        Module board = nextStarted(ForumActivity.class).getParcelableExtra("module");
        assertEquals(2, board.getModuleId());
    }

    @Test
    public void boardListsItsPostsByTab() throws Exception {
        ForumActivity board = open(ForumActivity.class, boardIntent(2, "足球"));
        View root = board.getWindow().getDecorView();
        waitFor(() -> find(root, "晒一下我的红单") != null);
        assertTrue(texts(root).containsAll(Arrays.asList("足球", "曼城这赛季能卫冕吗？", "最新发帖")));
        // The post button is visible on a board.
        assertEquals(View.VISIBLE, board.findViewById(R.id.iv_post).getVisibility());

        ((android.support.design.widget.TabLayout) board.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> find(root, "晒一下我的红单") == null);
        assertNotNull(find(root, "曼城这赛季能卫冕吗？"));
    }

    @Test
    public void postDetailShowsBodyAndCommentsAndLikesPostAndComment() throws Exception {
        ForumDetailActivity detail = openDetail(1002);
        View root = detail.getWindow().getDecorView();
        // openDetail has already waited for comments, so these texts can be checked without
        // polling.
        assertTrue(texts(root).containsAll(Arrays.asList("热门评论", "球迷小王", "6人喜欢")));
        // The comment row's reply summary includes the reply's text.
        assertTrue(text(row(find(root, "阵容深度没问题，就看伤病了。")), R.id.tv_reply).contains("同意。"));

        login(detail);
        // Tapping the like line moves the count from 6 to 7 once the server answers.
        find(root, "6人喜欢").performClick();
        waitFor(() -> find(root, "7人喜欢") != null);
        // The comment's own like counter goes from nothing to 1.
        row(find(root, "阵容深度没问题，就看伤病了。")).findViewById(R.id.line_zan).performClick();
        waitFor(() -> "1".equals(text(row(find(root, "阵容深度没问题，就看伤病了。")), R.id.tv_zan_count)));
        // The stored detail shows both likes: the post liked with 7 likes, and the first comment
        // liked.
        PostHalfDetail stored = ForumRepository.getInstance().getPostDetail(1002, 1).blockingFirst();
        assertEquals(1, stored.getIsLike());
        assertEquals(7, stored.getLikeNum());
        assertTrue(stored.getCmts().get(0).isLiked());

        // the body page's script calls the bridge for its images and for a report
        ForumDetailJS js = (ForumDetailJS) shadowOf((WebView) detail.findViewById(R.id.web)).getJavascriptInterface("AndroidJS");
        // The argument is the JSON the script sends: the tapped index and the full image list.
        js.imagelistOnClick("{\"index\":0,\"imageList\":[\"http://127.0.0.1/a.png\"]}");
        assertEquals("http://127.0.0.1/a.png", nextStarted(CommonPreviewActivity.class).getStringArrayExtra("urls")[0]);
        js.report("1002");
        // Reporting goes through routing, so routed waits until the interceptors have run and the
        // screen is started.
        Intent report = routed();
        assertEquals("1002", report.getStringExtra("report_id"));
        // Report type "1" is what a post report carries.
        assertEquals("1", report.getStringExtra("report_type"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentWithTwoPhotosIsPostedAndShown() throws Exception {
        addImages("Camera", 2);
        ForumDetailActivity detail = openDetail(1003);
        login(detail);
        detail.findViewById(R.id.discuss_et).performClick();
        // Idling the main looper lets the comment dialog open before it is read as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("恭喜，求带");
        dialog.findViewById(R.id.iv_add_photo).performClick();
        // Picks grid images 0 and 1, which pick offsets past the camera tile.
        pick(detail, 0, 1);
        // Both picked photos appear in the dialog's photo list.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rv_photo)).getAdapter().getItemCount());

        dialog.findViewById(R.id.tv_publish).performClick();
        View list = detail.findViewById(R.id.list);
        // Waits for both the success toast and the new comment in the list, since the list refresh
        // may come after the toast.
        waitFor(() -> "评论成功".equals(lastToast()) && find(list, "恭喜，求带") != null);
        assertEquals(2, ((ViewGroup) row(find(list, "恭喜，求带")).findViewById(R.id.flow)).getChildCount());
        // The type label stays hidden on this comment's row.
        assertFalse(row(find(list, "恭喜，求带")).findViewById(R.id.tv_type).isShown());
        // The new comment is second in the stored list, after the one already on post 1003.
        PostComment stored = ForumRepository.getInstance().getPostDetail(1003, 1).blockingFirst().getCmts().get(1);
        assertEquals("恭喜，求带", stored.getComment());
        assertEquals(2, stored.getImages().length);
        // The stub server answers 200 for the second stored image URL, so the upload really
        // reached it.
        assertEquals(200, status(stored.getImages()[1]));
    }

    @Test
    public void commentRepliesOpenFromTheReplySummary() throws Exception {
        ForumDetailActivity detail = openDetail(1002);
        View root = detail.getWindow().getDecorView();
        // The reply summary under a comment starts CommentDetailActivity for that comment.
        row(find(root, "阵容深度没问题，就看伤病了。")).findViewById(R.id.tv_reply).performClick();
        CommentDetailActivity replies = open(CommentDetailActivity.class, nextStarted(CommentDetailActivity.class));
        waitFor(() -> contains(replies, "老李看球：回复 球迷小王：同意。"));
    }

    @Test
    public void replyToAReplyIsSentStoredAndShown() throws Exception {
        // openReplies opens the replies of comment 3001 on post 1002 and waits until a reply line
        // shows.
        CommentDetailActivity replies = openReplies(1002, 3001);
        login(replies);
        // Tapping a reply starts ReplyActivity aimed at that reply's author, whose name then
        // appears in the input's hint.
        clickText(replies.getWindow().getDecorView(), "老李看球：回复 球迷小王：同意。");
        ReplyActivity reply = open(ReplyActivity.class, nextStarted(ReplyActivity.class));
        assertEquals("回复老李看球", ((EditText) reply.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) reply.findViewById(R.id.et_content)).setText("伤病是硬伤");
        // The title bar's right button sends the reply.
        reply.findViewById(com.dorrira.app.lib_common.R.id.title_bar_right_layout).performClick();
        // The screen finishes itself after a successful send.
        waitFor(() -> "发表成功".equals(lastToast()) && reply.isFinishing());
        // The replies screen, still open underneath, shows the new reply in the same reply format
        // as the existing ones.
        waitFor(() -> contains(replies, "球迷小王：回复 老李看球：伤病是硬伤"));
        // The arguments are comment id then post id; the new reply is stored after the existing
        // one, at index 1.
        PostComment stored = ForumRepository.getInstance().getPostComments(3001, 1002, 1).blockingFirst().get(0);
        assertEquals("伤病是硬伤", stored.getCmts().get(1).getComment());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postWithTwoPhotosIsPickedCompressedUploadedAndPublished() throws Exception {
        addImages("Camera", 2);
        ForumActivity board = open(ForumActivity.class, boardIntent(2, "足球"));
        login(board);
        // The post button is polled until shown, since the board reveals it only after loading.
        waitFor(() -> board.findViewById(R.id.iv_post).isShown());
        board.findViewById(R.id.iv_post).performClick();
        PostActivity post = open(PostActivity.class, nextStarted(PostActivity.class));
        ((EditText) post.findViewById(R.id.et_title)).setText("周末竞彩推荐");
        ((EditText) post.findViewById(R.id.et_content)).setText("两场稳胆，供参考");
        RecyclerView photos = post.findViewById(R.id.rv_photo_selected);
        // A tile must fit three to a row: tripled, its width may not exceed the screen width.
        assertTrue(3 * photos.getChildAt(0).getWidth() <= post.getResources().getDisplayMetrics().widthPixels);
        // With nothing picked yet, the first tile is the add tile and opens the picker.
        photos.getChildAt(0).performClick();
        pick(post, 0, 1);
        // Three items: the two picked photos plus the add tile.
        assertEquals(3, photos.getAdapter().getItemCount());
        // The first tile is now a photo, and tapping it opens PostPreviewFragment rather than the
        // picker.
        photos.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(post.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PostPreviewFragment));
        // Back closes the preview before publishing.
        post.onBackPressed();

        post.findViewById(com.dorrira.app.lib_common.R.id.title_bar_right_layout).performClick();
        waitFor(() -> "发布成功".equals(lastToast()) && post.isFinishing());
        // The compressed copy is written to FileUtils.zipDir under the source file's name, here
        // Camera0.png from addImages.
        assertTrue(new File(FileUtils.zipDir, "Camera0.png").exists());
        // The board, still open underneath, lists the new post after it reloads.
        waitFor(() -> find(board.getWindow().getDecorView(), "周末竞彩推荐") != null);
        // The test expects the new post first in user 10001's posts, with both images stored.
        PostGroup stored = ForumRepository.getInstance().getMyPostsDefault(10001, 1).blockingFirst().get(0);
        assertEquals("两场稳胆，供参考", stored.getContent());
        assertEquals(2, stored.getImages().length);
        assertEquals(200, status(stored.getImages()[0]));
    }

    @Test
    public void usersPostsAndRepliesFromDiscoverAndOwnPostDeleted() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        login(main);
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_discover_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The title bar's left button on the discover tab routes to the logged-in user's page.
        main.findViewById(com.dorrira.app.module_main.R.id.tabTitleBar).findViewById(com.dorrira.app.lib_common.R.id.leftLayout).performClick();
        ShadowLooper.idleMainLooper();
        Intent route = routed();
        // The route carries the user id as a long extra, 10001 here.
        assertEquals(10001, route.getLongExtra("userId", 0));
        UserForumDetailActivity user = open(UserForumDetailActivity.class, route);
        View root = user.getWindow().getDecorView();
        waitFor(() -> find(root, "晒一下我的红单") != null);

        // The row's more button opens a menu dialog; its delete item then opens a confirm dialog
        // whose positive button deletes.
        row(find(root, "晒一下我的红单")).findViewById(R.id.iv_more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        ShadowDialog.getLatestDialog().findViewById(com.dorrira.app.lib_common.R.id.pos_tv).performClick();
        // The deleted post must vanish while the other post stays, showing the list reloaded
        // rather than emptied.
        waitFor(() -> find(root, "晒一下我的红单") == null && find(root, "大乐透选号心得") != null);
        // One post is left in the stored list after the delete.
        assertEquals(1, ForumRepository.getInstance().getMyPostsDefault(10001, 1).blockingFirst().size());

        ((ViewPager) user.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> find(root, "阵容深度没问题，就看伤病了。") != null);
        assertNotNull(find(root, "曼城这赛季能卫冕吗？"));
    }

    @Test
    public void pickerShowsAlbumsGridAndPreviewAndHandsBackTheChoice() throws Exception {
        addImages("Camera", 2);
        addImages("Screenshots", 1);
        // PostActivity is opened directly with a moduleId extra, without a board behind it.
        PostActivity post = open(PostActivity.class, new Intent().putExtra("moduleId", 2));
        RecyclerView photos = post.findViewById(R.id.rv_photo_selected);
        // The add tile opens the picker fragment, which picker then finds by tag.
        photos.getChildAt(0).performClick();
        PickerFragment picker = picker(post);
        View root = picker.getView();
        RecyclerView grid = root.findViewById(R.id.rv_image);
        // Four items are three images plus the camera tile; the child count is also polled so all
        // four are laid out before being read.
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        assertEquals("全部图片", text(root, R.id.tv_album));
        // The done button counts picked images against the limit of 9.
        assertEquals("完成(0/9)", text(root, R.id.tv_done));

        root.findViewById(R.id.tv_album).performClick();
        // The album list shows all images and one row per album with its count, built from
        // MediaLibrary's GROUP BY answer.
        waitFor(() -> texts(root.findViewById(R.id.rv_album)).containsAll(Arrays.asList("全部图片", "共3张", "Camera", "共2张", "Screenshots", "共1张")));
        clickText(root.findViewById(R.id.rv_album), "Screenshots");
        // Two items: Screenshots' one image plus the camera tile.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // Child 1 is the image, after the camera tile; its image view opens the preview, while its
        // check view picks it.
        grid.getChildAt(1).findViewById(R.id.item_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.getChildFragmentManager().getFragments().get(0) instanceof PreviewFragment);
        // Tapping the preview's view closes it, leaving no child fragment.
        root.findViewById(R.id.pv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.getChildFragmentManager().getFragments().isEmpty());

        grid.getChildAt(1).findViewById(R.id.item_cv).performClick();
        // Checking one image moves the counter to 1/9.
        assertEquals("完成(1/9)", text(root, R.id.tv_done));
        root.findViewById(R.id.tv_done).performClick();
        ShadowLooper.idleMainLooper();
        // Two items on the post screen: the picked photo and the add tile.
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------------------------------------------------

    /** The device's media library for the picker. */
    static void prepare() throws Exception {
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /** Closes the screens a test opened, so that none of them hears the next test's broadcasts. */
    static void closeScreens() {
        // Walks backwards, so screens opened later are torn down before those that started them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Follows the lifecycle order pause, stop, destroy, as a real finish would.
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup runs create, start and resume, and the controller is kept so closeScreens can
        // destroy the screen later.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A screen to start the forum's screens from, as the lists that start them do. */
    static Activity host() {
        // A plain Activity is enough to start another screen from; it is kept in opened like any
        // other.
        return open(Activity.class, null);
    }

    static Intent boardIntent(int id, String name) {
        Module module = new Module();
        module.setModuleId(id);
        module.setModuleName(name);
        // launch only records the start; nextStarted takes that intent so the caller can open the
        // board with the exact extras launch put in.
        ForumActivity.launch(host(), module);
        return nextStarted(ForumActivity.class);
    }

    /** The post's page as a list row opens it; the body page is taken as loaded, then its comments come. */
    static ForumDetailActivity openDetail(long postId) throws Exception {
        // The post is fetched as the list row would pass it, then the recorded start intent is
        // opened.
        ForumDetailActivity.start(host(), ForumRepository.getInstance().getPostInfo(postId).blockingFirst(), false);
        ForumDetailActivity detail = open(ForumDetailActivity.class, nextStarted(ForumDetailActivity.class));
        WebView web = detail.findViewById(R.id.web);
        // The body page is loaded from the post's body URL on the stub server.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/postBody.php?postId=" + postId));
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand to let the
        // screen go on to load comments.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Idles 500 ms of main-looper time so work the screen posts after the page finishes can
        // run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Either commenter's name shows once comments are bound; posts 1002 and 1003 show
        // different ones.
        waitFor(() -> find(detail.getWindow().getDecorView(), "球迷小王") != null || find(detail.getWindow().getDecorView(), "老李看球") != null);
        return detail;
    }

    static CommentDetailActivity openReplies(long postId, long commentId) throws Exception {
        // Only the matching comment is started; if none matches, nothing is started and
        // nextStarted's null check fails.
        for (PostComment c : ForumRepository.getInstance().getPostDetail(postId, 1).blockingFirst().getCmts()) {
            if (c.getId() == commentId) {
                CommentDetailActivity.start(host(), postId, c);
            }
        }
        CommentDetailActivity replies = open(CommentDetailActivity.class, nextStarted(CommentDetailActivity.class));
        // Any line in the reply format means the replies have been bound.
        waitFor(() -> contains(replies, "：回复 "));
        return replies;
    }

    static PickerFragment picker(FragmentActivity host) {
        // Idling first lets a pending fragment transaction commit, so the tag lookup finds the
        // picker; the result is null if none is shown.
        ShadowLooper.idleMainLooper();
        return (PickerFragment) host.getSupportFragmentManager().findFragmentByTag(PickerFragment.class.getSimpleName());
    }

    /** In the open picker, checks the grid's images at the given indexes (after the camera tile) and confirms. */
    static void pick(FragmentActivity host, int... indexes) throws Exception {
        check(host, indexes);
        // The done button hands the checked images back to the host screen.
        picker(host).getView().findViewById(R.id.tv_done).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void check(FragmentActivity host, int... indexes) throws Exception {
        RecyclerView grid = picker(host).getView().findViewById(R.id.rv_image);
        // More than one item means images are bound beyond the camera tile at position 0.
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        for (int i : indexes) {
            // Image i sits at adapter position i + 1 because the camera tile comes first;
            // scrolling there makes its holder exist.
            grid.scrollToPosition(i + 1);
            // The holder appears only after layout, so it is polled before being tapped.
            waitFor(() -> grid.findViewHolderForAdapterPosition(i + 1) != null);
            grid.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.item_cv).performClick();
        }
    }

    /** Puts count PNG files of an album folder into the media library, as the device's scanner would. */
    static void addImages(String album, int count) throws Exception {
        // Files go under the cache dir in DCIM/<album>, so the folder name becomes the album
        // MediaLibrary reports.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + album);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, album + i + ".png");
            // Writes a real 40 by 30 PNG, so the app can decode and compress it.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // The size is read after writing, so it is the file's real length.
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            // The insert goes through the content resolver to MediaLibrary, which fills in id and
            // bucket.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    static Intent nextStarted(Class<?> activity) {
        // getNextStartedActivity takes the oldest recorded start off the queue, so each call moves
        // past one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent means nothing was started.
        assertNotNull(intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen a route led to (ARouter starts it once its interceptors have run). */
    static Intent routed() throws Exception {
        // peek does not consume, so polling can wait until routing has started the screen; the
        // next line then takes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static PostGroup post(List<PostGroup> posts, long id) {
        for (PostGroup p : posts) {
            if (p.getId() == id) {
                return p;
            }
        }
        return null;
    }

    /**
     * Substring match, so a reply line can be found by part of its text.
     */
    static boolean contains(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The shown TextViews' texts under root, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Hidden views are skipped, so texts in collapsed or off-screen parts do not count.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown TextView under root with this text, or null. */
    static View find(View v, String text) {
        // Depth first with exact equality; the first match in layout order wins.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, or its nearest ancestor that takes taps. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs from the text view until reaching a view with a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets the posted work of the click, such as starting a screen or opening a dialog, run
        // before the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    /** The list row holding this view. */
    static View row(View v) {
        // Climbs until the parent is a RecyclerView, so v must sit inside one.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Stands in for the device's media library (MediaStore's images table): rows the test adds and the app inserts,
     * answering the picker's queries (by album, by path, by id, one row per album for GROUP BY), newest first.
     */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Rows in insertion order; a row's _ID is its position plus one.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
            // Assigned before adding, so the first row gets id 1 and the id matches the URI
            // returned below.
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1L);
            // Images in the same folder share a bucket id derived from the lowercased folder path,
            // so one album maps to one id.
            row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(Math.abs(file.getParent().toLowerCase().hashCode())));
            // The album name is the folder's name, such as Camera from addImages.
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the images table is answered; any other URI gets null.
            if (!uri.getPath().startsWith("/external/images/media")) {
                return null;
            }
            String where = selection == null ? "" : selection;
            // The bucket filter is read out of the selection text, as the picker writes it inline
            // rather than as an argument.
            Matcher bucket = Pattern.compile("bucket_id=(\\d+)").matcher(where);
            String bucketId = bucket.find() ? bucket.group(1) : null;
            Set<String> buckets = new HashSet<>();
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walks from the newest row back, so results come newest first whatever the sort order
            // says.
            for (int i = rows.size() - 1; i >= 0; i--) {
                ContentValues row = rows.get(i);
                // A numeric last path segment selects one row by id; _data=? matches the path in
                // args[0]; a bucket id keeps one album; GROUP BY keeps only the first row seen per
                // bucket, as the set rejects repeats. With Camera0, Camera1 and Screenshots0
                // inserted in that order, GROUP BY yields Screenshots0 then Camera1.
                if ((uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(row.getAsString(MediaStore.MediaColumns._ID)))
                        || (where.contains("_data=?") && !args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)))
                        || (bucketId != null && !bucketId.equals(row.getAsString(MediaStore.Images.Media.BUCKET_ID)))
                        || (where.contains("GROUP BY") && !buckets.add(row.getAsString(MediaStore.Images.Media.BUCKET_ID)))) {
                    continue;
                }
                // Each projected column is copied from the row; a column the row lacks gives null.
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = row.get(projection[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
