/*
 * Drives HomeMainActivity end to end under Robolectric against BackendServer. Each test starts
 * from a reseeded backend, logged out, with the first page of ten venues loaded, then works the
 * venue list, the filter drop-downs, the slide menu, the user header, the avatar picture flow and
 * the back key. Helpers read the list through its header-wrapping adapter, find filter menus in
 * the latest PopupWindow, and answer dialogs and started activities through Robolectric shadows.
 * Waits go through TestSupport.waitFor, because HTTP answers arrive later on the main looper.
 */
package com.velbedex.wadesport.app.ui.home;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.ui.login.LoginActivity;
import com.velbedex.wadesport.app.ui.looksite.SiteDetailsActivity;
import com.velbedex.wadesport.app.ui.user.UserHomeActivity;

import java.lang.reflect.Field;
import java.time.Duration;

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

/** The home screen's jobs, run from HomeMainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Kept so tests can pause, resume or recreate the same activity.
     */
    private ActivityController<HomeMainActivity> controller;
    private HomeMainActivity home;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        controller = Robolectric.buildActivity(HomeMainActivity.class).setup();
        home = controller.get();
        list = (ListView) home.findViewById(R.id.lv_site);
        // Every test starts from the first page, which holds ten venues.
        waitForVenues(10);
    }

    /**
     * Counts through the wrapped adapter, so the pull-down header and the load-more footer are
     * left out.
     */
    private int venues() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private void waitForVenues(int count) {
        TestSupport.waitFor(count + " venues", () -> venues() == count);
    }

    /** the row the list shows at this position (0 is the pull-down header) */
    private View row(int position) {
        // Goes through the outer adapter, so positions include the header: row(1) is the first
        // venue and row(14) the fourteenth.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search for the first TextView whose text starts with prefix; gives null when
     * none does.
     */
    private static String findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps the filter and returns the drop-down list that opens */
    private ListView openFilter(int filterId) {
        home.findViewById(filterId).performClick();
        // waitFor polls the application's latest PopupWindow until it is showing, idling the
        // looper so the tap is handled.
        TestSupport.waitFor("drop-down", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_menu);
    }

    private void pick(ListView menu, int position) {
        // Passes no view; position and id are both the menu position.
        menu.performItemClick(null, position, position);
    }

    /** a finger on the list (the list takes over a drag after the first move) */
    private void touch(int action, float y) {
        // Down and event time are both 0 and x is always 10, so only the action and y differ
        // between calls.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private void loadMore() {
        // The last position of the outer adapter is the footer, and clicking it asks for the next
        // page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    private boolean loadMoreShown() {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer's first child is visible only while more pages can be loaded.
        return ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void confirm() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work that the positive button starts run before the test checks its
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsVenuesPullsToRefreshAndLoadsMore() {
        View first = row(1);
        assertEquals("浦东羽毛球中心", text(first, R.id.textview_sitetitle));
        assertEquals("浦东新区张杨路1201号", text(first, R.id.textvie_tese));
        assertEquals("￥40.00", text(first, R.id.textview_price));
        ImageView picture = (ImageView) first.findViewById(R.id.imageview_logo);
        // The picture is loaded in the background, so the test waits for the ImageView to hold a
        // BitmapDrawable.
        TestSupport.waitFor("picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(loadMoreShown());

        // the second (last) page is appended and load-more switches off
        loadMore();
        // The second page adds four venues to the first ten.
        waitForVenues(14);
        assertEquals("张江篮球馆", text(row(14), R.id.textview_sitetitle));
        assertFalse(loadMoreShown());

        // pulling down reloads page 1 and shows the last-refresh time
        touch(MotionEvent.ACTION_DOWN, 10);
        // The finger moves from y 10 to 400 in four steps of 100, a 390-pixel pull.
        for (int y = 100; y <= 400; y += 100) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 400);
        waitForVenues(10);
        assertTrue(loadMoreShown());
        // The time has the form MM-dd HH:mm, two digits each.
        assertTrue(findText(row(0), "上次更新时间：").matches("上次更新时间：\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void filtersReloadTheListAndEmptyResultShowsNoData() {
        ListView areas = openFilter(R.id.llo_area);
        assertEquals("全部", text(areas.getAdapter().getView(0, null, areas), R.id.cell_menu_title));
        // Position 0 of the area list is 全部, so position 1 picks the first area, 浦东新区.
        pick(areas, 1);
        assertEquals("浦东新区", text(home, R.id.tv_area));
        // The picked entry is drawn in R.color.blue.
        assertEquals(home.getResources().getColor(R.color.blue),
                ((TextView) areas.getAdapter().getView(1, null, areas).findViewById(R.id.cell_menu_title))
                        .getCurrentTextColor());
        waitForVenues(2);

        // a tag resets the area; with the ball type 足球: 4 venues
        pick(openFilter(R.id.llo_screening), 1);
        assertEquals("停车场", text(home, R.id.tv_screening));
        assertEquals("全部", text(home, R.id.tv_area));
        waitForVenues(10);
        pick(openFilter(R.id.llo_type), 3);
        assertEquals("足球", text(home, R.id.tv_type));
        waitForVenues(4);

        pick(openFilter(R.id.llo_sorting), 2);
        assertEquals("价格升序", text(home, R.id.tv_sorting));
        // Sorting reloads the list, so the test waits until the cheapest of the four football
        // venues comes first; the dearest ends at row 4.
        TestSupport.waitFor("ascending", () -> text(row(1), R.id.textview_sitetitle).equals("五角场足球场"));
        assertEquals("长宁足球公园", text(row(4), R.id.textview_sitetitle));

        // the area resets the tag: 浦东 has no football venue
        pick(openFilter(R.id.llo_area), 1);
        assertEquals("全部", text(home, R.id.tv_screening));
        // An empty result shows the no-data view and hides the list entirely.
        TestSupport.waitFor("no data", () -> home.findViewById(R.id.tv_Temporarily_no_Data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aFilterListAnsweredWithoutDataShowsTheErrorToast() throws Exception {
        // a success answer with no data, handed on as the area (200), ball-type (201) and tag (202) calls do
        Field field = HomeMainActivity.class.getDeclaredField("UIhandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(home);
        for (int what = 200; what <= 202; what++) {
            // Resetting the toasts first makes each round check its own toast.
            ShadowToast.reset();
            handler.obtainMessage(what, null).sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tappingAVenueOpensItsDetails() {
        // Position 2 counts the header, so this taps the second venue; its details screen receives
        // the id as a string extra.
        list.performItemClick(row(2), 2, 2);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SiteDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("id"));
    }

    @Test
    public void slideMenuOpensClosesAndRunsItsItems() {
        SlideMenu menu = (SlideMenu) home.findViewById(R.id.slide_menu);
        ListView functions = (ListView) home.findViewById(R.id.functiontable);
        // The menu's width is that of the function list's parent; a scrollX equal to it means the
        // menu is hidden and the main screen shows, while 0 means the menu is fully open.
        int menuWidth = ((View) functions.getParent()).getWidth();
        assertEquals(menuWidth, menu.getScrollX());
        home.findViewById(R.id.back).performClick();
        // One second of looper time lets the sliding animation finish before the scroll position
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isMainScreenShowing());
        assertEquals(0, menu.getScrollX());
        home.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isMainScreenShowing());
        assertEquals(menuWidth, menu.getScrollX());

        // 找场地 closes the menu and reloads page 1
        loadMore();
        // The second page is loaded first so that the reload back to ten venues can be seen.
        waitForVenues(14);
        // The back button opens the menu again before its first item is tapped.
        home.findViewById(R.id.back).performClick();
        functions.performItemClick(null, 0, 0);
        assertTrue(menu.isMainScreenShowing());
        waitForVenues(10);

        // 个人中心 logged out: the login dialog, whose 确定 opens the login screen
        functions.performItemClick(null, 1, 1);
        assertEquals("您还没有登陆，请先登陆", shadowOf(latestDialog()).getMessage());
        confirm();
        // The positive button starts LoginActivity from the home screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // After logging in, the same item opens UserHomeActivity instead.
        TestSupport.loginDemo();
        functions.performItemClick(null, 1, 1);
        assertEquals(UserHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // 退出登录 asks, then logs out and shows the default header
        functions.performItemClick(null, 2, 2);
        assertEquals("确定是否退出登录", shadowOf(latestDialog()).getMessage());
        confirm();
        assertFalse(Session.getKeyIslogin());
        // Logging out resets the header nickname to its default text, name.
        assertEquals("name", text(home, R.id.tv_user_nick));
    }

    @Test
    public void headerShowsTheLoggedInUserOnResume() {
        // Logged out, the header shows the default text name.
        assertEquals("name", text(home, R.id.tv_user_nick));
        TestSupport.loginDemo();
        // Pausing and resuming makes the screen read the new session and reload the header.
        controller.pause().resume();
        TestSupport.waitFor("nickname", () -> text(home, R.id.tv_user_nick).equals("演示用户"));
        ImageView avatar = (ImageView) home.findViewById(R.id.user_home_tp);
        // The avatar is loaded in the background, like the venue pictures.
        TestSupport.waitFor("avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void changingTheAvatarUploadsTheCroppedPicture() {
        // logged out: the login dialog instead
        home.findViewById(R.id.user_home_tp).performClick();
        assertEquals("您还没有登陆，请先登陆", shadowOf(latestDialog()).getMessage());
        latestDialog().dismiss();

        TestSupport.loginDemo();
        home.findViewById(R.id.user_home_tp).performClick();
        // Item 0 of the picture dialog picks from the gallery with request code 1.
        shadowOf(latestDialog()).clickOnItem(0);
        IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // the gallery answers with the picked picture, which goes to the crop
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery's answer carries the picked Uri as its data, and the screen passes that Uri
        // to a crop with request code 3.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(picked, crop.intent.getData());

        // the crop answers with the bitmap, which is uploaded
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop returns its bitmap in the data extra, which the screen uploads.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestSupport.waitFor("upload", () -> "更新图像成功".equals(ShadowToast.getTextOfLatestToast()));
        // A memory-cache key containing /img/avatar_1_ shows that the new avatar was loaded after
        // the upload.
        TestSupport.waitFor("new avatar", () -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(key -> key.contains("/img/avatar_1_")));

        // 拍照: the camera writes through its output Uri, the picture goes to the crop and is uploaded
        ShadowToast.reset();
        // Clearing the toasts and the cache keeps the first upload's results from satisfying the
        // waits below.
        ImageLoader.getInstance().getMemoryCache().clear();
        home.findViewById(R.id.user_home_tp).performClick();
        // Item 1 starts the camera with request code 2.
        shadowOf(latestDialog()).clickOnItem(1);
        IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2, camera.requestCode);
        TestSupport.takePicture(camera.intent);
        // The camera result has no data Intent; the picture is found through the output Uri the
        // screen gave the camera.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        // The crop input must point to a readable image file, so the shot is decoded from its path
        // and passed back as the crop's bitmap.
        Bitmap shot = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        assertNotNull(shot);
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        TestSupport.waitFor("upload", () -> "更新图像成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor("new avatar", () -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(key -> key.contains("/img/avatar_1_")));
    }

    @Test
    public void aCancelledCameraStartsNoCropAndARecreatedScreenCropsTheTakenPhoto() {
        TestSupport.loginDemo();
        home.findViewById(R.id.user_home_tp).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled camera must not lead to a crop.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // the screen is recreated (e.g. rotated) while the camera is open
        TestSupport.takePicture(camera.intent);
        // The photo is written before the screen is recreated, and the result then goes to the new
        // instance, which must still know the output path it gave the camera.
        home = controller.recreate().get();
        shadowOf(home).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop opens on the same file the camera wrote.
        assertEquals(photo.getPath(), shadowOf(home).getNextStartedActivityForResult().intent.getData().getPath());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        // The first back press only warns with a toast and keeps the screen.
        assertEquals("在按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press right after the first finishes the activity.
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
