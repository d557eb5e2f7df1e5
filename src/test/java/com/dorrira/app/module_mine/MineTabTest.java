/*
 * Exercises the mine tab of MainActivity and the screens it opens, through Robolectric against
 * StubServerRule's server. It covers login from the tab, the message lists, the settings changes
 * to nickname, phone, password, location and avatar, feedback, about and logout. Where it can,
 * each change is checked on the screen, in UserSession, and on the server by logging in again
 * through AccountApi with the expected credentials. The helpers share two fields: main, which
 * either the first test or loggedInTab builds, and setupScreen, which openSetup fills and resume()
 * drives. So mineTab needs main built first, and resume needs openSetup to have run.
 */
package com.dorrira.app.module_mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.bean.UserInfo;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.net.HttpClientManager;
import com.dorrira.app.lib_common.utils.AppInfoUtils;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.module_main.MainActivity;
import com.dorrira.app.module_mine.api.AccountApi;
import com.dorrira.app.module_mine.ui.AboutActivity;
import com.dorrira.app.module_mine.ui.ClipImageActivity;
import com.dorrira.app.module_mine.ui.FeedbackActivity;
import com.dorrira.app.module_mine.ui.MineFragment;
import com.dorrira.app.module_mine.ui.MsgActivity;
import com.dorrira.app.module_mine.ui.MsgDetailActivity;
import com.dorrira.app.module_mine.ui.SetupActivity;
import com.dorrira.app.module_mine.ui.account.ModifyNickNameActivity;
import com.dorrira.app.module_mine.ui.account.ModifyPhoneNumActivity;
import com.dorrira.app.module_mine.ui.account.ModifyPwdActivity;
import com.dorrira.app.module_mine.ui.account.PhoneNumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import static com.dorrira.app.StubServerRule.text;
import static com.dorrira.app.StubServerRule.login;
import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab in MainActivity and what it reaches: settings with the profile changes, messages,
 * feedback, about and logout, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Gives each test a fresh stub server, whose seeded account and recorded SMS codes the tests
     * read.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The activity the tab lives on; the logout test also delivers SetupActivity's result to it.
     */
    private MainActivity main;
    /**
     * Kept as a controller, not just the activity, so resume() can drive its lifecycle after a
     * child screen finishes.
     */
    private org.robolectric.android.controller.ActivityController<SetupActivity> setupScreen;

    @Test
    public void theTabSendsALoggedOutUserToLoginAndShowsTheUserAfterwards() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the four tabs switch: home first, then match and discover, then mine
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_match_tv).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_discover_tv).performClick();
        ShadowLooper.idleMainLooper();
        // After the discover tab is picked, the home and match fragments are hidden, not removed,
        // since they are still found by tag.
        for (String tab : new String[]{"tag_home", "tag_match"}) {
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(tab).isHidden());
        }
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tag_discover").isHidden());
        final Fragment mine = mineTab();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_discover").isHidden());
        // A logged-out tab shows the login/register label in place of a name.
        assertEquals("登录/注册", text(mine.getView(), R.id.nameTv));
        mine.getView().findViewById(R.id.headLayout).performClick();
        // The login screen is started for a result, so the tab reacts only when that result is
        // delivered.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhoneNumActivity.class.getName(), login.getComponent().getClassName());

        login(main);
        // The session is set first, then RESULT_OK is delivered, so the tab reloads as a logged-in
        // user.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        // The unread dot becomes visible once the tab's user data has loaded, which is the signal
        // that the name is ready too.
        waitFor(() -> mine.getView().findViewById(R.id.msgDotIv).getVisibility() == View.VISIBLE);
        assertEquals("球迷小王", text(mine.getView(), R.id.nameTv));

    }

    @Test
    public void messagesListByTypeAndAReplyOpensItsDiscussion() throws Exception {
        Fragment mine = loggedInTab();
        waitFor(() -> mine.getView().findViewById(R.id.msgDotIv).getVisibility() == View.VISIBLE);
        mine.getView().findViewById(R.id.msgLayout).performClick();
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The dot beside the replies row marks unread replies.
        assertEquals(View.VISIBLE, msg.findViewById(R.id.reply_me_iv).getVisibility());

        msg.findViewById(R.id.official_notice_layout).performClick();
        final MsgDetailActivity notices = Robolectric.buildActivity(MsgDetailActivity.class, shadowOf(msg).getNextStartedActivity()).setup().get();
        final RecyclerView noticeList = notices.findViewById(R.id.recylerView);
        // The rows bind asynchronously; the wait needs a laid-out child, not just an adapter.
        waitFor(() -> noticeList.getAdapter() != null && noticeList.getChildCount() > 0);
        assertEquals("体育推荐上线啦", text(noticeList.getChildAt(0), R.id.titleTv));

        msg.findViewById(R.id.reply_me_layout).performClick();
        // Opening the replies clears their dot at once, before the detail screen is built.
        assertEquals(View.GONE, msg.findViewById(R.id.reply_me_iv).getVisibility());
        final MsgDetailActivity replies = Robolectric.buildActivity(MsgDetailActivity.class, shadowOf(msg).getNextStartedActivity()).setup().get();
        final RecyclerView replyList = replies.findViewById(R.id.recylerView);
        waitFor(() -> replyList.getAdapter() != null && replyList.getChildCount() > 0);
        View reply = replyList.getChildAt(0);
        assertEquals("老李看球", text(reply, R.id.nameTv));
        assertEquals("同感，两队都很强。", text(reply, R.id.replyTv));
        reply.findViewById(R.id.rootLayout).performClick();
        Intent discussion = shadowOf(replies).getNextStartedActivityForResult().intent;
        // The discussion screen is matched by class name string, and it must get the comment ids
        // from the reply row.
        assertEquals("com.dorrira.app.module_news.ui.SecondaryDiscussActivity", discussion.getComponent().getClassName());
        assertEquals("7001", discussion.getStringExtra("comment_cid"));
        assertEquals("101", discussion.getStringExtra("comment_did"));
    }

    @Test
    public void theNicknameChangeIsStoredAndShown() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.userNameLayout).performClick();
        final ModifyNickNameActivity edit = Robolectric.buildActivity(ModifyNickNameActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.nickNameEt)).setText("看球的小王");
        edit.findViewById(R.id.saveBtn).performClick();
        // The screen finishes only after the server has accepted the change, so waiting on
        // isFinishing waits for the request.
        waitFor(edit::isFinishing);
        // Logging in again with the seeded password shows the name as the server now stores it.
        assertEquals("看球的小王", serverUser("123456").name);
        // The settings labels refresh only on a resume, as when the child screen closes.
        resume(setup);
        assertEquals("看球的小王", text(setup, R.id.userNameTv));
    }

    @Test
    public void thePhoneChangeChecksTheOldNumberThenBindsTheNewOne() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.phoneLayout).performClick();
        final ModifyPhoneNumActivity old = Robolectric.buildActivity(ModifyPhoneNumActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        // The first step shows the current number from the session and asks for a code sent to it.
        assertEquals("13800000000", text(old, R.id.phoneNumTv));
        old.findViewById(R.id.countDownTv).performClick();
        // The stub records each code it sends; the request is asynchronous, so the test waits for
        // it to appear.
        waitFor(() -> stub.server.smsCode("13800000000") != null);
        ((EditText) old.findViewById(R.id.verifyCodeEt)).setText(stub.server.smsCode("13800000000"));
        old.findViewById(R.id.nextBtn).performClick();
        // peek leaves the intent in place, so the next line can take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(old).peekNextStartedActivity() != null);

        final ModifyPhoneNumActivity bind = Robolectric.buildActivity(ModifyPhoneNumActivity.class,
                shadowOf(old).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.newPhoneEt)).setText("13612345678");
        bind.findViewById(R.id.countDownTv).performClick();
        waitFor(() -> stub.server.smsCode("13612345678") != null);
        ((EditText) bind.findViewById(R.id.verifyCodeEt)).setText(stub.server.smsCode("13612345678"));
        bind.findViewById(R.id.nextBtn).performClick();
        waitFor(bind::isFinishing);
        // Binding the new number closes the check step as well as the bind step.
        assertTrue(old.isFinishing());
        assertEquals("13612345678", UserSession.getPhoneNum());
        // The new number with the old password logs into the same account, id 10001, so the number
        // was moved, not a new user made.
        assertEquals("10001", loginOnServer("13612345678", "123456").id);
        resume(setup);
        assertEquals("13612345678", text(setup, R.id.phoneTv));
    }

    @Test
    public void thePasswordChangeIsStored() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.pwdLayout).performClick();
        final ModifyPwdActivity edit = Robolectric.buildActivity(ModifyPwdActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.oldPwdEt)).setText("12");
        // The clear button empties the old-password field.
        edit.findViewById(R.id.clearOldPwdLayout).performClick();
        assertEquals("", text(edit, R.id.oldPwdEt));
        ((EditText) edit.findViewById(R.id.oldPwdEt)).setText("123456");
        ((EditText) edit.findViewById(R.id.newPwdEt)).setText("abcdef");
        ((EditText) edit.findViewById(R.id.confirmPwdEt)).setText("abcdef");
        edit.findViewById(R.id.finishBtn).performClick();
        waitFor(edit::isFinishing);
        // The new password now logs the seeded phone into the same account.
        assertEquals("10001", serverUser("abcdef").id);
        assertEquals("abcdef", UserSession.getPwd());
        // the passwords travel in the request body, so no URL the app keeps holds them
        for (Iterator<String> urls = HttpClientManager.getInstance().getClient().cache().urls(); urls.hasNext(); ) {
            assertFalse(urls.next().contains("abcdef"));
        }
    }

    @Test
    public void theLocationPickedIsStoredAndShown() throws Exception {
        final SetupActivity setup = openSetup();
        setup.findViewById(R.id.locationLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        final String province = ((TextView) picker.findViewById(com.dorrira.app.lib_common.R.id.tv_current_province)).getText().toString();
        final String city = ((TextView) picker.findViewById(com.dorrira.app.lib_common.R.id.tv_current_city)).getText().toString();
        assertFalse("广东".equals(province));
        picker.findViewById(com.dorrira.app.lib_common.R.id.confirm_layout).performClick();
        // The location label is the province and the city joined by two spaces; the wait covers
        // the server round trip.
        waitFor(() -> (province + "  " + city).equals(text(setup, R.id.locationTv)));
        UserInfo user = serverUser("123456");
        assertEquals(province, user.province);
        assertEquals(city, user.city);
    }

    /**
     * NATIVE graphics mode gives real bitmap encoding and decoding, which the PNG written here and
     * the crop need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAvatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.headLayout).performClick();
        // The dialog's option is found by its visible text, since the test reaches it only through
        // the dialog's content view.
        clickText(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "从相册选择");
        Intent gallery = shadowOf(setup).getNextStartedActivityForResult().intent;
        // The gallery is opened through a chooser intent, started for a result.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 400 by 400 PNG in the cache dir stands as the picked image, delivered to the
            // settings screen as a file URI.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setup).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image goes to the crop screen before any upload.
        Intent crop = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());

        // The head directory is created before the crop screen starts, so the cropped file has
        // somewhere to go.
        new File(FileUtils.headDir).mkdirs();
        final ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.select_tv).performClick();
        waitFor(clip::isFinishing);
        // The crop screen returns the uploaded image's URL, which must match both the server's
        // stored image and the session.
        String url = shadowOf(clip).getResultIntent().getStringExtra("headUrl");
        assertEquals(url, serverUser("123456").image);
        assertEquals(url, UserSession.getHeaderImage());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.feedbackLayout).performClick();
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedbackEt)).setText("直播偶尔卡顿");
        // The counter shows characters typed over the 200 limit: six characters give 6/200.
        assertEquals("6/200", text(feedback, R.id.lengthTv));
        feedback.findViewById(R.id.rbOptimize).performClick();
        feedback.findViewById(R.id.commitBtn).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈已提交！", lastToast());
    }

    @Test
    public void anEmptyFeedbackAndATooShortNicknameAreRefused() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.feedbackLayout).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        feedback.findViewById(R.id.commitBtn).performClick();
        assertEquals("请输入您的问题！", lastToast());
        // A refused submit leaves the screen open.
        assertFalse(feedback.isFinishing());

        setup.findViewById(R.id.userNameLayout).performClick();
        ModifyNickNameActivity edit = Robolectric.buildActivity(ModifyNickNameActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.nickNameEt)).setText("王");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals("昵称不合法！", lastToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.aboutLayout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        // The version label ends with a space, a V and the app's version name.
        assertTrue(text(about, R.id.version_tv).endsWith(" V" + AppInfoUtils.getVersionName()));
    }

    @Test
    public void logoutReturnsTheTabToItsLoggedOutState() throws Exception {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.exitLayout).performClick();
        // Confirming the dialog's positive button logs out at once and finishes the settings
        // screen.
        ShadowDialog.getLatestDialog().findViewById(com.dorrira.app.lib_common.R.id.pos_tv).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertTrue(setup.isFinishing());
        // The activity's own finish does not hand its result back to main, so the test delivers
        // the cancel result by hand, and the tab then shows the logged-out label again.
        shadowOf(main).receiveResult(new Intent(main, SetupActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("登录/注册", text(mineTab().getView(), R.id.nameTv));
    }

    // ---------------------------------------------------------------------------------------------

    private Fragment mineTab() {
        // Clicking the mine tab and running the looper attaches the fragment, so it can be found
        // by its tag.
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_mine_tv).performClick();
        ShadowLooper.idleMainLooper();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("tag_mine");
        assertTrue(mine instanceof MineFragment);
        return mine;
    }

    private Fragment loggedInTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login happens before the tab is first shown, so the tab's first load is already
        // logged in.
        login(main);
        return mineTab();
    }

    /** The settings screen, from the mine tab's settings row. */
    private SetupActivity openSetup() {
        Fragment mine = loggedInTab();
        mine.getView().findViewById(R.id.setupLayout).performClick();
        // Settings is started for a result, which is how logout reports back to main.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        setupScreen = Robolectric.buildActivity(SetupActivity.class, started).setup();
        return setupScreen.get();
    }

    /** The seeded user as the server now has it (its login answer). */
    private static UserInfo serverUser(String password) {
        // Logs in as the seeded phone number with the given password; a wrong password gives no
        // matching user.
        return loginOnServer("13800000000", password);
    }

    private static UserInfo loginOnServer(String phone, String password) {
        // blockingFirst makes the call on the test thread and waits for the answer, and getData
        // unwraps the response body.
        return ApiClient.getInstance().create(AccountApi.class).loginByPhone(phone, password).blockingFirst().getData();
    }

    /** Back on the settings screen from the one it opened. */
    private void resume(SetupActivity setup) {
        // Pausing and resuming the kept controller mimics coming back from a child screen, so the
        // labels read after it are the refreshed ones.
        setupScreen.pause().resume();
    }

    private static void clickText(View root, String text) {
        // Walks the tree depth-first and clicks every TextView whose whole text equals the given
        // text, not only the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
