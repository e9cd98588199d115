/*
 * Hosts the coach detail screen: the launching intent's extras become the arguments of a new
 * CoachDetailsFragment placed in the activity.
 */
package com.velbedex.wadesport.app.ui.lookcoach;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.config.Config;

public class CoachDetailsActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		CoachDetailsFragment fragment = new CoachDetailsFragment();
		fragment.setArguments(bundle);
		replaceFragment(fragment);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a coach-request result with code 3001 is handled. Its isClose extra, false by
		// default, decides between finishing and showing a message.
		if(requestCode == Config.Coach_requestCode && resultCode == 3001){
			boolean isClose = data.getBooleanExtra("isClose",false);
			if(isClose){
				finish();
			}else{
				MsgUtils.show("不关闭");
			}
		}
	}
}
