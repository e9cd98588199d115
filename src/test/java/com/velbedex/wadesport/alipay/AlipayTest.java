/*
 * Checks PayResult's parsing of a payment answer string, and that AlipayUtil.pay delivers its
 * answer as message 1 to a Handler given only after pay() was called, with PayTask told to answer
 * as paid.
 */
package com.velbedex.wadesport.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

	@After
	public void tearDown() {
		// Turns the paid answer off again so later tests see PayTask's default.
		PayTask.answerPaidForTest(false);
	}

	@Test
	public void payResultReadsStatusAndResult() {
		// Each value sits inside braces, so the semicolon in memo and the quotes and ampersand in
		// result stay part of their values.
		PayResult result = new PayResult(
				"resultStatus={8000};memo={处理中;请稍候};result={a=\"1\"&b=\"2\"}");
		assertEquals("8000", result.getResultStatus());
		assertEquals("a=\"1\"&b=\"2\"", result.getResult());
	}

	@Test
	public void payDeliversTheAnswerToAHandlerSetAfterPay() throws Exception {
		PayTask.answerPaidForTest(true);
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the dispatched Message once
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		// 和调用方一样：先pay()，再设置Activity和Handler
		AlipayUtil util = new AlipayUtil();
		util.pay(new MyOrderInfo("趣豆", "虚拟货币", "100"));
		util.setActivity(Robolectric.buildActivity(Activity.class).get());
		util.setmHandler(handler);

		// Up to 100 rounds of 20 ms, about two seconds, idling the main looper each round so the
		// posted answer is dispatched.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(got[0]);
		assertEquals(1, got[0].what);
		PayResult result = new PayResult((String) got[0].obj);
		assertEquals("9000", result.getResultStatus());
		// The total_fee in the answer carries the 100 from the order.
		assertTrue(result.getResult().contains("total_fee=\"100\""));
	}
}
