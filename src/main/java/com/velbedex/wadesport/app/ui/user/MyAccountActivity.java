/*
 * Hosts MyAccountFragment: onCreate runs the base activity's setup first, then hands a new
 * fragment to replaceFragment.
 */
package com.velbedex.wadesport.app.ui.user;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new MyAccountFragment());
	}
}
