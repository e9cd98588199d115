/*
 * Drives the payment screen against a freshly reset backend. A missing method, method index 1, a
 * short balance and an unpaid Alipay answer must each leave the order at status "0" with no screen
 * started, while a paid answer opens the order details and moves the order to "1". Order setup,
 * screen opening and status lookup come from static helpers of OrderJobsTest. The last two tests
 * page through the first tab of MyOrderActivity, using offline to make one request fail on the
 * way.
 */
package com.velbedex.wadesport.app.ui.order;

import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.newOrder;
import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.openPay;
import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.page;
import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.post;
import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.rows;
import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.payWith;
import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.status;
import static com.velbedex.wadesport.app.ui.order.OrderJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.alipay.sdk.app.PayTask;
import com.llc.xlistview.XListView;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.core.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 支付页的规则与出错路径（未选方式、微信、余额不足、支付宝未付与已付）和我的订单的分页。
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @After
    public void tearDown() {
        // Clears the paid answer that alipayPaidAnswerMarksTheOrderPaid switches on, so it can't
        // make a later test's Alipay payment succeed.
        PayTask.answerPaidForTest(false);
    }

    @Test
    public void noMethodOrWeChatIsRefusedOnTheScreen() throws Exception {
        TestSupport.loginDemo();
        String orderId = newOrder();
        OrderPaymentActivity pay = openPay(orderId);
        // Both refusals are checked on one screen: the toast after each call, then that nothing
        // was started and the order is still "0".
        payWith(pay, -1);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        payWith(pay, 1);
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", status(orderId));
    }

    @Test
    public void shortBalanceShowsTheRefusal() throws Exception {
        // A different account from the demo one logs in here; the test expects its balance payment
        // to be refused with 余额不足.
        TestSupport.login("13800000001", TestSupport.DEMO_PWD);
        String orderId = newOrder();
        OrderPaymentActivity pay = openPay(orderId);
        payWith(pay, 0);
        TestSupport.waitFor("refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", status(orderId));
    }

    @Test
    public void alipayUnpaidAnswerLeavesTheOrderUnpaid() throws Exception {
        TestSupport.loginDemo();
        String orderId = newOrder();
        OrderPaymentActivity pay = openPay(orderId);
        payWith(pay, 2);
        TestSupport.waitFor("支付失败", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", status(orderId));
    }

    @Test
    public void alipayPaidAnswerMarksTheOrderPaid() throws Exception {
        TestSupport.loginDemo();
        String orderId = newOrder();
        // The paid answer is set before the payment screen opens; tearDown clears it again.
        PayTask.answerPaidForTest(true);
        OrderPaymentActivity pay = openPay(orderId);
        payWith(pay, 2);
        assertEquals(orderId, waitStarted(pay, OrderDetailsActivity.class).getStringExtra("orderId"));
        assertEquals("1", status(orderId));
    }

    @Test
    public void myOrdersLoadMoreAppendsTheNextPage() throws Exception {
        TestSupport.loginDemo();
        // Ten orders are created and cancelled and one more is left open, eleven in all. The first
        // load shows 10 rows, load-more adds the eleventh, and then the footer's load-more child
        // is hidden.
        for (int i = 0; i < 10; i++) {
            post("order/cancelorder", "orderId", newOrder(), "os", "android", "safetyCode",
                    Session.getKeySafetycodeString());
        }
        newOrder();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        TestSupport.waitFor("page 1", () -> rows(page(orders, 0)) == 10);
        XListView all = page(orders, 0);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) all.getAdapter();
        // The footer is the adapter's last item, after the header and rows; its first child is the
        // load-more view whose visibility is checked.
        ViewGroup footer = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, all);
        assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
        // 加载更多失败后再加载，仍是第2页
        offline(footer::performClick);
        footer.performClick();
        // Eleven rows means page 1's ten plus page 2's single order.
        TestSupport.waitFor("page 2", () -> rows(all) == 11);
        // 最后一页后不再加载更多
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
    }

    @Test
    public void myOrdersLoadMoreAfterAFailedFirstLoadShowsItsAnswer() throws Exception {
        TestSupport.loginDemo();
        MyOrderActivity[] orders = new MyOrderActivity[1];
        // The activity is built with the backend unreachable, so its first load ends in the
        // network toast; the one-element array lets the lambda hand the activity out.
        offline(() -> orders[0] = Robolectric.buildActivity(MyOrderActivity.class).setup().get());
        XListView all = page(orders[0], 0);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) all.getAdapter();
        // Load-more is tapped with the base URL restored; the wait passes once the list reports no
        // order rows.
        adapter.getView(adapter.getCount() - 1, null, all).performClick();
        TestSupport.waitFor("answer", () -> rows(all) == 0);
    }

    /** 后台不通时做这一步，等到网络错误的提示 */
    static void offline(Runnable step) {
        String base = Config.BASE_URL;
        // Replacing the "mobile.php" part of the base URL makes requests made during step fail; a
        // base URL without that part would be left unchanged.
        Config.BASE_URL = base.replace("mobile.php", "offline");
        try {
            step.run();
            TestSupport.waitFor("network error", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so a failed wait can't leave later tests offline.
            Config.BASE_URL = base;
        }
        // Clears the network toast so the caller's next toast wait can't match it.
        ShadowToast.reset();
    }
}
