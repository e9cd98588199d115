/*
 * Hosts the court time selection fragment with the launching intent's extras as its arguments. On
 * a matching close result it sets isCloseType on the same data, returns it to its own caller under
 * Config.Site_resultCode and finishes. Because that data still carries isClose true, a caller that
 * checks isClose closes as well.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.core.config.Config;

/**
 * 场地时间选择
 */
public class SiteServiceActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		TextSiteServiceFragment3 fragment = new TextSiteServiceFragment3();

		//传递信息
		fragment.setArguments(bundle);

		replaceFragment(fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Config.Site_requestCode && resultCode == Config.Site_resultCode) {
			boolean isClose = data.getBooleanExtra("isClose", false);//判断是否关闭该界面
			if (isClose) {
				data.putExtra("isCloseType", true);//关闭该界面且关闭上个界面
				setResult(Config.Site_resultCode, data);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
