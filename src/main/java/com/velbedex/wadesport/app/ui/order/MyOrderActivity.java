/*
 * Shows the user's order list by placing MyOrderFragment2 in the container, and adds no result
 * handling of its own.
 */
package com.velbedex.wadesport.app.ui.order;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 查看订单详情后返回的3001/isClose不关闭列表，列表在onResume里刷新
		replaceFragment(new MyOrderFragment2());
	}
}
