/*
 * Shows the login screen: on creation it places a new LoginFragment through replaceFragment.
 */
package com.velbedex.wadesport.app.ui.login;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示登录Fragment
		replaceFragment(new LoginFragment());
	}
}
