/*
 * Tests payment, order details and cancelling, the result that closes the booking chain, and My
 * Orders. Orders are created by posting forms straight to Config.BASE_URL with HttpURLConnection
 * rather than through the UI. setUp resets the backend and logs in the demo user, and book and
 * paidCourseOrder read that session's key id and safety code, so they work only after setUp.
 * Screens are built from the intents the previous screen recorded, with waitStarted polling until
 * the next one appears. The last test swaps the loopj client's thread pool to hold back one tab's
 * response.
 */
package com.velbedex.wadesport.app.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.llc.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 订单的四个流程：支付、详情与取消、支付后关闭预订链、我的订单。订单经后台替身生成，与确认订单页提交的一样。
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Tomorrow in ISO form, used for the slot lookup, the booking and the expected detail text.
     */
    static final String DAY = LocalDate.now().plusDays(1).toString();

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        TestSupport.loginDemo();
    }

    /** 向后台替身POST表单（与应用同一地址），返回整个应答 */
    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // kv alternates keys and values, and an odd count throws on kv[i + 1]. Only values are
            // URL-encoded; for example, "a", "1", "b", "c d" gives a=1&b=c+d.
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Config.BASE_URL + path).openConnection();
        // setDoOutput together with writing to the output stream makes HttpURLConnection send a
        // POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // From status 400 upward the error stream is read, so the JSON body of a failed answer can
        // still be parsed.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** 场馆1明天第一个空闲场次的id（Venue/getVenueSite给出的） */
    static String freeSlot() throws Exception {
        // Follows data.site[0].site_reserve.morning[0].id, which is the first morning entry of the
        // first site.
        return post("Venue/getVenueSite", "venueId", "1", "reserveDate", DAY).getJSONObject("data")
                .getJSONArray("site").getJSONObject(0).getJSONObject("site_reserve")
                .getJSONArray("morning").getJSONObject(0).getString("id");
    }

    /** 像确认订单页一样提交场地订单，返回应答 */
    static JSONObject book(String slotId) throws Exception {
        // Price, time and site in the form are fixed at 40, 8:00-9:00 and site 1, whichever slot
        // id is passed; orderDetail separates its parts with '*'.
        return post("order/addsiteorder", "siteId", "1", "siteDate", DAY, "orderPrice", "40.0",
                "orderDetail", DAY + "*8:00-9:00*1号场*40元", "userId", Session.getKeyIdString(), "os", "android",
                "orderType", "1", "reserveId", slotId);
    }

    static String newOrder() throws Exception {
        return book(freeSlot()).getJSONObject("data").getString("order_id");
    }

    static String status(String orderId) throws Exception {
        return post("order/getorderdetail", "os", "android", "orderId", orderId).getJSONObject("data")
                .getString("status");
    }

    /** 确认订单页打开支付页的intent */
    static Intent payIntent(String orderId) {
        // An explicit class name plus ACTION_VIEW; orderId and orderPrice are the extras the
        // payment screen reads.
        return new Intent(Intent.ACTION_VIEW).setClassName("com.velbedex.wadesport", OrderPaymentActivity.class.getName())
                .putExtra("orderId", orderId).putExtra("orderPrice", "40.0");
    }

    static OrderPaymentActivity openPay(String orderId) {
        return Robolectric.buildActivity(OrderPaymentActivity.class, payIntent(orderId)).setup().get();
    }

    /** 选第row种支付方式并提交 */
    static void payWith(Activity pay, int row) {
        ListView list = pay.findViewById(R.id.payment_list);
        // A negative row skips choosing a method and submits with whatever the screen has
        // selected.
        if (row >= 0) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        pay.findViewById(R.id.bt_pay_submit).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent waitStarted(Activity a, Class<?> cls) {
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        TestSupport.waitFor(cls.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void payingWithBalanceOpensTheDetails() throws Exception {
        String orderId = newOrder();
        OrderPaymentActivity pay = openPay(orderId);
        assertEquals("40元", text(pay, R.id.tv_payprice));
        ListView list = pay.findViewById(R.id.payment_list);
        assertEquals(3, list.getChildCount());
        // The payment list shows three methods, and the third (index 2) is 支付宝.
        assertEquals("支付宝", ((TextView) list.getChildAt(2).findViewById(R.id.tv_Method_payment)).getText());

        payWith(pay, 0);
        Intent details = waitStarted(pay, OrderDetailsActivity.class);
        assertEquals(orderId, details.getStringExtra("orderId"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After this payment, the order's status reads "1" on the server.
        assertEquals("1", status(orderId));
    }

    @Test
    public void detailsShowTheOrderAndCancellingFreesItsSlot() throws Exception {
        String slot = freeSlot();
        String orderId = book(slot).getJSONObject("data").getString("order_id");
        // While the first booking holds the slot, booking it again is refused with the conflict
        // message in data.
        assertEquals("生成订单有冲突,请重新预定", book(slot).getString("data"));
        Intent intent = new Intent().setClassName("com.velbedex.wadesport", OrderDetailsActivity.class.getName())
                .putExtra("orderId", orderId);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        TestSupport.waitFor("details", () -> text(details, R.id.order_status).length() > 0);
        assertEquals("浦东羽毛球中心", text(details, R.id.order_venue_name));
        assertEquals("浦东新区张杨路1201号", text(details, R.id.order_venue_address));
        assertEquals("订单编号:" + orderId, text(details, R.id.order_id));
        // Only the prefix is compared, because the order time follows today's date.
        assertTrue(text(details, R.id.order_time).startsWith("下单时间:" + LocalDate.now()));
        assertEquals("未付款", text(details, R.id.order_status));
        assertEquals("项目:羽毛球", text(details, R.id.order_com_type));
        // The '*'-separated orderDetail is shown with spaces in place of the asterisks, on a new
        // line after the label.
        assertEquals("场地:\n" + DAY + " 8:00-9:00 1号场 40元", text(details, R.id.order_detail));
        assertEquals("订单金额:40.00", text(details, R.id.order_price));
        assertEquals("联系人:演示用户", text(details, R.id.order_username));
        assertEquals("电话:13800000000", text(details, R.id.order_userphone));

        details.findViewById(R.id.bt_cancel_order).performClick();
        // The screen finishing is the sign that the cancel request has completed.
        TestSupport.waitFor("cancel", details::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("2", status(orderId));
        // Once the order is cancelled, the same slot can be booked again and the request succeeds
        // with status "200".
        assertEquals("200", book(slot).getString("status"));

        // A new screen built from the same intent shows the closed order with the cancel button
        // hidden.
        OrderDetailsActivity closed = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        TestSupport.waitFor("closed", () -> text(closed, R.id.order_status).equals("已经关闭"));
        assertEquals(View.GONE, closed.findViewById(R.id.bt_cancel_order).getVisibility());
    }

    @Test
    public void leavingTheDetailsAfterPayingClosesTheBookingChain() throws Exception {
        // 场地选择页打开确认订单页的intent
        Intent confirm = new Intent().setClassName("com.velbedex.wadesport", OrderSiteShowActivity.class.getName())
                .putExtra("siteId", "1").putExtra("siteDate", DAY).putExtra("orderPrice", "40.0")
                .putExtra("orderDetail", DAY + "*8:00-9:00*1号场*40元").putExtra("reserveId", freeSlot())
                .putExtra("site_name", "浦东羽毛球中心").putExtra("site_address", "浦东新区张杨路1201号")
                .putExtra("site_type", "1");
        // The confirm screen is built from an intent like the one the grid's order button creates.
        OrderSiteShowActivity show = Robolectric.buildActivity(OrderSiteShowActivity.class, confirm).setup().get();
        show.findViewById(R.id.show_order1).performClick();
        Intent payIntent = waitStarted(show, OrderPaymentActivity.class);

        OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class, payIntent).setup().get();
        payWith(pay, 0);
        Intent detailsIntent = waitStarted(pay, OrderDetailsActivity.class);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent).setup().get();
        TestSupport.waitFor("details", () -> text(details, R.id.order_status).equals("已付款"));
        // Leaving the paid order's details sets the result that is then handed down the chain by
        // hand.
        details.onBackPressed();
        assertTrue(details.isFinishing());

        shadowOf(pay).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(pay.isFinishing());
        shadowOf(show).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(show.isFinishing());
        assertEquals(3001, shadowOf(show).getResultCode());
        // The confirm screen ends with result 3001 and isClose set to true, the same result
        // SiteJobsTest feeds to the grid.
        assertTrue(shadowOf(show).getResultIntent().getBooleanExtra("isClose", false));
    }

    /** 第tab页（0全部、1未付款、2已付款）的列表 */
    static XListView page(Activity a, int tab) {
        ViewPager pager = a.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager does not order its children by tab, but a page's left edge equals the tab
            // index times the pager width. Only pages the pager currently holds are found; any
            // other tab throws an AssertionError.
            if (child.getLeft() == tab * pager.getWidth()) {
                return child.findViewById(R.id.lv_order);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    static int rows(XListView list) {
        MyOrderListAdapter adapter = (MyOrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The wrapped adapter is cast before the null check; -1 stands for no adapter yet.
        return adapter == null ? -1 : adapter.getCount();
    }

    static String paidCourseOrder() throws Exception {
        // Creates a course order and then pays it with payType "1" and the session's safety code;
        // the payment answer is not checked.
        String paid = post("order/addcourseorder", "orderType", "2", "siteId", "1", "courseId", "1",
                "orderPrice", "300.00", "userId", Session.getKeyIdString(), "os", "android")
                .getJSONObject("data").getString("order_id");
        post("order/payOrder", "orderId", paid, "payType", "1", "os", "android", "safetyCode",
                Session.getKeySafetycodeString());
        return paid;
    }

    /** 应用发请求所用的loopj客户端 */
    static class Http extends HttpUtils {
        static AsyncHttpClient client() {
            return getClient();
        }
    }

    @Test
    public void myOrdersListsEachTabAndOpensOrders() throws Exception {
        // 从个人中心打开（不带参数）
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity orders = controller.get();
        // The no-data view sits beside the list inside the page, so it is found through the list's
        // parent.
        TestSupport.waitFor("empty", () -> ((ViewGroup) page(orders, 0).getParent())
                .findViewById(R.id.tv_Temporarily_no_Data).getVisibility() == View.VISIBLE);

        // 一笔已付的课程订单，一笔未付的场地订单
        String paid = paidCourseOrder();
        String unpaid = newOrder();
        // Orders made after the screen opened appear only after pause and resume, which the wait
        // below relies on.
        controller.pause().resume();
        TestSupport.waitFor("all", () -> rows(page(orders, 0)) == 2);
        XListView all = page(orders, 0);
        // populateItems lays out the list's rows so that getChildAt works; child 0 is the header.
        shadowOf(all).populateItems();
        View first = all.getChildAt(1);
        assertEquals("未付款", ((TextView) first.findViewById(R.id.tv_money_type)).getText());
        View second = all.getChildAt(2);
        assertEquals("授课教练:张伟教练", ((TextView) second.findViewById(R.id.tv_coach_name)).getText());
        // The paid course order hides its confirm-payment button.
        assertEquals(View.GONE, second.findViewById(R.id.bt_confirm_payment).getVisibility());

        all.performItemClick(first, 1, 0);
        assertEquals(unpaid, waitStarted(orders, OrderDetailsActivity.class).getStringExtra("orderId"));
        first.findViewById(R.id.bt_confirm_payment).performClick();
        Intent pay = waitStarted(orders, OrderPaymentActivity.class);
        assertEquals(unpaid, pay.getStringExtra("orderId"));
        // The price comes back from the server as "40.00", not the "40.0" that was posted.
        assertEquals("40.00", pay.getStringExtra("orderPrice"));

        // text3 opens tab 2 (paid) and text2 opens tab 1 (unpaid), as the page indexes below show.
        orders.findViewById(R.id.text3).performClick();
        TestSupport.waitFor("paid tab", () -> rows(page(orders, 2)) == 1);
        XListView paidList = page(orders, 2);
        paidList.performItemClick(null, 1, 0);
        assertEquals(paid, waitStarted(orders, OrderDetailsActivity.class).getStringExtra("orderId"));
        orders.findViewById(R.id.text2).performClick();
        TestSupport.waitFor("unpaid tab", () -> rows(page(orders, 1)) == 1);
        // Switching tabs starts no activity.
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void eachOrderTabKeepsAndOpensItsOwnOrders() throws Exception {
        paidCourseOrder();
        String unpaid = newOrder();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        TestSupport.waitFor("all", () -> rows(page(orders, 0)) == 2);
        // 切到已付款页又马上切到未付款页，已付款页的应答后到
        AsyncHttpClient client = Http.client();
        ExecutorService pool = client.getThreadPool();
        // The held executor has a single thread, blocked on gate for up to 10 seconds, so a
        // request queued there waits. It is installed only for the paid tab's click, and the
        // original pool is back before the unpaid click, so the unpaid request runs as usual.
        ExecutorService held = Executors.newSingleThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1);
        held.submit(() -> gate.await(10, TimeUnit.SECONDS));
        client.setThreadPool(held);
        orders.findViewById(R.id.text3).performClick();
        client.setThreadPool(pool);
        orders.findViewById(R.id.text2).performClick();
        XListView unpaidList = page(orders, 1);
        TestSupport.waitFor("unpaid tab", () -> rows(unpaidList) == 1);
        // Releasing the gate lets the paid tab's request run; awaiting termination makes sure it
        // has finished.
        gate.countDown();
        held.shutdown();
        assertTrue(held.awaitTermination(10, TimeUnit.SECONDS));
        // Idling the main looper delivers the late paid response's callbacks before the click,
        // which must still open the unpaid order.
        shadowOf(Looper.getMainLooper()).idle();
        unpaidList.performItemClick(null, 1, 0);
        assertEquals(unpaid, waitStarted(orders, OrderDetailsActivity.class).getStringExtra("orderId"));

        // 已付款页载入后回到未付款页，它的刷新返回前点它仍显示的订单
        orders.findViewById(R.id.text3).performClick();
        TestSupport.waitFor("paid tab", () -> rows(page(orders, 2)) == 1);
        orders.findViewById(R.id.text2).performClick();
        // The click lands before the unpaid tab's refresh returns and must open the order the tab
        // still shows.
        unpaidList.performItemClick(null, 1, 0);
        assertEquals(unpaid, waitStarted(orders, OrderDetailsActivity.class).getStringExtra("orderId"));
    }
}
