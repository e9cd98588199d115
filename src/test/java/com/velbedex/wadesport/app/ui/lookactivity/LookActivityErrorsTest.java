/*
 * Repeats the list comment, publish and reply flows of LookActivityJobsTest without logging in, so
 * the backend refuses every post. The flows borrow that class's helpers: an instance is created
 * and openList fills its screen and list fields, and the static pickDate and waitForToast are
 * imported. Each test waits for the refusal toast, then checks that nothing changed on the client:
 * the comment count, the publish screen still open, or the reply count.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import static com.velbedex.wadesport.app.ui.lookactivity.LookActivityJobsTest.pickDate;
import static com.velbedex.wadesport.app.ui.lookactivity.LookActivityJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.model.Activitie;
import com.velbedex.wadesport.app.model.Comments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** Refused posts (here: nobody logged in, so the stand-in answers 请先登录) show the server's message. */
@RunWith(RobolectricTestRunner.class)
public class LookActivityErrorsTest {
	@Before
	public void setUp() {
		// Instances of LookActivityJobsTest are created by hand here, so that class's @Before
		// never runs; this is the only backend reset these tests get.
		TestSupport.freshBackend();
	}

	@Test
	public void refusedListCommentShowsMessage() {
		// Plain instance, not a JUnit-run test: its fields stay null until openList fills them.
		LookActivityJobsTest jobs = new LookActivityJobsTest();
		jobs.openList();
		// The item object is kept so the comment count can be compared after the refused post.
		Activitie first = (Activitie) jobs.rows().getItem(0);
		jobs.row(0).findViewById(R.id.et_comment).performClick();
		// No keyboard is faked here, so the test waits until the bar is shown by the click alone.
		TestSupport.waitFor("bar", () -> jobs.screen.findViewById(R.id.commentLinear).getVisibility() == View.VISIBLE);
		((EditText) jobs.screen.findViewById(R.id.commentEdit)).setText("我也报名");
		jobs.screen.findViewById(R.id.commentButton).performClick();
		waitForToast("请先登录");
		// Still two comments: a refused post must not add anything to the model.
		assertEquals(2, first.getComment().size());
	}

	@Test
	public void refusedPublishShowsMessage() {
		ReleaseActivityActivity release = Robolectric.buildActivity(ReleaseActivityActivity.class).setup().get();
		((EditText) release.findViewById(R.id.ed_Title)).setText("周三晚羽毛球");
		((EditText) release.findViewById(R.id.ed_Adress)).setText("浦东羽毛球中心");
		((EditText) release.findViewById(R.id.ed_describe)).setText("双打为主");
		// Start and end are the same day two days ahead; these dates pass the client's date
		// checks, so the request reaches the server.
		pickDate(release.findViewById(R.id.tv_releaseTime), LocalDate.now().plusDays(2));
		pickDate(release.findViewById(R.id.tv_releaseEndTime), LocalDate.now().plusDays(2));
		release.findViewById(R.id.tv_type).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 picks the second activity type, which fills the last required field.
		types.getListView().performItemClick(null, 1, 1);
		release.findViewById(R.id.release_subimt).performClick();
		waitForToast("请先登录");
		// The refused publish must leave the form open with its input.
		assertFalse(release.isFinishing());
	}

	@Test
	public void refusedReplyShowsMessage() {
		// Details are opened directly for activity "1" with no list screen before them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailsActivity.class).putExtra("id", "1");
		ActivityDetailsActivity details = Robolectric.buildActivity(ActivityDetailsActivity.class, intent).setup().get();
		ListView comments = (ListView) details.findViewById(R.id.lv_activitv_details);
		// Waits until both comment rows are laid out as children, because getChildAt(1) needs a
		// real view.
		TestSupport.waitFor("comments", () -> comments.getAdapter() != null && comments.getChildCount() == 2);
		comments.getChildAt(1).findViewById(R.id.image_reply).performClick();
		TestSupport.waitFor("bar", () -> details.findViewById(R.id.commentLinear).getVisibility() == View.VISIBLE);
		((EditText) details.findViewById(R.id.commentEdit)).setText("不用，场馆有");
		details.findViewById(R.id.commentButton).performClick();
		waitForToast("请先登录");
		// The second comment's reply list is still empty after the refusal.
		assertEquals(0, ((Comments) comments.getAdapter().getItem(1)).getReply().size());
	}
}
