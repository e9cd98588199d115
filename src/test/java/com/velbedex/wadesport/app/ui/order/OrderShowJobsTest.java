/*
 * Walks the course booking path. The first place's booking button on course 1's details for today
 * opens the order confirmation; its submit button creates the order and opens payment, and a
 * balance payment opens the order details. Every step is started for a result with request code
 * 3000, and the first test feeds each screen's result back to the one below it until the course
 * details close. The other tests submit the same confirmation while logged out, after the course
 * is already paid, and while an earlier order is still unpaid.
 */
package com.velbedex.wadesport.app.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.ui.login.LoginActivity;
import com.velbedex.wadesport.app.ui.lookcourse.CourseDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** 确认课程订单：从课程详情的预订进入，提交、支付后关闭详情；以及未登录、被拒、未付款的情形 */
@RunWith(RobolectricTestRunner.class)
public class OrderShowJobsTest {
    /**
     * Used both as the course_date extra and in the expected detail line, so the two match.
     */
    static final String TODAY = LocalDate.now().toString();
    /**
     * Kept from confirmIntent so the first test can send the confirmation's result back to these
     * details.
     */
    private CourseDetailsActivity course;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 课程列表打开的课程1今天的详情里，点第一个地点的预订，返回它打开确认订单的intent */
    private Intent confirmIntent() {
        Intent intent = new Intent().setClassName("com.velbedex.wadesport", CourseDetailsActivity.class.getName())
                .putExtra("id", "1").putExtra("course_date", TODAY);
        // The place list fills in after its request answers, so the adapter is waited for before
        // row 0's booking button is clicked.
        course = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        ListView places = (ListView) course.findViewById(R.id.coorse_courseSite_list);
        TestSupport.waitFor("places", () -> places.getAdapter() != null);
        places.getAdapter().getView(0, null, places).findViewById(R.id.bt_order_submit).performClick();
        IntentForResult started = shadowOf(course).getNextStartedActivityForResult();
        // 3000 is the request code each screen of this path uses to start the next one;
        // waitStarted checks it as well.
        assertEquals(3000, started.requestCode);
        return started.intent;
    }

    private static OrderShowActivity submit(Intent confirm) {
        OrderShowActivity show = Robolectric.buildActivity(OrderShowActivity.class, confirm).setup().get();
        show.findViewById(R.id.show_order1).performClick();
        return show;
    }

    static Intent waitStarted(Activity a, Class<?> cls) {
        // peek leaves the intent queued so the get below takes that same one; the get removes it,
        // so each started screen can be fetched once.
        TestSupport.waitFor(cls.getSimpleName(), () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(3000, next.requestCode);
        return next.intent;
    }

    /** 打开支付页，用余额支付 */
    static OrderPaymentActivity payWithBalance(Intent payIntent) {
        OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class, payIntent).setup().get();
        ListView methods = pay.findViewById(R.id.payment_list);
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        pay.findViewById(R.id.bt_pay_submit).performClick();
        return pay;
    }

    private static AlertDialog latestDialog(String message) {
        // Fails the test if the newest dialog's message differs, before the dialog is handed back
        // for a button click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void confirmingACourseOrderPaysAndClosesTheDetails() {
        TestSupport.loginDemo();
        Intent confirm = confirmIntent();
        OrderShowActivity show = submit(confirm);
        assertEquals("项目：羽毛球入门班", text(show, R.id.tv_title));
        assertEquals("场馆：浦东羽毛球中心", text(show, R.id.tv_venue_name));
        // The detail line joins the booking date with the place's 9:00-11:00 slot; the 300.00
        // price is carried into payment as the orderPrice extra.
        assertEquals("详情:" + TODAY + " 9:00-11:00", text(show, R.id.tv_orderDetail));
        assertEquals("地址：浦东新区张杨路1201号", text(show, R.id.tv_venue_address));
        assertEquals("金额:300.00", text(show, R.id.tv_price));

        Intent payIntent = waitStarted(show, OrderPaymentActivity.class);
        assertEquals("300.00", payIntent.getStringExtra("orderPrice"));
        OrderPaymentActivity pay = payWithBalance(payIntent);
        Intent detailsIntent = waitStarted(pay, OrderDetailsActivity.class);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent).setup().get();
        TestSupport.waitFor("paid", () -> text(details, R.id.order_status).equals("已付款"));
        // Pressing back sets the details' result, which the receiveResult calls below pass down
        // one screen at a time.
        details.onBackPressed();

        // 结果逐级返回：订单详情 → 支付 → 确认订单 → 课程详情关闭
        shadowOf(pay).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(pay.isFinishing());
        shadowOf(show).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(show.isFinishing());
        shadowOf(course).receiveResult(confirm, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        assertTrue(course.isFinishing());
    }

    @Test
    public void loggedOutSubmitAsksToLogIn() {
        OrderShowActivity show = submit(confirmIntent());
        latestDialog("您还没有登陆，请先登陆").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handler posts to the main looper; idling it lets the login screen
        // start before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingTheSamePaidCourseAgainShowsTheRefusal() {
        TestSupport.loginDemo();
        Intent confirm = confirmIntent();
        // Pays the course once with the balance, then submits the same confirmation intent a
        // second time, which the backend answers with the conflict toast.
        waitStarted(payWithBalance(waitStarted(submit(confirm), OrderPaymentActivity.class)), OrderDetailsActivity.class);
        submit(confirm);
        TestSupport.waitFor("refusal", () -> "生成订单有冲突,请重新预定".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnpaidOrderShowsTheDialogThatOpensMyOrders() {
        TestSupport.loginDemo();
        Intent confirm = confirmIntent();
        // The first submit reaches payment but the order is never paid, so the second submit of
        // the same intent gets the unpaid-order dialog.
        waitStarted(submit(confirm), OrderPaymentActivity.class);
        OrderShowActivity again = submit(confirm);
        String unpaid = "您有一笔订单未支付,立即去支付?";
        // The dialog comes from a request's answer, so the wait is for the newest dialog carrying
        // this message; its positive button then opens MyOrderActivity with code 3000.
        TestSupport.waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && unpaid.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        latestDialog(unpaid).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitStarted(again, MyOrderActivity.class);
    }
}
