package com.velbedex.wadesport.app.ui.looksite;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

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
		if (requestCode == 3000 && resultCode == 3001) {
			boolean isClose = data.getBooleanExtra("isClose", false);
			if (isClose)
				this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
