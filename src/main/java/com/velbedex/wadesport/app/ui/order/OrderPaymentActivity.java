/*
 * Hosts OrderPaymentFragment and hands it the orderId and orderPrice extras that the order list's
 * pay buttons put in the bundle. It also relays a close signal: when a screen started with request
 * code 3000 returns result 3001 with isClose true, it adds isCloseType, returns the same data as
 * its own 3001 result and finishes. When isClose is false, it stays open and shows a message.
 */
package com.velbedex.wadesport.app.ui.order;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Package:com.velbedex.wadesport.app.ui.order
 * @ClassName:OrderPaymentActivity
 * @Description:订单支付界面
 */
public class OrderPaymentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");
		String orderPrice = intent.getStringExtra("orderPrice");
		OrderPaymentFragment orderPaymentFragment = new OrderPaymentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		bundle.putString("orderPrice", orderPrice);
		orderPaymentFragment.setArguments(bundle);
		replaceFragment(orderPaymentFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair 3000/3001 is acted on; super.onActivityResult runs afterwards in every
		// case.
		if (requestCode == 3000) {
			if (resultCode == 3001) {
				boolean isClose = data.getBooleanExtra("isClose", false);
				if (isClose) {
					data.putExtra("isCloseType", true);
					setResult(3001, data);
					finish();
				} else {
					MsgUtils.show("不关闭");
				}
			}
		} else if (requestCode == 3000 && resultCode == 3001) {
			boolean isClose = data.getBooleanExtra("isClose", false);
			if (isClose) {
				data.putExtra("isCloseType", true);
				setResult(3001, data);
				finish();
			} else {
				MsgUtils.show("不关闭");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}
}
