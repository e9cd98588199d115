/*
 * Hosts the venue details fragment and passes it the launching intent's extras unchanged as its
 * arguments. When a child screen returns Config.Site_resultCode for Config.Site_requestCode with
 * isClose true, this screen finishes too.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.core.config.Config;

/**
 * 场馆详情
 */
public class SiteDetailsActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		SiteDetailsFragment fragment = new SiteDetailsFragment();

		//传递信息
		fragment.setArguments(bundle);

		//显示场馆详情Fragment
		replaceFragment(fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//返回结果要求关闭时结束当前页面
		if (requestCode == Config.Site_requestCode && resultCode == Config.Site_resultCode) {
			// A missing extra reads as false, so only an explicit true closes this screen.
			boolean isClose = data.getBooleanExtra("isClose", false);
			if (isClose)
				this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
