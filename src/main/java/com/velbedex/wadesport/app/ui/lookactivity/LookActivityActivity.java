package com.velbedex.wadesport.app.ui.lookactivity;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * 活动信息
 */
public class LookActivityActivity extends BaseFragmentActivity {
	/**
	 * Only shows LookActivityFragment and passes it no arguments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new LookActivityFragment());
	}
}
