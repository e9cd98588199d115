/*
 * Hosts the coach browsing screen: on creation it places a new LookCoachFragment through the base
 * class's replaceFragment.
 */
package com.velbedex.wadesport.app.ui.lookcoach;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * 这是查看教练主界面
 * 
 * 功能：查看教练
 * 
 */
public class LookCoachActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new LookCoachFragment());
	}
}
