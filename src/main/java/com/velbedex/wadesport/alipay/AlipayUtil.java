/*
 * Pays through Alipay on a new thread for each pay() call. The thread sleeps on this object's
 * monitor until both the Activity and the Handler are set, and copies them while holding the lock.
 * It then builds the order string with getOrderInfo and posts PayTask's raw result to the copied
 * handler.
 */
package com.velbedex.wadesport.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付。调用方先调用pay()，随后才设置Activity和Handler，
 * 所以pay()在自己的线程里等两者都设置好后再调起支付，
 * 结果串以what=1发给Handler。
 */
public class AlipayUtil {

	public static final int SDK_PAY_FLAG = 1;

	private Activity mActivity;
	private Handler mHandler;

	public void pay(final MyOrderInfo orderInfo) {
		new Thread() {
			@Override
			public void run() {
				Activity activity;
				Handler handler;
				synchronized (AlipayUtil.this) {
					// This is a loop rather than a single wait because each setter wakes the
					// thread, and only the second setter completes the pair.
					while (mActivity == null || mHandler == null) {
						try {
							AlipayUtil.this.wait();
						} catch (InterruptedException e) {
							// An interrupt ends the thread without paying or sending a message.
							return;
						}
					}
					activity = mActivity;
					handler = mHandler;
				}
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(getOrderInfo(orderInfo));

				Message msg = handler.obtainMessage();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 订单信息：key="value"，以&连接
	 */
	private String getOrderInfo(MyOrderInfo orderInfo) {
		return "subject=\"" + orderInfo.getSubject() + "\"" + "&body=\""
				+ orderInfo.getBody() + "\"" + "&total_fee=\""
				+ orderInfo.getPrice() + "\"";
	}

	public synchronized void setActivity(Activity activity) {
		mActivity = activity;
		notifyAll();
	}

	public synchronized void setmHandler(Handler handler) {
		mHandler = handler;
		notifyAll();
	}
}
