/*
 * Drives course search end to end under Robolectric. Each test builds LookingCourseActivity after
 * setUp has called TestSupport.freshBackend, waits for rows through TestSupport.waitFor, and then
 * checks paging, the three filter popups, pull-to-refresh, the detail screen and the booking
 * intent. The helpers share the courses and list fields, so openList must run before rows, row,
 * pick, loadMore, touch or openFirstCourse. Row counts come from the wrapped adapter, so header
 * and footer rows never count. Positions given to getView and performItemClick count from the full
 * adapter, where position 1 is the first course.
 */
package com.velbedex.wadesport.app.ui.lookcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.model.CourseBean;
import com.velbedex.wadesport.app.ui.order.OrderShowActivity;
import com.velbedex.wadesport.core.util.DateProcessingClass;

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

import backend.BackendServer;

/** 找课程与课程详情、预订，从LookingCourseActivity起，对着后台替身 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    /**
     * LocalDate.toString gives the ISO year-month-day form, which is the form the date label and
     * the intent extras are compared against.
     */
    static final String TODAY = LocalDate.now().toString();
    private LookingCourseActivity courses;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    private void openList() {
        courses = Robolectric.buildActivity(LookingCourseActivity.class).setup().get();
        list = (ListView) courses.findViewById(R.id.lv_course);
    }

    private int rows() {
        // Returns -1 while no adapter is set, so waitForRows keeps polling instead of matching an
        // early count. The wrapped adapter leaves out the header and footer rows the list adds.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private void waitForRows(int count) {
        TestSupport.waitFor(count + " courses", () -> rows() == count);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row on every call, so assertions
        // never read a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** 点开筛选，选下拉菜单的第position项 */
    private void pick(int filterId, int position) {
        courses.findViewById(filterId).performClick();
        // The filter shows a PopupWindow; the latest one recorded by the shadow application is the
        // menu just opened, and its menulist ListView holds the choices.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menulist);
        // No row view is passed, and the position doubles as the id.
        menu.performItemClick(null, position, position);
    }

    private void loadMore() {
        // The row at the last position of the full adapter lies past the courses; clicking it is
        // what this helper relies on to load the next page.
        row(list.getAdapter().getCount() - 1).performClick();
    }

    private void touch(int action, float y) {
        // Events go straight to the list with x fixed at 10 and meta state 0; only the action and
        // y change between calls.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** 列表点第一行打开课程详情，返回打开它的intent */
    private Intent openFirstCourse() {
        // Row 1 is clicked because position 0 is the header, not a course.
        list.performItemClick(row(1), 1, 1);
        IntentForResult started = shadowOf(courses).getNextStartedActivityForResult();
        assertEquals(CourseDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The detail screen must be started for a result with request code 3000, the same code the
        // booking test expects from the detail screen.
        assertEquals(3000, started.requestCode);
        return started.intent;
    }

    @Test
    public void courseListPagesFiltersAndOpensACourse() {
        openList();
        waitForRows(10);
        // The label is the week name from DateProcessingClass followed directly by today's date,
        // with no separator between them.
        assertEquals(DateProcessingClass.dateProcessingGetWeek(TODAY) + TODAY, text(courses.getWindow().getDecorView(), R.id.tv_time));
        assertEquals("羽毛球入门班", text(row(1), R.id.textview_title));
        assertEquals("羽毛球", text(row(1), R.id.textvie_type));
        assertEquals("300.00", text(row(1), R.id.textview_price));

        // 两页共12门，翻完提示已经加载完毕，下拉刷新回到第一页
        loadMore();
        // The first page holds 10 courses, so one loadMore adds the remaining 2; the second
        // loadMore finds nothing more and only shows the toast.
        waitForRows(12);
        loadMore();
        TestSupport.waitFor("toast", () -> "已经加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        // 一步步下拉：列表先滚回头部，再拉出刷新头
        touch(MotionEvent.ACTION_DOWN, 10);
        // Five moves at y = 100, 250, 400, 550 and 700 after the down at 10, so the finger travels
        // 690 pixels in steps small enough for each stage of the pull to happen.
        for (int y = 100; y <= 700; y += 150) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 700);
        // The refresh replaces the 12 loaded rows with the 10 rows of the first page.
        waitForRows(10);

        // 网球 + 中级：网球进阶班、网球双打专项；换日期后行里带上那一天
        pick(R.id.llo_type, 2);
        // Type menu position 2 leaves 4 courses, all of the type checked on the next line.
        waitForRows(4);
        assertEquals("网球", text(row(1), R.id.textvie_type));
        pick(R.id.llo_course, 2);
        // The level menu narrows those 4 courses down to 2.
        waitForRows(2);
        assertEquals("网球进阶班", text(row(1), R.id.textview_title));
        String day = LocalDate.now().plusDays(3).toString();
        pick(R.id.llo_time, 3);
        // Picking a day keeps the same 2 rows but changes each bean's course_date, so the wait
        // polls the bean's date rather than the row count.
        TestSupport.waitFor("day 3", () -> day.equals(((CourseBean) list.getItemAtPosition(1)).getCourse_date()));
        assertEquals(2, rows());

        Intent details = openFirstCourse();
        assertEquals("5", details.getStringExtra("id"));
        // The detail intent carries the day chosen in the time filter, not today.
        assertEquals(day, details.getStringExtra("course_date"));
    }

    @Test
    public void courseDetailsShowItsPlacesAndBookingOpensTheConfirmation() {
        openList();
        waitForRows(10);
        // Robolectric only records started activities, so the intent captured by openFirstCourse
        // is used to build the detail screen by hand.
        CourseDetailsActivity details = Robolectric.buildActivity(CourseDetailsActivity.class, openFirstCourse()).setup().get();
        View screen = details.getWindow().getDecorView();
        ListView places = (ListView) details.findViewById(R.id.coorse_courseSite_list);
        TestSupport.waitFor("places", () -> places.getAdapter() != null);
        assertEquals("羽毛球入门班", text(screen, R.id.tv_courseTitle));
        assertEquals("课程介绍：羽毛球入门班，小班授课，循序渐进。", text(screen, R.id.tv_course_Introduction));
        assertEquals("授课方式：一对多小班教学，每班不超过8人", text(screen, R.id.tv_course_method));
        // The course has two places; the second one (position 1) is checked and booked.
        assertEquals(2, places.getAdapter().getCount());
        View second = places.getAdapter().getView(1, null, places);
        assertEquals("上课地点：松江大学城羽毛球馆", text(second, R.id.textview_venue_name));
        assertEquals("上课时间：14:00-16:00", text(second, R.id.textview_time));
        // The place row shows the price with a ￥ sign, while the list row shows the bare "300.00".
        assertEquals("￥300.00", text(second, R.id.textview_money));

        // Booking from a place row starts OrderShowActivity for a result, with the place's ids,
        // time and price as string extras.
        second.findViewById(R.id.bt_order_submit).performClick();
        IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(OrderShowActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3000, started.requestCode);
        assertEquals("2", started.intent.getStringExtra("orderType"));
        assertEquals("4", started.intent.getStringExtra("siteId"));
        assertEquals("1", started.intent.getStringExtra("courseId"));
        // orderDetail joins the course date and the place's time range with '@'.
        assertEquals(TODAY + "@14:00-16:00", started.intent.getStringExtra("orderDetail"));
        assertEquals("松江区文汇路1000号", started.intent.getStringExtra("venue_address"));
        assertEquals("300.00", started.intent.getStringExtra("course_price"));
        // Only the end of the picture URL is compared; its beginning is not checked.
        assertTrue(started.intent.getStringExtra("tuxiang_url").endsWith("/img/course1.png"));
    }

    @Test
    public void reusedRowOfACourseWithoutPictureShowsTheDefault() {
        openList();
        waitForRows(10);
        // Gson fills only title and type, so the bean's picture field stays null.
        CourseBean noPicture = new Gson().fromJson("{\"title\":\"新课程\",\"type\":\"1\"}", CourseBean.class);
        // A one-off adapter pairs a real course that has a picture (position 0) with the course
        // that has none (position 1).
        CourseListAdapter adapter = new CourseListAdapter(Arrays.asList((CourseBean) list.getItemAtPosition(1), noPicture), courses);
        View row = adapter.getView(0, null, list);
        ImageView logo = (ImageView) row.findViewById(R.id.course_logo);
        // The picture loads asynchronously, so the test waits until the first course's logo is no
        // longer the default drawable.
        TestSupport.waitFor("picture", () -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.user_bg_default);
        // Passing the first row back as convertView makes the adapter reuse it; the next assertion
        // proves the missing picture resets the logo to user_bg_default instead of keeping the
        // previous course's image.
        adapter.getView(1, row, list);
        assertEquals(R.drawable.user_bg_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyResultShowsNoData() {
        // The courses are cleared before the activity opens, so its very first load comes back
        // empty.
        BackendServer.clearCourses();
        openList();
        TestSupport.waitFor("no data", () -> courses.findViewById(R.id.tv_Temporarily_no_Data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
