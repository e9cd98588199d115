/*
 * Drives the activity list, the publish form and the details screen under Robolectric against the
 * backend that TestSupport.freshBackend resets. openList must run before rows, row or
 * waitForNewRows, because it fills controller, screen and list; these package-private helpers are
 * also used by LookActivityErrorsTest. Loads finish off the main thread, so the tests wait for a
 * new adapter or for a toast instead of idling once. keyboard fakes the soft keyboard with
 * padding, pickDate drives the custom date dialog, and drag sends a pull-down gesture.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.llc.xlistview.XListView;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.model.Activitie;
import com.velbedex.wadesport.core.config.Config;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LookActivityJobsTest {
	/**
	 * Null until openList runs; kept so a test can pause and resume the list to make it reload.
	 */
	ActivityController<LookActivityActivity> controller;
	LookActivityActivity screen;
	XListView list;

	@Before
	public void setUp() {
		TestSupport.freshBackend();
	}

	void openList() {
		controller = Robolectric.buildActivity(LookActivityActivity.class).setup();
		screen = controller.get();
		list = (XListView) screen.findViewById(R.id.lookactivity_list);
		// Waits until the first page has set an adapter; rows returns null before that.
		TestSupport.waitFor("activities", () -> rows() != null);
	}

	/** The activity rows (the list's adapter without header and footer). */
	ListAdapter rows() {
		// The cast assumes the list always wraps its adapter once set, which is how header and
		// footer are added.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Each page-1 load builds a new adapter. */
	void waitForNewRows(ListAdapter before) {
		// Compares by reference: a page-1 reload brings a new adapter, while an appended page
		// keeps the old one and would not end this wait.
		TestSupport.waitFor("reload", () -> rows() != null && rows() != before);
	}

	/** The on-screen view of activity row i. */
	View row(int i) {
		// Idling first lets any pending layout finish, so the children match the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		// Maps an adapter position to a child index: with one header and nothing scrolled, row 0
		// is child 1.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		// Searches the whole decor view, so it also reaches views outside the content layout.
		return text(screen.getWindow().getDecorView(), id);
	}

	static void waitForToast(String text) {
		// Polls for the toast; the toast text is also the wait's label in a timeout message.
		TestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** adjustResize: the soft keyboard takes 300 px off the bottom of the window, or gives them back. */
	static void keyboard(View keyboardLayout, boolean shown) {
		((View) keyboardLayout.getParent()).setPadding(0, 0, 0, shown ? 300 : 0);
		// Lets the layout pass caused by the padding run, along with any size-change handling it
		// posts, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the date dialog from its label, sets the picker and confirms. */
	static void pickDate(View label, LocalDate day) {
		label.performClick();
		// The click opens the dialog right away, so the latest dialog is this picker.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.customdatePicker)).updateDate(day.getYear(), day.getMonthValue() - 1,
				day.getDayOfMonth());
		// Confirming writes the picked date into the label.
		dialog.findViewById(R.id.customdateconfirmdate).performClick();
	}

	/** A finger pulls the view down by dy pixels, in steps, and lets go. */
	static void drag(View v, float dy) {
		// Every event shares downTime t so the view sees them as a single gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, each a tenth of dy further: with dy 600 the finger moves 60
			// px a step and is 600 px down on the last one.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
		}
		// The release comes 10 ms after the last move, at the final position.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
	}

	/** Row i of a list as its adapter draws it. */
	static View item(ListView list, int i) {
		// Builds a fresh view through the adapter, so it works for rows that are not laid out on
		// screen.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void browseByTypePageAndEmpty() {
		openList();
		// The first page holds ten activities.
		assertEquals(10, rows().getCount());
		assertEquals("李明", text(row(0), R.id.tv_lookactivity_name));
		assertEquals("羽毛球", text(row(0), R.id.tv_lookactivity_type));

		TextView type = (TextView) screen.findViewById(R.id.tv_activity_type);
		type.performClick();
		// The type menu is a PopupWindow, so it is reached through the application shadow, not the
		// activity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.lv_menu);
		assertEquals(4, menu.getCount());
		ListAdapter before = rows();
		// Position 2 selects the type whose code is "2"; every row after the reload must carry
		// that code.
		menu.performItemClick(null, 2, 2);
		waitForNewRows(before);
		assertEquals("篮球", type.getText().toString());
		assertEquals(4, rows().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("2", ((Activitie) rows().getItem(i)).getType());
		}

		before = rows();
		// The latest-activity button drops the type filter and reloads page 1 with all types.
		screen.findViewById(R.id.tv_latest_activity).performClick();
		waitForNewRows(before);
		assertEquals("全部", type.getText().toString());
		assertEquals(10, rows().getCount());

		// the footer loads the next page, again after a failed try; past the last one it says so
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Config.BASE_URL is static, so it is pointed at a failing path only inside try and
		// restored in finally, even if the wait fails.
		String base = Config.BASE_URL;
		Config.BASE_URL = base.replace("mobile.php", "offline");
		try {
			footer.performClick();
			waitForToast(screen.getString(R.string.msg_network_error));
		} finally {
			Config.BASE_URL = base;
		}
		// The retry after the failure still loads page 2, which adds two rows to the ten.
		footer.performClick();
		TestSupport.waitFor("page 2", () -> rows().getCount() == 12);
		// A further click finds no more pages and only shows a toast.
		footer.performClick();
		waitForToast("已经加载完毕");
		assertEquals(12, rows().getCount());

		// pulled down, the list loads page 1 again: now empty
		BackendServer.clearActivities();
		before = rows();
		// A 600 px pull is taken as pull-to-refresh, which reloads page 1 from the now empty
		// backend.
		drag(list, 600);
		waitForNewRows(before);
		assertEquals(0, rows().getCount());
		// With no rows, the placeholder text is shown and the list is hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_Temporarily_no_Data).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void commentFromList() {
		// Logs in before the list opens, so the list's posts go out as the demo user.
		TestSupport.loginDemo();
		openList();
		Activitie first = (Activitie) rows().getItem(0);
		View bar = screen.findViewById(R.id.commentLinear);
		EditText edit = (EditText) screen.findViewById(R.id.commentEdit);
		View send = screen.findViewById(R.id.commentButton);
		assertEquals(View.GONE, bar.getVisibility());

		row(0).findViewById(R.id.et_comment).performClick();
		// The padding stands in for the keyboard opening, after which the comment bar is expected.
		keyboard(screen.findViewById(R.id.keyboardLayout1), true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// A text of spaces only is refused without a request: the bar stays and the model keeps
		// two comments.
		edit.setText("   ");
		send.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(2, first.getComment().size());

		edit.setText("我也报名");
		send.performClick();
		// Sending hides the bar at once, before the server answers.
		assertEquals(View.GONE, bar.getVisibility());
		waitForToast("评论成功");
		keyboard(screen.findViewById(R.id.keyboardLayout1), false);
		// The new comment is added to the same Activitie object the adapter holds, so the count
		// grows without a reload.
		assertEquals(3, first.getComment().size());
		ListView comments = (ListView) row(0).findViewById(R.id.lv_comments);
		assertEquals(3, comments.getCount());
		View added = item(comments, 2);
		// List comments show the author's name followed by a colon.
		assertEquals("演示用户:", text(added, R.id.tv_comments_name));
		assertEquals("我也报名", text(added, R.id.tv_comments_content));
	}

	@Test
	public void publishActivity() {
		TestSupport.loginDemo();
		openList();
		screen.findViewById(R.id.tv_release_activity).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReleaseActivityActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the start, so the form is built from that intent.
		ReleaseActivityActivity release = Robolectric.buildActivity(ReleaseActivityActivity.class, next).setup().get();
		View submit = release.findViewById(R.id.release_subimt);
		LocalDate today = LocalDate.now();

		// Each submit shows the toast for the first failing check; the order is title, start,
		// address, type, description, end, then the two date rules.
		submit.performClick();
		assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.ed_Title)).setText("周三晚羽毛球");
		submit.performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		pickDate(release.findViewById(R.id.tv_releaseTime), today);
		submit.performClick();
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.ed_Adress)).setText("浦东羽毛球中心");
		submit.performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		release.findViewById(R.id.tv_type).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// The type dialog offers three types; position 0 fills the label with the first.
		assertEquals(3, types.getListView().getCount());
		types.getListView().performItemClick(null, 0, 0);
		assertEquals("羽毛球", text(release, R.id.tv_type));
		submit.performClick();
		assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.ed_describe)).setText("双打为主，欢迎新手");
		submit.performClick();
		assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
		pickDate(release.findViewById(R.id.tv_releaseEndTime), today.plusDays(1));
		submit.performClick();
		// A start date of today is refused: it must be later than today.
		assertEquals("日期必须大于当天日期", ShadowToast.getTextOfLatestToast());
		pickDate(release.findViewById(R.id.tv_releaseTime), today.plusDays(3));
		// The label holds the ISO form that LocalDate.toString gives, such as 2 digits for month
		// and day.
		assertEquals(today.plusDays(3).toString(), text(release, R.id.tv_releaseTime));
		submit.performClick();
		// Start is now today plus 3 and end today plus 1, so the end is before the start and is
		// refused.
		assertEquals("结束日期小于开始日期", ShadowToast.getTextOfLatestToast());
		pickDate(release.findViewById(R.id.tv_releaseEndTime), today.plusDays(4));
		submit.performClick();
		waitForToast("发布成功");
		// A successful publish closes the form.
		assertTrue(release.isFinishing());

		// back on the list, which reloads page 1: the new activity comes first
		ListAdapter before = rows();
		// The test relies on the list reloading page 1 when resumed, which puts the new activity
		// first.
		controller.pause().resume();
		waitForNewRows(before);
		assertEquals("双打为主，欢迎新手", text(row(0), R.id.tv_lookactivity_content));
		assertEquals("演示用户", text(row(0), R.id.tv_lookactivity_name));
		assertEquals("浦东羽毛球中心", text(row(0), R.id.tv_lookactivity_site));
	}

	@Test
	public void detailsCommentAndReply() {
		TestSupport.loginDemo();
		openList();
		Activitie first = (Activitie) rows().getItem(0);
		row(0).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A row click passes the activity id as the "id" extra; the first row is activity "1".
		assertEquals("1", next.getStringExtra("id"));
		ActivityDetailsActivity details = Robolectric.buildActivity(ActivityDetailsActivity.class, next).setup().get();
		// The details load asynchronously; the name being filled marks the load done.
		TestSupport.waitFor("details", () -> text(details, R.id.tv_username).length() > 0);
		assertEquals("李明", text(details, R.id.tv_username));
		// publicTime holds seconds since the epoch, so it is multiplied by 1000 and formatted in
		// the default time zone as the screen shows it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				new Date(Long.parseLong(first.getPublicTime()) * 1000L)), text(details, R.id.tv_details_time));
		assertEquals("浦东羽毛球中心", text(details, R.id.tv_details_site));
		assertEquals("羽毛球", text(details, R.id.tv_details_type));
		assertEquals("周六下午一起打球，水平不限，欢迎加入！", text(details, R.id.tv_details_describe));
		ListView comments = (ListView) details.findViewById(R.id.lv_activitv_details);
		assertEquals(2, comments.getCount());
		View comment = comments.getChildAt(0);
		assertEquals("演示用户", text(comment, R.id.tv_reply_name));
		assertEquals("算我一个！", text(comment, R.id.tv_reply_content));
		// Each comment row nests its own ListView of replies.
		View reply = ((ListView) comment.findViewById(R.id.lv_details_comments)).getChildAt(0);
		assertEquals("李明", text(reply, R.id.tv_details_reply_name1));
		assertEquals("演示用户:", text(reply, R.id.tv_details_reply_name2));
		assertEquals("好的，到时见", text(reply, R.id.tv_details_reply_content));

		View keyboardLayout = details.findViewById(R.id.keyboardLayout2);
		View bar = details.findViewById(R.id.commentLinear);
		EditText edit = (EditText) details.findViewById(R.id.commentEdit);
		assertEquals(View.GONE, bar.getVisibility());
		// This button opens the bar for a new comment, not a reply.
		details.findViewById(R.id.image_pinglu).performClick();
		keyboard(keyboardLayout, true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		edit.setText("几点集合？");
		details.findViewById(R.id.commentButton).performClick();
		waitForToast("评论成功");
		// After a successful comment the screen loads the comments again, so the wait ends when
		// the third comment arrives.
		TestSupport.waitFor("reloaded comments", () -> comments.getCount() == 3);
		keyboard(keyboardLayout, false);
		assertEquals(View.GONE, bar.getVisibility());
		// The input is cleared after sending.
		assertEquals("", edit.getText().toString());
		assertEquals("几点集合？", text(item(comments, 2), R.id.tv_reply_content));

		// reply to 王芳's comment
		comments.getChildAt(1).findViewById(R.id.image_reply).performClick();
		keyboard(keyboardLayout, true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		edit.setText("不用，场馆有");
		details.findViewById(R.id.commentButton).performClick();
		waitForToast("回复成功");
		keyboard(keyboardLayout, false);
		assertEquals(View.GONE, bar.getVisibility());
		// Idling lets the nested reply list lay out the new reply before its children are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView replies = (ListView) comments.getChildAt(1).findViewById(R.id.lv_details_comments);
		assertEquals(1, replies.getCount());
		View added = replies.getChildAt(0);
		assertEquals("演示用户", text(added, R.id.tv_details_reply_name1));
		// The reply shows its author first and the answered commenter, with a colon, second.
		assertEquals("王芳:", text(added, R.id.tv_details_reply_name2));
		assertEquals("不用，场馆有", text(added, R.id.tv_details_reply_content));
	}

	/** The replies to comment i of activity 1 as the stand-in holds them. */
	static int storedReplies(int i) {
		// Reads the backend directly over HTTP, bypassing the app, and counts
		// data.comment[i].reply.
		try (InputStream in = new URL(Config.BASE_URL + "Activity/getDetail?id=1").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data")
					.getJSONArray("comment").getJSONObject(i).getJSONArray("reply").length();
		} catch (IOException | JSONException e) {
			// Read or parse failures become an AssertionError, so this helper needs no checked
			// exceptions and can be used inside a waitFor lambda.
			throw new AssertionError(e);
		}
	}

	@Test
	public void replyAnsweredAfterTheDetailsWereLeft() throws InterruptedException {
		TestSupport.loginDemo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailsActivity.class).putExtra("id", "1");
		ActivityController<ActivityDetailsActivity> details = Robolectric.buildActivity(ActivityDetailsActivity.class, intent).setup();
		ListView comments = (ListView) details.get().findViewById(R.id.lv_activitv_details);
		TestSupport.waitFor("comments", () -> comments.getChildCount() == 2);
		comments.getChildAt(1).findViewById(R.id.image_reply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) details.get().findViewById(R.id.commentEdit)).setText("不用，场馆有");
		details.get().findViewById(R.id.commentButton).performClick();
		// The details screen is torn down while the reply request is still out.
		details.pause().stop().destroy();
		// Waits on the backend rather than the screen, which no longer exists.
		TestSupport.waitFor("reply stored", () -> storedReplies(1) == 1);
		// Gives the app's reply callback time to post to the main looper, so the idle below runs
		// it against the destroyed activity; the test passes if nothing throws.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
