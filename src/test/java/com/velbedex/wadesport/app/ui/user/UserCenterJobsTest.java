package com.velbedex.wadesport.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.ui.home.HomeMainActivity;
import com.velbedex.wadesport.app.ui.order.MyOrderActivity;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.velbedex.wadesport.view.widget.PPEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The personal centre's jobs, each from UserHomeActivity (opened as the home menu's 个人中心 opens it)
 * through the real screens and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    private ActivityController<UserHomeActivity> controller;
    private UserHomeActivity home;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        TestSupport.loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class);
        controller = Robolectric.buildActivity(UserHomeActivity.class, intent).setup();
        home = controller.get();
        TestSupport.waitFor("profile", () -> "演示用户".equals(text(home, R.id.tv_username)));
    }

    @After
    public void tearDown() {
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
        ListView list = (ListView) home.findViewById(R.id.user_home_listview2);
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
        captcha.performClick();
        toastIs("发送验证码成功");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("59", captcha.getText().toString());
        assertFalse(captcha.isClickable());
        return BackendServer.codeFor(mobile);
    }

    static String rowContent(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.user_home_item_content)).getText().toString();
    }

    @Test
    public void job1_centreShowsProfileTabsAvatarUploadAndLogout() {
        ListView settings = (ListView) home.findViewById(R.id.user_home_listview2);
        ListView mine = (ListView) home.findViewById(R.id.user_home_listview1);
        assertEquals("演示用户", rowContent(settings, 0));
        assertEquals(TestSupport.DEMO_MOBILE, rowContent(settings, 1));
        assertEquals(View.GONE, mine.getVisibility());

        home.findViewById(R.id.user_llo_left).performClick();
        idle();
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("￥500.00", ((TextView) mine.getChildAt(1).findViewById(R.id.user_home_item_detail)).getText().toString());
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        assertEquals(MyAccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the avatar: pick from the gallery, crop, upload to the stand-in
        home.findViewById(R.id.user_home_photo).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(0);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        toastIs("更新图像成功");

        home.findViewById(R.id.login_finish).performClick();
        assertFalse(Session.getKeyIslogin());
        assertTrue(home.isFinishing());
        assertEquals(HomeMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job2_nicknameIsSavedAndShown() {
        Fragment nick = setting(0, ChangeNickNameFragment.class);
        EditText field = (EditText) nick.getView().findViewById(R.id.crossedittext);
        assertEquals("演示用户", field.getText().toString());
        nick.getView().findViewById(R.id.crossImageView).performClick();
        assertEquals("", field.getText().toString());
        field.setText("新昵称");
        ((ChangeNickNameFragment) nick).getNavbar().mRightButton.performClick();
        toastIs("修改用户名成功");
        TestSupport.waitFor("profile shows the nickname", () -> "新昵称".equals(text(home, R.id.tv_username)));
        assertEquals("新昵称", rowContent((ListView) home.findViewById(R.id.user_home_listview2), 0));
    }
}
