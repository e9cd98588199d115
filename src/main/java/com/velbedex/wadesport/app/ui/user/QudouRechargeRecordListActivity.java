/*
 * Hosts QudouRechargerecordListFragment: onCreate runs the base activity's setup first, then
 * passes a new instance of that fragment to replaceFragment on each creation.
 */
package com.velbedex.wadesport.app.ui.user;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * 充值记录
 */
public class QudouRechargeRecordListActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new QudouRechargerecordListFragment());
	}
}
