/*
 * Runs the personal centre's jobs from a UserHomeActivity opened for the demo user after the
 * backend is reset, through the real screens and fragments. The settings list's rows open
 * fragments by position (0 nickname, 1 mobile, 2 password, 3 about, 4 feedback), and setting finds
 * each one by its class-name tag. The left tab shows a second list whose rows open my orders and
 * my account. requestCode reads an SMS code from BackendServer once the screen's countdown has
 * started, and addRecharge posts recharges straight to the backend.
 */
package com.velbedex.wadesport.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.llc.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.ui.home.HomeMainActivity;
import com.velbedex.wadesport.app.ui.order.MyOrderActivity;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.view.widget.PPEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

import backend.BackendServer;

/**
 * The personal centre's jobs, each from UserHomeActivity (opened as the home menu's 个人中心 opens it)
 * through the real screens and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    /**
     * Kept so one test can recreate the centre and send a result to the new instance.
     */
    private ActivityController<UserHomeActivity> controller;
    private UserHomeActivity home;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        TestSupport.loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class);
        controller = Robolectric.buildActivity(UserHomeActivity.class, intent).setup();
        home = controller.get();
        // Blocks until the profile request has answered, so each test starts with the demo user's
        // name on screen.
        TestSupport.waitFor("profile", () -> "演示用户".equals(text(home, R.id.tv_username)));
    }

    @After
    public void tearDown() {
        // Puts back the unpaid answer that the recharge test switches to paid.
        PayTask.answerPaidForTest(false);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toastIs(String what) {
        TestSupport.waitFor(what, () -> what.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a row of the settings list (the tab shown at first). */
    Fragment setting(int position, Class<? extends Fragment> screen) {
        return setting(home, position, screen);
    }

    static Fragment setting(UserHomeActivity home, int position, Class<? extends Fragment> screen) {
        ListView list = (ListView) home.findViewById(R.id.user_home_listview2);
        // performItemClick needs the row's view, so only rows already laid out as children can be
        // tapped; idle then runs the fragment transaction before the lookup by class name.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(screen.getName());
        assertNotNull(fragment);
        return fragment;
    }

    static PPEditText field(Fragment fragment, int id) {
        return (PPEditText) fragment.getView().findViewById(id);
    }

    /** Requests an SMS code for the mobile typed in the field and returns it. */
    static String requestCode(Fragment fragment, int mobileId, int captchaId, String mobile) {
        field(fragment, mobileId).mEditText.setText(mobile);
        TextView captcha = (TextView) fragment.getView().findViewById(captchaId);
        ShadowToast.reset();
        captcha.performClick();
        toastIs("发送验证码成功");
        // Advances the main looper clock by one second, after which the button reads 59 and can't
        // be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", captcha.getText().toString());
        assertFalse(captcha.isClickable());
        // The code is read from the backend for the same mobile the request was made for.
        return BackendServer.codeFor(mobile);
    }

    static String rowContent(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.user_home_item_content)).getText().toString();
    }

    @Test
    public void centreShowsProfileTabsAvatarUploadAndLogout() {
        ListView settings = (ListView) home.findViewById(R.id.user_home_listview2);
        ListView mine = (ListView) home.findViewById(R.id.user_home_listview1);
        assertEquals("演示用户", rowContent(settings, 0));
        assertEquals(TestSupport.DEMO_MOBILE, rowContent(settings, 1));
        // The second list stays hidden until the left tab is tapped.
        assertEquals(View.GONE, mine.getVisibility());

        home.findViewById(R.id.user_llo_left).performClick();
        idle();
        assertEquals(View.VISIBLE, mine.getVisibility());
        // Row 1 of that list shows the demo balance of 500.00.
        assertEquals("￥500.00", ((TextView) mine.getChildAt(1).findViewById(R.id.user_home_item_detail)).getText().toString());
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        assertEquals(MyAccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the avatar: pick from the gallery, crop, upload to the stand-in
        home.findViewById(R.id.user_home_photo).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(0);
        // Item 0 of the picker starts the gallery pick; answering it with a content Uri makes the
        // centre start the crop.
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8x8 bitmap in the crop result's data extra is enough to be uploaded and answered with
        // the success toast.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        toastIs("更新图像成功");

        // 拍照: the camera writes through its output Uri; that picture is cropped, uploaded and shown
        ShadowToast.reset();
        // Clearing the memory cache means the avatar wait below can only be met by an image loaded
        // after this upload.
        ImageLoader.getInstance().getMemoryCache().clear();
        home.findViewById(R.id.user_home_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        TestSupport.takePicture(camera);
        // The data is null because the camera's picture is only in the file at its output Uri,
        // which the crop intent's data then points at.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(home).getNextStartedActivityForResult().intent;
        Bitmap shot = BitmapFactory.decodeFile(crop.getData().getPath());
        assertNotNull(shot);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        toastIs("更新图像成功");
        // Passes once a cache key contains the avatar path, which shows the centre loaded the new
        // avatar.
        TestSupport.waitFor("new avatar", () -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(key -> key.contains("/img/avatar_1_")));

        home.findViewById(R.id.login_finish).performClick();
        // Logging out clears the session's login flag, closes the centre and opens the home
        // screen.
        assertFalse(Session.getKeyIslogin());
        assertTrue(home.isFinishing());
        assertEquals(HomeMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledCameraStartsNoCropAndARecreatedCentreCropsTheTakenPhoto() throws Exception {
        home.findViewById(R.id.user_home_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled capture must not start a crop.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // the centre is recreated (e.g. rotated) while the camera takes its time
        TestSupport.takePicture(camera.intent);
        Thread.sleep(1000);
        // recreate returns a new instance. The camera result goes to it with the camera's request
        // code and no data, and the crop it starts must point at the same output path, so that
        // path survives the recreation.
        home = controller.recreate().get();
        shadowOf(home).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.getPath(), shadowOf(home).getNextStartedActivityForResult().intent.getData().getPath());
    }

    @Test
    public void nicknameIsSavedAndShown() {
        Fragment nick = setting(0, ChangeNickNameFragment.class);
        EditText field = (EditText) nick.getView().findViewById(R.id.crossedittext);
        assertEquals("演示用户", field.getText().toString());
        // The cross button empties the field before the new name is typed.
        nick.getView().findViewById(R.id.crossImageView).performClick();
        assertEquals("", field.getText().toString());
        field.setText("新昵称");
        ((ChangeNickNameFragment) nick).getNavbar().mRightButton.performClick();
        toastIs("修改用户名成功");
        // Saving closes the fragment; the header and settings row 0 show the new name once the
        // profile has reloaded.
        assertFalse(nick.isAdded());
        TestSupport.waitFor("profile shows the nickname", () -> "新昵称".equals(text(home, R.id.tv_username)));
        assertEquals("新昵称", rowContent((ListView) home.findViewById(R.id.user_home_listview2), 0));
    }

    @Test
    public void mobileIsChangedAndUsedByTheNextLogin() {
        Fragment phone = setting(1, ChangePhoneNumberFragment.class);
        // The code is requested for the new number, the one the change is checked against.
        String code = requestCode(phone, R.id.member_id, R.id.textview_captcha, "13900000009");
        field(phone, R.id.captcha_id).mEditText.setText(code);
        phone.getView().findViewById(R.id.change_phone_subimt).performClick();
        toastIs("修改手机号成功");
        assertFalse(phone.isAdded());

        // Clearing the session and logging in with the new number checks that the backend stored
        // it.
        Session.clearUp();
        TestSupport.login("13900000009", TestSupport.DEMO_PWD);
        assertEquals("13900000009", Session.getKeyMobileString());
    }

    @Test
    public void passwordIsChangedAndUsedByTheNextLogin() {
        Fragment password = setting(2, ChangePasswordFragment.class);
        // Here the code goes to the current demo mobile; the new password is typed twice, once as
        // its confirmation.
        String code = requestCode(password, R.id.chage_member_id, R.id.pwd_textview_captcha, TestSupport.DEMO_MOBILE);
        field(password, R.id.chage_yangzhengma).mEditText.setText(code);
        field(password, R.id.chage_pwd).mEditText.setText("654321");
        field(password, R.id.chage_querenpwd).mEditText.setText("654321");
        password.getView().findViewById(R.id.pwd_subimt).performClick();
        toastIs("修改密码成功");
        assertFalse(password.isAdded());

        // A fresh login with the new password follows.
        Session.clearUp();
        TestSupport.login(TestSupport.DEMO_MOBILE, "654321");
    }

    @Test
    public void aboutShowsPageVersionAndChecksForUpdates() {
        Fragment about = setting(3, AboutFragment.class);
        // Opening about also checks the version; while the installed version is not older, it only
        // toasts.
        toastIs("您已经是最新版本了");
        assertEquals("v1.0", ((TextView) about.getView().findViewById(R.id.tv_version_number)).getText().toString());
        WebView page = (WebView) about.getView().findViewById(R.id.webview);
        // The page is loaded from the base URL with the os query.
        assertEquals(Config.BASE_URL + "AboutUs/getAboutUs?os=android", shadowOf(page).getLastLoadedUrl());
        home.onBackPressed();
        idle();

        // an older app (versionCode 0) than the stand-in's ver_num 1 is offered the update
        PackageInfo installed = shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName());
        // The package info is changed in place, so the next version check in this test sees
        // versionCode 0.
        installed.versionCode = 0;
        setting(3, AboutFragment.class);
        TestSupport.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 场地预订更流畅\n2. 修复已知问题", shadowOf(update).getMessage().toString());
        // The update dialog's positive button starts a view intent for the download URL.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Config.BASE_URL + "download/wadesport.apk", browser.getDataString());
    }

    @Test
    public void leavingAboutBeforeTheVersionAnswerKeepsTheAppRunning() throws Exception {
        PackageInfo installed = shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName());
        installed.versionCode = 0;
        ListView settings = (ListView) home.findViewById(R.id.user_home_listview2);
        settings.performItemClick(settings.getChildAt(3), 3, 3);
        // Runs the transaction at once, so the fragment instance can be taken before back removes
        // it.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment left = home.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getName());
        home.onBackPressed();
        setting(3, AboutFragment.class);
        // A second about screen is opened and its dialog awaited while the first one's request may
        // still be out.
        TestSupport.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // the left screen's answer is awaited too, so that it can't come in the next test
        Field answer = AboutFragment.class.getDeclaredField("mAppVersionInfo");
        answer.setAccessible(true);
        TestSupport.waitFor("the left screen's answer", () -> {
            try {
                return answer.get(left) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void feedbackListsEarlierOnesAndIsSubmitted() {
        Fragment feedback = setting(4, FeedBackFragment.class);
        ListView earlier = (ListView) feedback.getView().findViewById(R.id.feedback_lv);
        TestSupport.waitFor("earlier feedback", () -> earlier.getAdapter() != null);
        // Row 0 of the earlier feedback holds its own nested list of replies, read through that
        // list's adapter.
        View first = earlier.getAdapter().getView(0, null, earlier);
        assertEquals("希望增加更多夜场时段。", ((TextView) first.findViewById(R.id.tv_wenti)).getText().toString());
        ListView replies = (ListView) first.findViewById(R.id.feedback_reply_lv);
        View reply = replies.getAdapter().getView(0, null, replies);
        assertEquals("感谢您的建议，我们正在与场馆协商增加夜场。", ((TextView) reply.findViewById(R.id.tv_huida)).getText().toString());

        ((EditText) feedback.getView().findViewById(R.id.ed_feed_content)).setText("希望增加停车位");
        // The counter shows the typed length over 100: the seven characters typed give 7/100.
        assertEquals("7/100", ((TextView) feedback.getView().findViewById(R.id.tv_character_size)).getText().toString());
        feedback.getView().findViewById(R.id.feed_back_subimt).performClick();
        toastIs("提交反馈成功");
        assertFalse(feedback.isAdded());
    }

    /** My account as the centre's 我的账户 row opens it. */
    MyAccountActivity openAccount() {
        home.findViewById(R.id.user_llo_left).performClick();
        ListView mine = (ListView) home.findViewById(R.id.user_home_listview1);
        idle();
        // Row 1 is tapped only after idle has shown the list; the started intent is then built
        // into the account screen.
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
    }

    @Test
    public void accountShowsBalanceAndOpensRechargeAndRecords() {
        MyAccountActivity account = openAccount();
        TestSupport.waitFor("balance", () -> "500.00".equals(text(account, R.id.tv_overall_balance)));
        account.findViewById(R.id.qudou_recharge).performClick();
        assertEquals(QudouRechargeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.qudou_record).performClick();
        assertEquals(QudouRechargeRecordListActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargePaysThroughAlipayAndAddsToTheBalance() {
        // Built from its own controller, so the test can later pause and resume it to reload the
        // balance.
        ActivityController<MyAccountActivity> accountController = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(home, MyAccountActivity.class)).setup();
        MyAccountActivity account = accountController.get();
        account.findViewById(R.id.qudou_recharge).performClick();
        QudouRechargeActivity recharge = Robolectric.buildActivity(QudouRechargeActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        assertEquals(TestSupport.DEMO_MOBILE, text(recharge, R.id.tv_recharge_user));
        GridView presets = (GridView) recharge.findViewById(R.id.gridview_recharge);
        // Preset 1 fills the amount field with 200.
        presets.performItemClick(presets.getChildAt(1), 1, 0);
        assertEquals("200", text(recharge, R.id.ed_recharge));

        recharge.findViewById(R.id.bt_recharge).performClick();
        // Without the paid answer the Alipay result is a failure: it toasts, and the screen stays
        // open.
        toastIs("支付失败");
        assertFalse(recharge.isFinishing());

        PayTask.answerPaidForTest(true);
        recharge.findViewById(R.id.bt_recharge).performClick();
        // 500.00 plus the 200 recharge gives the 700.00 that the toast shows and, after pause and
        // resume, the account shows too.
        toastIs("充值成功,当前余额700.00元");
        TestSupport.waitFor("recharge closes", recharge::isFinishing);
        accountController.pause().resume();
        TestSupport.waitFor("new balance", () -> "700.00".equals(text(account, R.id.tv_overall_balance)));
    }

    /** Records a paid recharge on the stand-in as the app's Recharge/addRecharge does. */
    static void addRecharge(int money) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(Config.BASE_URL + "Recharge/addRecharge").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("os=android&payType=2&money=" + money + "&uid=" + Session.getKeyIdString()
                + "&safetyCode=" + Session.getKeySafetycodeString()).getBytes(StandardCharsets.UTF_8));
        // Only the status code is checked; 200 means the backend took the recharge.
        assertEquals(200, post.getResponseCode());
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsArePagedRefreshedAndLoadedMore() throws Exception {
        // Nine recharges of 10 to 90 are added to the demo user's records, enough to need a second
        // page.
        for (int i = 1; i <= 9; i++) {
            addRecharge(i * 10);
        }
        MyAccountActivity account = openAccount();
        account.findViewById(R.id.qudou_record).performClick();
        QudouRechargeRecordListActivity records = Robolectric.buildActivity(QudouRechargeRecordListActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        XListView list = (XListView) records.findViewById(R.id.recharge_record_list);
        // the adapter counts the pull-down header and the load-more footer too
        TestSupport.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        // With header, ten rows and footer making 12, position 10 is the tenth row and position 11
        // the footer.
        View row = list.getAdapter().getView(10, null, list);
        assertEquals("200.00", rowText(row, R.id.tv_recharge_price));
        assertEquals("演示用户", rowText(row, R.id.tv_recharge_userName));
        assertEquals("微信支付", rowText(row, R.id.tv_recharge_payType));
        String date = rowText(row, R.id.tv_recharge_date);
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // getDayOfWeek runs from 1 for Monday to 7 for Sunday; % 7 turns Sunday into 0, which
        // indexes the string's first character. A Monday gives 1, the second character.
        int day = LocalDate.parse(date.substring(0, 10)).getDayOfWeek().getValue() % 7;
        assertEquals("周" + "日一二三四五六".charAt(day), rowText(row, R.id.tv_recharge_week));

        View footer = list.getAdapter().getView(11, null, list);
        // a load-more that fails (the session is gone) says why, and the next one asks for page 2 again
        Session.clearUp();
        footer.performClick();
        toastIs("请先登录");
        TestSupport.loginDemo();
        footer.performClick();
        // 13 means page 2 brought one more row, which sits at position 11 and pushes the footer to
        // 12.
        TestSupport.waitFor("second page", () -> list.getAdapter().getCount() == 13);
        row = list.getAdapter().getView(11, null, list);
        assertEquals("300.00", rowText(row, R.id.tv_recharge_price));
        assertEquals("支付宝", rowText(row, R.id.tv_recharge_payType));
        footer.performClick();
        // A third load-more finds nothing left and toasts that.
        toastIs("已经加载完毕");

        // scrolled back to the top, pulled down far enough and released: page 1 again
        list.scrollListBy(-1000);
        long t = SystemClock.uptimeMillis();
        // Down at y 0, a move to y 400 and up at y 400 pull the header down by 400 pixels; the
        // refresh reloads page 1, so the count goes back to 12.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        TestSupport.waitFor("refreshed", () -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void noRecordsShowsTheEmptyText() {
        // Logs the demo user out and logs in as 13800000001, whose record list is then opened
        // directly.
        home.findViewById(R.id.login_finish).performClick();
        TestSupport.login("13800000001", TestSupport.DEMO_PWD);
        QudouRechargeRecordListActivity records = Robolectric.buildActivity(QudouRechargeRecordListActivity.class,
                new Intent(home, QudouRechargeRecordListActivity.class)).setup().get();
        View empty = records.findViewById(R.id.tv_Temporarily_no_Data);
        TestSupport.waitFor("empty text", () -> empty.getVisibility() == View.VISIBLE);
        // The list is hidden while the empty text shows.
        assertEquals(View.GONE, records.findViewById(R.id.recharge_record_list).getVisibility());
    }
}
