/*
 * Drives LoginActivity under Robolectric the way a user reaches it. setUp calls
 * TestSupport.freshBackend, builds HomeMainActivity, taps the second function-table entry while
 * logged out, confirms the dialog, and builds LoginActivity from the intent the home screen
 * started. The helpers type into PPEditText fields, click and drain the main looper, and poll for
 * toasts that only arrive after the HTTP answer. The tests check the order of the client-side
 * checks, the messages the server sends back, and what Session holds afterwards.
 */
package com.velbedex.wadesport.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.ui.home.HomeMainActivity;
import com.velbedex.wadesport.app.ui.user.ChangePasswordFragment;
import com.velbedex.wadesport.view.widget.PPEditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Login, registration and password recovery on LoginActivity opened the way the home
 * screen opens it, and the checks these jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Used both to request a code and to read that code back through BackendServer.codeFor, so
     * every use must be the same string.
     */
    private static final String NEW_MOBILE = "13912345678";

    /**
     * Kept as a controller, not an activity, so a test can pause and resume the home screen to
     * make it show the logged-in user.
     */
    private ActivityController<HomeMainActivity> home;
    private LoginActivity login;

    @Before
    public void setUp() {
        // Runs before any screen is built, so whatever it sets up is in place when the home and
        // login screens first load.
        TestSupport.freshBackend();
        home = Robolectric.buildActivity(HomeMainActivity.class).setup();
        login = openLogin(home.get());
    }

    /** 个人中心 while logged out, then 确定 in the dialog: the login screen the home screen starts */
    private static LoginActivity openLogin(HomeMainActivity home) {
        ((ListView) home.findViewById(R.id.functiontable)).performItemClick(null, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the work posted by the dialog click so that the startActivity call is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes and consumes the exact intent the home screen built, so LoginActivity gets the
        // same extras as in real navigation.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric only records started activities, so the login screen has to be built and set
        // up by hand.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Writes straight into the wrapped mEditText, which sets the text without focus or key events.
     */
    private void type(int id, String text) {
        ((PPEditText) login.findViewById(id)).mEditText.setText(text);
    }

    /**
     * Idling after the click lets handlers posted by it run, so the synchronous validation toasts
     * can be asserted right after a tap.
     */
    private void tap(int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls rather than asserting once, because server-driven toasts appear only after the network
     * reply; calling equals on the expected text copes with there being no toast yet.
     */
    private static void waitForToast(String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void logIn(String mobile, String pwd) {
        type(R.id.login_account, mobile);
        type(R.id.login_pwd, pwd);
        tap(R.id.login_subimt);
    }

    /**
     * The get-code label also shows the countdown, so its text is the number of seconds left while
     * a code is pending.
     */
    private String captchaText() {
        return ((TextView) login.findViewById(R.id.register_textview_captcha)).getText().toString();
    }

    @Test
    public void loginSavesTheSessionAndTheHomeHeaderShowsTheUser() {
        logIn(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PWD);
        // Only a successful login finishes the screen, so isFinishing marks that the server
        // accepted the credentials.
        TestSupport.waitFor("login", () -> login.isFinishing());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Session.getKeyIslogin());
        // The test relies on the home screen re-reading the session on resume; without the pause
        // and resume the header would keep its logged-out text.
        home.pause().resume();
        TestSupport.waitFor("header", () -> "演示用户".equals(
                ((TextView) home.get().findViewById(R.id.tv_user_nick)).getText().toString()));
    }

    @Test
    public void loginChecksAccountThenPassword() {
        // Both fields are empty: the account is checked first, and each missing field gets its own
        // toast without a request being sent.
        tap(R.id.login_subimt);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(R.id.login_account, TestSupport.DEMO_MOBILE);
        tap(R.id.login_subimt);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The toast text comes from the server's reply; the screen must stay open and Session must
        // stay logged out.
        logIn(TestSupport.DEMO_MOBILE, "654321");
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(Session.getKeyIslogin());
    }

    @Test
    public void registrationOpensLoginWhereTheNewAccountLogsIn() {
        // The right navbar button switches the screen to registration.
        tap(R.id.navbar_right_button);
        type(R.id.register_member_id, NEW_MOBILE);
        tap(R.id.register_textview_captcha);
        waitForToast("发送验证码成功");
        // One second on the main looper's clock moves the countdown by one tick, so the label goes
        // from its start to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", captchaText());
        // While counting down, the label is not clickable, so a second code can't be requested.
        assertFalse(login.findViewById(R.id.register_textview_captcha).isClickable());

        type(R.id.register_captcha_id, BackendServer.codeFor(NEW_MOBILE));
        type(R.id.register_nickname, "新用户");
        type(R.id.register_password, "abc123");
        type(R.id.register_confirm_password, "abc123");
        tap(R.id.register_subimt);
        TestSupport.waitFor("registered", () -> login.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // A successful registration finished this screen and started a fresh LoginActivity; that
        // intent is built here so the new account logs in on it.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        logIn(NEW_MOBILE, "abc123");
        TestSupport.waitFor("login", () -> login.isFinishing());
        assertEquals("新用户", Session.getKeyUsernickString());
    }

    @Test
    public void getCodeChecksTheMobileNumberAndTheCountdownEnds() {
        tap(R.id.navbar_right_button);
        tap(R.id.register_textview_captcha);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.register_member_id, "1391234");
        tap(R.id.register_textview_captcha);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Null proves that the seven-digit number was rejected on the client and never reached the
        // backend.
        assertNull(BackendServer.codeFor("1391234"));

        type(R.id.register_member_id, NEW_MOBILE);
        tap(R.id.register_textview_captcha);
        waitForToast("发送验证码成功");
        // 59 … 0, then the text can be tapped again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        // 62 seconds covers every tick with some margin; after the last tick the label shows the
        // retry text.
        assertEquals("重获验证码", captchaText());
        assertTrue(login.findViewById(R.id.register_textview_captcha).isClickable());
    }

    @Test
    public void registrationChecksEachFieldInOrderThenTheServerChecksTheCode() {
        tap(R.id.navbar_right_button);
        type(R.id.register_member_id, NEW_MOBILE);
        // The array order must match the order the screen checks the fields, because each pass
        // only fills the field whose message was just shown.
        int[] fields = {R.id.register_captcha_id, R.id.register_nickname, R.id.register_password,
                R.id.register_confirm_password};
        String[] messages = {"请输入验证码", "请输入昵称", "请输入密码", "请输入确认密码"};
        for (int i = 0; i < fields.length; i++) {
            tap(R.id.register_subimt);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // Password and confirmation both get "123456", so they match and the last submit gets
            // past every client check.
            type(fields[i], "123456");
        }
        // all filled, but no code was sent to this number
        tap(R.id.register_subimt);
        // The code field holds "123456" but no code was requested for this number, so the refusal
        // comes from the server.
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void recoveredPasswordWorksAtTheNextLogin() {
        // Opens ChangePasswordFragment over the login screen.
        tap(R.id.text_chagepwd);
        type(R.id.chage_member_id, TestSupport.DEMO_MOBILE);
        tap(R.id.pwd_textview_captcha);
        waitForToast("发送验证码成功");
        type(R.id.chage_yangzhengma, BackendServer.codeFor(TestSupport.DEMO_MOBILE));
        type(R.id.chage_pwd, "654321");
        type(R.id.chage_querenpwd, "654321");
        tap(R.id.pwd_subimt);
        waitForToast("修改密码成功");
        // back on the login screen
        shadowOf(Looper.getMainLooper()).idle();
        // A successful change pops the fragment; idling first lets that transaction complete.
        assertNull(login.getSupportFragmentManager().findFragmentByTag(ChangePasswordFragment.class.getName()));

        // The old password is no longer valid here; only the recovered one lets the login finish.
        logIn(TestSupport.DEMO_MOBILE, "654321");
        TestSupport.waitFor("login", () -> login.isFinishing());
        assertTrue(Session.getKeyIslogin());
    }
}
