/*
 * Drives the account screens end to end under Robolectric against the stub server: the phone
 * screen that UserSession.requireLogin opens decides, after a server check, whether a number goes
 * to the password screen or the SMS-code screen. Each test reaches its screen through the helpers
 * at the bottom, which take the Intent the previous screen started and build the next Activity
 * from it, since Robolectric records starts instead of performing them. Server answers arrive off
 * the click, so each result is awaited with waitFor before it is asserted. SMS codes are read back
 * from stub.server, keyed by phone number.
 */
package com.dorrira.app.module_mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.module_mine.ui.account.LoginActivity;
import com.dorrira.app.module_mine.ui.account.PhoneNumActivity;
import com.dorrira.app.module_mine.ui.account.VerifyCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone login, registration by SMS code and password reset, reached through UserSession.requireLogin's
 * route, against the stub server (the SMS codes it issued are read as the phone would show them).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own StubServerRule and
     * stub.server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aSeededUserLogsInWithThePassword() throws Exception {
        // A number the server already knows, so the phone screen routes it to the password screen
        // rather than to registration.
        LoginActivity login = loginScreenFor("13800000000");
        type(login, R.id.pwdEt, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        // The login request answers asynchronously; asserting the session before it is set would
        // fail at random.
        waitFor(UserSession::isLoggedIn);
        assertEquals("10001", UserSession.getUserId());
        assertEquals("球迷小王", UserSession.getNickName());
        // A successful login closes the password screen; isFinishing is set as soon as finish() is
        // called.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        final LoginActivity login = loginScreenFor("13800000000");
        type(login, R.id.pwdEt, "000000");
        login.findViewById(R.id.loginBtn).performClick();
        // The refusal also arrives asynchronously, so the test waits for any toast and then checks
        // its text.
        waitFor(() -> lastToast() != null);
        assertEquals("密码错误", lastToast());
        assertFalse(UserSession.isLoggedIn());
        // On refusal the screen stays open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aBadPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
        PhoneNumActivity phone = phoneScreen();
        // Eleven digits, but starting with 2; the check is local, which is why the toast is
        // asserted with no waitFor.
        type(phone, R.id.phoneNumEt, "23800000000");
        phone.findViewById(R.id.nextBtn).performClick();
        assertEquals("手机号不合法！", lastToast());
        // No next screen was started, which shows the refusal came before the server was asked
        // whether the number is registered.
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void skipLeadsToTheMainWindowAndTheAgreementOpensItsPage() {
        PhoneNumActivity phone = phoneScreen();
        // The skip button goes straight to the main window without logging in.
        phone.findViewById(R.id.enterBtn).performClick();
        Intent skipped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dorrira.app.module_main.MainActivity", skipped.getComponent().getClassName());
        // The two starts are read in order; each getNextStartedActivity call removes the intent it
        // returns, so the second call sees only the agreement's.
        phone.findViewById(R.id.arguementTv).performClick();
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dorrira.app.module_news.ui.WebViewActivity", agreement.getComponent().getClassName());
        // The web page receives its content as a WebStatusInfo parcelable under "status_info";
        // only its title is checked here.
        assertEquals("用户协议", ((com.dorrira.app.lib_common.bean.WebStatusInfo) agreement.getParcelableExtra("status_info")).title);
    }

    @Test
    public void aNewPhoneRegistersWithTheCodeTheServerSentAndIsLoggedIn() throws Exception {
        // An unregistered number, so the phone screen sends it to the code screen and the server
        // issues a code for it.
        VerifyCodeActivity verify = codeScreenFor("13712345678");
        // Read back from the stub, as the phone would receive it by SMS.
        String code = stub.server.smsCode("13712345678");
        assertEquals(6, code.length());
        type(verify, R.id.verifyCodeEt, code);
        type(verify, R.id.pwdEt, "abc123");
        verify.findViewById(R.id.loginBtn).performClick();
        waitFor(UserSession::isLoggedIn);
        assertEquals("13712345678", UserSession.getPhoneNum());
        // The new account's default nickname ends in the number's last four digits: 13712345678
        // gives a name ending in 5678.
        assertEquals("球友5678", UserSession.getNickName());
    }

    @Test
    public void aCodeThatDoesNotMatchIsRefused() throws Exception {
        VerifyCodeActivity verify = codeScreenFor("13712345678");
        String code = stub.server.smsCode("13712345678");
        // Picks a wrong code that cannot collide: if the server's code is 111111 the test types
        // 222222, otherwise 111111.
        type(verify, R.id.verifyCodeEt, code.equals("111111") ? "222222" : "111111");
        type(verify, R.id.pwdEt, "abc123");
        verify.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> lastToast() != null);
        assertEquals("验证码错误", lastToast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void thePasswordIsResetWithAnSmsCode() throws Exception {
        LoginActivity login = loginScreenFor("13900000000");
        // The forgotten-password link opens the code screen for this number and asks the server to
        // send a code.
        login.findViewById(R.id.forgetPwdBtn).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        final VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, started).setup().get();
        // The code is requested asynchronously, so it may not exist on the stub yet when the
        // screen is built.
        waitFor(() -> stub.server.smsCode("13900000000") != null);
        type(verify, R.id.verifyCodeEt, stub.server.smsCode("13900000000"));
        type(verify, R.id.pwdEt, "newpwd9");
        verify.findViewById(R.id.loginBtn).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity that follows returns the
        // same one.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent back = shadowOf(verify).getNextStartedActivity();
        assertEquals(PhoneNumActivity.class.getName(), back.getComponent().getClassName());
        // After a reset the user is sent back to the phone screen with the number prefilled
        // through the "phoneNum" extra.
        assertEquals("13900000000", back.getStringExtra("phoneNum"));

        // the new password logs in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("phoneNum", "13900000000")).setup().get();
        // The password screen is built straight from a "phoneNum" extra, the same way the phone
        // screen starts it.
        type(again, R.id.pwdEt, "newpwd9");
        again.findViewById(R.id.loginBtn).performClick();
        waitFor(UserSession::isLoggedIn);
        // This seeded number belongs to a different user from 13800000000, which gives 10001.
        assertEquals("10002", UserSession.getUserId());
    }

    // ---------------------------------------------------------------------------------------------

    /** The phone login screen, as UserSession.requireLogin opens it. */
    private static PhoneNumActivity phoneScreen() {
        // requireLogin returns false while no one is logged in and starts the phone screen as a
        // side effect; that start is picked up below.
        assertFalse(UserSession.requireLogin());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() drives the Activity through create, start and resume, so its views exist and its
        // listeners are set.
        return Robolectric.buildActivity(PhoneNumActivity.class, started).setup().get();
    }

    /** A registered number typed into the phone screen leads to the password screen. */
    private static LoginActivity loginScreenFor(String number) throws Exception {
        final PhoneNumActivity phone = phoneScreen();
        type(phone, R.id.phoneNumEt, number);
        phone.findViewById(R.id.nextBtn).performClick();
        // Routing waits on the server's answer about the number, so the next start appears some
        // time after the click.
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent started = shadowOf(phone).getNextStartedActivity();
        // Fails the test early if a number expected to be registered was routed to registration
        // instead.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    /** A free number typed into the phone screen leads to the code screen (registration). */
    private VerifyCodeActivity codeScreenFor(String number) throws Exception {
        final PhoneNumActivity phone = phoneScreen();
        type(phone, R.id.phoneNumEt, number);
        phone.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent started = shadowOf(phone).getNextStartedActivity();
        // Same path as loginScreenFor, but asserts the registration branch.
        assertEquals(VerifyCodeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VerifyCodeActivity.class, started).setup().get();
    }

    /** Types key by key, as the phone field formats while typing. */
    private static void type(Activity activity, int id, String text) {
        // Each append is one edit, so the field's text-change listeners run once per character: an
        // eleven-digit number gives eleven edits, as real typing would.
        EditText field = activity.findViewById(id);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
