/*
 * Hosts OrderDetailsFragment and passes it the orderId extra the activity was started with. It
 * also forwards a close signal to its own caller: when a screen started with request code 3000
 * returns result 3001 with isClose true, it adds isCloseType to the data, returns that data as its
 * own 3001 result and finishes.
 */
package com.velbedex.wadesport.app.ui.order;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @Package:com.velbedex.wadesport.app.ui.order
 * @ClassName:OrderDetailsActivity
 * @Description:订单详情
 */
public class OrderDetailsActivity extends BaseFragmentActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");
		OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		orderDetailsFragment.setArguments(bundle);
		replaceFragment(orderDetailsFragment);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code, or isClose false, leaves the activity open, and
		// super.onActivityResult runs in every case.
		if (requestCode == 3000) {
			if (resultCode == 3001) {
				boolean isClose = data.getBooleanExtra("isClose", false);
				if (isClose) {
					data.putExtra("isCloseType", true);
					setResult(3001, data);
					finish();
				}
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
