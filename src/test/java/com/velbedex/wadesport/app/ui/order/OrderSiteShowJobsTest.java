/*
 * Checks the site order confirmation that the booking grid's order button opens. setUp opens a
 * fresh grid through SiteJobsTest. confirm selects cells, takes the order intent and builds the
 * confirmation from it. submit taps the submit button and returns whatever screen it started, or
 * null when a toast or dialog answered instead. The tests cover a posted order opening payment, a
 * slot booked by someone else in between, an earlier unpaid order, and a logged-out user.
 */
package com.velbedex.wadesport.app.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.ui.login.LoginActivity;
import com.velbedex.wadesport.app.ui.looksite.SiteJobsTest;
import com.velbedex.wadesport.app.ui.looksite.SiteServiceActivity;
import com.velbedex.wadesport.core.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The site order confirmation, opened by the booking grid's order button, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSiteShowJobsTest {
	/**
	 * Opened anew in setUp; confirm reuses it, so one test can confirm twice on the same grid.
	 */
	private SiteServiceActivity grid;

	@Before
	public void setUp() {
		TestSupport.freshBackend();
		grid = SiteJobsTest.openGrid(SiteJobsTest.openDetails());
	}

	/** Selects morning cells (page 上午, row = site, column = hour - 6) and taps the order button. */
	private OrderSiteShowActivity confirm(int[]... cells) {
		for (int[] c : cells) {
			// Page 1 is the morning page; c[0] is the site row and c[1] the hour column.
			SiteJobsTest.tap(grid, 1, c[0], c[1]);
		}
		Intent intent = SiteJobsTest.order(grid);
		// The same cells are tapped a second time after the intent has been taken; the
		// confirmation is built from that intent alone.
		for (int[] c : cells) {
			SiteJobsTest.tap(grid, 1, c[0], c[1]);
		}
		return Robolectric.buildActivity(OrderSiteShowActivity.class, intent).setup().get();
	}

	/** Taps 提交 and waits until something is started or a toast or dialog answers. */
	private static Intent submit(OrderSiteShowActivity confirm) {
		// Both resets come first, so a toast or dialog left from an earlier step can't end the
		// wait below.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		confirm.findViewById(R.id.show_order1).performClick();
		final ShadowActivity shadow = shadowOf(confirm);
		TestSupport.waitFor("answer to 提交", () -> shadow.peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		// Null when the answer was a toast or dialog and nothing was started.
		return shadow.getNextStartedActivity();
	}

	/** Taps the dialog's 确定 and returns what the screen started. */
	private static Intent confirmDialog(OrderSiteShowActivity confirm, AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ShadowActivity shadow = shadowOf(confirm);
		// The button's handler may start its screen later, so the started intent is waited for
		// instead of read at once.
		TestSupport.waitFor("started screen", () -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	@Test
	public void confirmPostsTheOrderAndOpensPayment() {
		TestSupport.loginDemo();
		// Cells {0,2} and {2,3} are site 1 at 8:00 (2 + 6) and site 3 at 9:00 (3 + 6), at 40.00
		// each, so the detail has two lines for tomorrow and the total is 80.
		OrderSiteShowActivity confirm = confirm(new int[] {0, 2}, new int[] {2, 3});
		String day = LocalDate.now().plusDays(1).toString();
		assertEquals("项目: 羽毛球", SiteJobsTest.text(confirm, R.id.tv_title));
		assertEquals("场馆: 浦东羽毛球中心", SiteJobsTest.text(confirm, R.id.tv_venue_name));
		assertEquals("日期: " + day, SiteJobsTest.text(confirm, R.id.tv_venue_time));
		assertEquals("详情: \n" + day + " 8:00-9:00 1号场 40.00元\n" + day + " 9:00-10:00 3号场 40.00元",
				SiteJobsTest.text(confirm, R.id.tv_orderDetail));
		assertEquals("地址:浦东新区张杨路1201号", SiteJobsTest.text(confirm, R.id.tv_venue_address));
		assertEquals("金额: 80元", SiteJobsTest.text(confirm, R.id.tv_price));

		Intent payment = submit(confirm);
		assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
		assertTrue(payment.getStringExtra("orderId").length() > 0);
		// The price goes on as "80", without the decimals the detail lines show.
		assertEquals("80", payment.getStringExtra("orderPrice"));
	}

	@Test
	public void slotTakenMeanwhileGivesConflict() throws Exception {
		TestSupport.loginDemo();
		OrderSiteShowActivity confirm = confirm(new int[] {1, 4});
		// The confirmation's reserveId is reused so the direct post below books the very slot this
		// screen is about to order.
		String reserveId = confirm.getIntent().getStringExtra("reserveId");
		// another user books the same hour first
		HttpURLConnection other = (HttpURLConnection) new URL(Config.BASE_URL + "order/addsiteorder").openConnection();
		other.setDoOutput(true);
		// The body is form-encoded by hand: only reserveId comes from the app and is URL-encoded,
		// and the other values are fixed.
		other.getOutputStream().write(("siteId=2&siteDate=d&orderPrice=40&orderDetail=d&userId=2&reserveId="
				+ URLEncoder.encode(reserveId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = other.getInputStream()) {
			// A reply containing order_id shows the other booking went through before the app
			// submits.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("order_id"));
		}

		// The app's own submit then starts nothing and toasts the conflict.
		assertNull(submit(confirm));
		assertEquals("生成订单有冲突,请重新预定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void earlierUnpaidOrderBringsTheDialogToMyOrders() {
		TestSupport.loginDemo();
		// The first order is created but left unpaid, because the payment intent it returns is
		// never opened.
		assertEquals(OrderPaymentActivity.class.getName(),
				submit(confirm(new int[] {0, 2})).getComponent().getClassName());
		OrderSiteShowActivity second = confirm(new int[] {0, 3});
		assertNull(submit(second));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您有一笔订单未支付,立即去支付?", shadowOf(dialog).getMessage().toString());
		assertEquals(MyOrderActivity.class.getName(), confirmDialog(second, dialog).getComponent().getClassName());
	}

	@Test
	public void loggedOutSubmitAsksToLogIn() {
		OrderSiteShowActivity confirm = confirm(new int[] {0, 2});
		assertNull(submit(confirm));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登陆，请先登陆", shadowOf(dialog).getMessage().toString());
		assertEquals(LoginActivity.class.getName(), confirmDialog(confirm, dialog).getComponent().getClassName());
		// Starting the login screen does not close the confirmation.
		assertFalse(confirm.isFinishing());
	}
}
