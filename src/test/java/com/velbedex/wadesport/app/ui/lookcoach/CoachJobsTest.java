/*
 * Drives the coach list, a coach's details and the hand-off to booking under Robolectric against
 * the backend that TestSupport.freshBackend resets. setUp waits for the first ten coaches. rows
 * unwraps the HeaderViewListAdapter and gives -1 while there is no adapter, so waiting for a count
 * never confuses "not loaded" with "empty". Position 0 is the header, so the first coach is
 * position 1 and the last position is the load-more footer. pick clicks a filter and an entry of
 * its popup menu; openFirstCoach clicks position 1 and returns the intent that click started.
 */
package com.velbedex.wadesport.app.ui.lookcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.model.CoachBean;
import com.velbedex.wadesport.app.ui.order.OrderShowActivity;
import com.velbedex.wadesport.core.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/** 找教练与教练详情、预订，从LookCoachActivity起，对着后台替身 */
@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {
    private LookCoachActivity coaches;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        coaches = Robolectric.buildActivity(LookCoachActivity.class).setup().get();
        list = (ListView) coaches.findViewById(R.id.lv_coach);
        // Every test starts from the loaded first page of ten coaches.
        waitForRows(10);
    }

    private int rows() {
        // -1 means no adapter yet, which a real count never is.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private void waitForRows(int count) {
        TestSupport.waitFor(count + " coaches", () -> rows() == count);
    }

    private View row(int position) {
        // Builds a fresh view through the adapter, so it works for any position, header and footer
        // included.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int art(View row) {
        // Uses the drawable shadow to tell which resource the gender image was made from.
        return shadowOf(((ImageView) row.findViewById(R.id.image_gender)).getDrawable()).getCreatedFromResId();
    }

    private void pick(int filterId, int position) {
        coaches.findViewById(filterId).performClick();
        // The filter menu is a PopupWindow, reached through the application shadow.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menulist);
        menu.performItemClick(null, position, position);
    }

    /** 点第一行，返回打开教练详情的intent */
    private Intent openFirstCoach() {
        // Passes a freshly built view for position 1 along with that position to the item
        // listener.
        list.performItemClick(row(1), 1, 1);
        Intent started = shadowOf(coaches).getNextStartedActivity();
        assertEquals(CoachDetailsActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void coachListFiltersResetsPagesAndOpensACoach() {
        View first = row(1);
        assertEquals("张伟教练", text(first, R.id.textview_coach_name));
        assertEquals("学员:36", text(first, R.id.textvie_stunum));
        // The rating bar is set up with five stars.
        assertEquals(5, ((RatingBar) first.findViewById(R.id.state_rating_web)).getNumStars());
        assertEquals("￥200", text(first, R.id.textview_price));
        assertEquals("羽毛球", text(first, R.id.textview_type));
        // A male coach gets the boy drawable.
        assertEquals(R.drawable.coach_boy, art(first));

        // 网球教练4位，其中女教练2位
        pick(R.id.llo_type, 2);
        waitForRows(4);
        pick(R.id.llo_gender, 2);
        waitForRows(2);
        assertEquals("孙丽教练", text(row(1), R.id.textview_coach_name));
        assertEquals("网球", text(row(1), R.id.textview_type));
        assertEquals(R.drawable.coach_girl, art(row(1)));

        // 第三项重置两个筛选；翻页失败后再翻仍是第二页，何涛教练热度0不显示星级
        coaches.findViewById(R.id.llo_evaluation).performClick();
        // Both filter labels go back to the all-entries text and the list reloads to ten rows.
        assertEquals("所有", text(coaches.getWindow().getDecorView(), R.id.tv_type));
        assertEquals("所有", text(coaches.getWindow().getDecorView(), R.id.tv_gender));
        waitForRows(10);
        String base = Config.BASE_URL;
        // Config.BASE_URL is static, so the failing path is restored in finally even if the wait
        // fails.
        Config.BASE_URL = base.replace("mobile.php", "offline");
        try {
            row(list.getAdapter().getCount() - 1).performClick();
            String failed = coaches.getString(R.string.msg_network_error);
            TestSupport.waitFor("network error", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Config.BASE_URL = base;
        }
        // After the failed try, the footer still loads page 2, giving twelve coaches.
        row(list.getAdapter().getCount() - 1).performClick();
        waitForRows(12);
        // Position 11 is the eleventh coach, whose rating bar is hidden rather than shown empty.
        assertEquals(View.INVISIBLE, row(11).findViewById(R.id.state_rating_web).getVisibility());

        Intent details = openFirstCoach();
        // The first coach's id is passed as a string.
        assertEquals("1", details.getStringExtra("id"));
        LocalDate today = LocalDate.now();
        // currentDate is year-month-day without zero padding: month 3 and day 5 give "3-5", not
        // "03-05".
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(),
                details.getStringExtra("currentDate"));
    }

    @Test
    public void reusedRowOfACoachWithoutPictureShowsTheDefault() {
        // A coach whose JSON has no picture field.
        CoachBean noPicture = new Gson().fromJson("{\"name\":\"新教练\",\"hot\":\"0\",\"sex\":\"1\"}", CoachBean.class);
        // The first coach, who has a picture, comes first, so the reused row starts out holding a
        // picture.
        CoachListAdapter adapter = new CoachListAdapter(Arrays.asList((CoachBean) list.getItemAtPosition(1), noPicture), coaches);
        View row = adapter.getView(0, null, list);
        ImageView logo = (ImageView) row.findViewById(R.id.imageview_logo);
        // The picture loads asynchronously, so the test waits until the default image is replaced.
        TestSupport.waitFor("picture", () -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.user_bg_default);
        // Passing the same row as convertView makes the adapter rebind it for the coach with no
        // picture.
        adapter.getView(1, row, list);
        // The logo must fall back to the default instead of keeping the previous coach's picture.
        assertEquals(R.drawable.user_bg_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void coachDetailsShowHisCoursesAndBookingOpensTheConfirmation() {
        Intent intent = openFirstCoach();
        CoachDetailsActivity details = Robolectric.buildActivity(CoachDetailsActivity.class, intent).setup().get();
        View screen = details.getWindow().getDecorView();
        ListView courses = (ListView) details.findViewById(R.id.coach_course_list);
        // The courses load asynchronously; the adapter appears once they arrive.
        TestSupport.waitFor("courses", () -> courses.getAdapter() != null);
        assertEquals("张伟教练", text(screen, R.id.tv_coachName));
        assertEquals("教练介绍：国家二级运动员，擅长羽毛球基础教学。", text(screen, R.id.tv_coach_Introduction));
        assertEquals("教龄：8年", text(screen, R.id.tv_coachage));
        assertEquals("学员：36", text(screen, R.id.tv_stucount));
        assertEquals(2, courses.getAdapter().getCount());
        View first = courses.getAdapter().getView(0, null, courses);
        assertEquals("羽毛球入门班", text(first, R.id.textview_course_name));
        assertEquals("上课地点：浦东羽毛球中心", text(first, R.id.textview_venue_name));
        assertEquals("上课时间：9:00-11:00", text(first, R.id.textview_time));

        // The booking button on the first course starts OrderShowActivity for a result.
        first.findViewById(R.id.bt_order_submit).performClick();
        IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(OrderShowActivity.class.getName(), started.intent.getComponent().getClassName());
        // The confirmation is started with request code 3000.
        assertEquals(3000, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("siteId"));
        assertEquals("1", started.intent.getStringExtra("courseId"));
        // orderDetail joins the date received from the list and the course time with "@".
        assertEquals(intent.getStringExtra("currentDate") + "@9:00-11:00", started.intent.getStringExtra("orderDetail"));
        assertEquals("羽毛球入门班", started.intent.getStringExtra("title"));
        // The price is passed as text with two decimals.
        assertEquals("300.00", started.intent.getStringExtra("course_price"));
        assertTrue(started.intent.getStringExtra("tuxiang_url").endsWith("/img/coach1.png"));

        // 支付后一路返回的3001(isClose)关闭本页
        shadowOf(details).receiveResult(started.intent, 3001, new Intent().putExtra("isClose", true));
        // A 3001 result carrying isClose set to true closes the details page.
        assertTrue(details.isFinishing());
    }
}
