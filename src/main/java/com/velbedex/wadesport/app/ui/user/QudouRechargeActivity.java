/*
 * Hosts QudouRechargeFragment: onCreate runs the base activity's setup first, then passes a new
 * instance of that fragment to replaceFragment.
 */
package com.velbedex.wadesport.app.ui.user;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * 趣豆充值
 */
public class QudouRechargeActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new QudouRechargeFragment());
	}
}
