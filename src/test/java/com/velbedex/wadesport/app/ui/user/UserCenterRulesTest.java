/*
 * Drives the personal centre's setting screens under Robolectric and checks the exact message each
 * rule produces. setUp resets the backend, logs the demo user in and builds the home screen before
 * every test. Each test opens a setting fragment through UserCenterJobsTest.setting, fills its
 * fields, taps a button and checks the toast. Checks made on the device are read right after the
 * tap through clickShows, while refusals from the backend go through toastIs. After each refusal
 * the test asserts that the fragment or activity is still showing, so a refused call must leave
 * the screen open.
 */
package com.velbedex.wadesport.app.ui.user;

import static com.velbedex.wadesport.app.ui.user.UserCenterJobsTest.field;
import static com.velbedex.wadesport.app.ui.user.UserCenterJobsTest.requestCode;
import static com.velbedex.wadesport.app.ui.user.UserCenterJobsTest.text;
import static com.velbedex.wadesport.app.ui.user.UserCenterJobsTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/**
 * The personal centre's checks and refusals: each validation message, the code countdown that
 * starts again, and calls the stand-in refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterRulesTest {

    /**
     * A new home activity is built for every test, after the backend reset and login, so no test
     * sees another's screen state.
     */
    private UserHomeActivity home;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        TestSupport.loginDemo();
        home = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class)).setup().get();
        // Waits for the demo user's nickname to appear, so later taps act on a screen whose
        // profile has already loaded.
        TestSupport.waitFor("profile", () -> "演示用户".equals(text(home, R.id.tv_username)));
    }

    @After
    public void tearDown() {
        // Puts the PayTask answer back to unpaid, so the paid answer set in the recharge test
        // cannot reach later tests.
        PayTask.answerPaidForTest(false);
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** The toast a tap shows at once (a check on the device, no call). */
    static void clickShows(Fragment fragment, int id, String message) {
        // Clearing earlier toasts means only a toast raised by this tap is compared; if the tap
        // shows none, the latest text is null and the assertion fails.
        ShadowToast.reset();
        click(fragment, id);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileChecksNumberAndCodeAndTheStandInRefusesATakenNumber() {
        Fragment phone = UserCenterJobsTest.setting(home, 1, ChangePhoneNumberFragment.class);
        clickShows(phone, R.id.textview_captcha, "请输入手机号码");
        // Five digits fail the format rule, so the code request now gives the format message
        // instead of the empty one.
        field(phone, R.id.member_id).mEditText.setText("12345");
        clickShows(phone, R.id.textview_captcha, "请输入正确的手机号码");
        // The submit button reports the missing code while the short number is still in the field.
        clickShows(phone, R.id.change_phone_subimt, "请输入验证码");

        // The test expects this number to be registered already in the freshly reset store, so the
        // backend refuses the change.
        String code = requestCode(phone, R.id.member_id, R.id.textview_captcha, "13800000001");
        field(phone, R.id.captcha_id).mEditText.setText(code);
        click(phone, R.id.change_phone_subimt);
        toastIs("该手机号已注册");
        assertTrue(phone.isAdded());
    }

    @Test
    public void passwordChecksEveryFieldAndTheStandInRefusesDifferentPasswords() {
        Fragment password = UserCenterJobsTest.setting(home, 2, ChangePasswordFragment.class);
        clickShows(password, R.id.pwd_textview_captcha, "请输入手机号码");
        clickShows(password, R.id.pwd_subimt, "请输入手机号码");
        // This number has eleven digits but starts with 2, so both buttons refuse it on the format
        // rule.
        field(password, R.id.chage_member_id).mEditText.setText("23800000000");
        clickShows(password, R.id.pwd_textview_captcha, "请输入正确的手机号码");
        clickShows(password, R.id.pwd_subimt, "请输入正确的手机号码");

        // The code is requested for the demo account's own number, because the password change
        // names the logged-in account's mobile.
        String code = requestCode(password, R.id.chage_member_id, R.id.pwd_textview_captcha, TestSupport.DEMO_MOBILE);
        clickShows(password, R.id.pwd_subimt, "请输入验证码");
        field(password, R.id.chage_yangzhengma).mEditText.setText(code);
        clickShows(password, R.id.pwd_subimt, "请输入密码");
        field(password, R.id.chage_pwd).mEditText.setText("654321");
        clickShows(password, R.id.pwd_subimt, "请输入确认密码");
        // 654320 differs from 654321 only in its last digit, so every device check passes and the
        // mismatch is left for the backend to refuse.
        field(password, R.id.chage_querenpwd).mEditText.setText("654320");
        click(password, R.id.pwd_subimt);
        toastIs("两次输入的密码不一致");
        assertTrue(password.isAdded());
    }

    /** After a countdown has run out, a second code request counts down from 59 again. */
    static void countdownStartsAgain(Fragment fragment, int mobileId, int captchaId) {
        TextView captcha = (TextView) fragment.getView().findViewById(captchaId);
        requestCode(fragment, mobileId, captchaId, TestSupport.DEMO_MOBILE);
        // Sixty-one seconds of main-looper time carry a countdown from 59 past zero, which resets
        // the label and makes the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重获验证码", captcha.getText().toString());
        assertTrue(captcha.isClickable());
        requestCode(fragment, mobileId, captchaId, TestSupport.DEMO_MOBILE);
    }

    @Test
    public void codeCountdownStartsAgainOnTheNextRequest() {
        countdownStartsAgain(UserCenterJobsTest.setting(home, 1, ChangePhoneNumberFragment.class),
                R.id.member_id, R.id.textview_captcha);
        // Going back closes the phone fragment, so the password setting can be opened from the
        // same home screen.
        home.onBackPressed();
        countdownStartsAgain(UserCenterJobsTest.setting(home, 2, ChangePasswordFragment.class),
                R.id.chage_member_id, R.id.pwd_textview_captcha);
    }

    @Test
    public void nicknameIgnoresAnEmptyFieldAndShowsTheRefusalOfAStaleSession() {
        ChangeNickNameFragment nick = (ChangeNickNameFragment) UserCenterJobsTest.setting(home, 0, ChangeNickNameFragment.class);
        ((EditText) nick.getView().findViewById(R.id.crossedittext)).setText("");
        ShadowToast.reset();
        // With an empty field the right button sends nothing, so even after the looper idles there
        // is no toast and the fragment stays.
        nick.getNavbar().mRightButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(nick.isAdded());

        // the stand-in reseeded: the session's safetyCode is no longer valid
        BackendServer.reset();
        ((EditText) nick.getView().findViewById(R.id.crossedittext)).setText("新昵称");
        // The reset store no longer accepts the session's safetyCode, so auth turns down the
        // nickname change with the bad-user message.
        nick.getNavbar().mRightButton.performClick();
        toastIs("用户信息校验失败,请重新登录");
        assertTrue(nick.isAdded());
    }

    @Test
    public void leavingBeforeTheAnswerKeepsTheAppRunning() {
        Fragment nick = UserCenterJobsTest.setting(home, 0, ChangeNickNameFragment.class);
        ((EditText) nick.getView().findViewById(R.id.crossedittext)).setText("新昵称");
        ((ChangeNickNameFragment) nick).getNavbar().mRightButton.performClick();
        // Back is pressed before the answer arrives, so the success toast has to be shown after
        // the fragment has gone, and the app must not fail.
        home.onBackPressed();
        toastIs("修改用户名成功");
        Fragment feedback = UserCenterJobsTest.setting(home, 4, FeedBackFragment.class);
        ((EditText) feedback.getView().findViewById(R.id.ed_feed_content)).setText("希望增加停车位");
        click(feedback, R.id.feed_back_subimt);
        home.onBackPressed();
        toastIs("提交反馈成功");
    }

    @Test
    public void feedbackNeedsContent() {
        Fragment feedback = UserCenterJobsTest.setting(home, 4, FeedBackFragment.class);
        ((EditText) feedback.getView().findViewById(R.id.ed_feed_content)).setText("   ");
        clickShows(feedback, R.id.feed_back_subimt, "请输入反馈内容");
        assertTrue(feedback.isAdded());
    }

    @Test
    public void rechargeNeedsAWholeAmountAndShowsARefusedRecord() {
        QudouRechargeActivity recharge = Robolectric.buildActivity(QudouRechargeActivity.class,
                new Intent(home, QudouRechargeActivity.class)).setup().get();
        EditText amount = (EditText) recharge.findViewById(R.id.ed_recharge);
        View pay = recharge.findViewById(R.id.bt_recharge);
        pay.performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // Zero is turned down with the whole-number message, not the empty-amount one, and so is
        // 1.5.
        amount.setText("0");
        pay.performClick();
        assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
        amount.setText("1.5");
        pay.performClick();
        assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());

        // paid, but the stand-in refuses to record it for a stale session
        PayTask.answerPaidForTest(true);
        // With PayTask answering paid, the tap goes on to record the recharge, which the reset
        // store refuses; the activity must stay open.
        BackendServer.reset();
        amount.setText("100");
        pay.performClick();
        toastIs("用户信息校验失败,请重新登录");
        assertFalse(recharge.isFinishing());
    }
}
