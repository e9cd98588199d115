/*
 * Hosts OrderSiteShowFragment in the same way OrderShowActivity hosts its fragment. It forwards
 * nine site and booking extras unchanged as the fragment's arguments. A close request coming back
 * from a child screen is passed on to the caller with isCloseType added, using the request and
 * result codes from Config in place of literal numbers.
 */
package com.velbedex.wadesport.app.ui.order;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.config.Config;
import com.umeng.analytics.MobclickAgent;

public class OrderSiteShowActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras must not be null here; a key that is absent from the bundle is forwarded as
		// null.
		String siteId = (String) getIntent().getExtras().get("siteId");
		String siteDate = (String) getIntent().getExtras().get("siteDate");
		String orderPrice = (String) getIntent().getExtras().get("orderPrice");
		String orderDetail = (String) getIntent().getExtras().get("orderDetail");

		String reserveId = (String) getIntent().getExtras().get("reserveId");

		String site_name = (String) getIntent().getExtras().get("site_name");
		String site_address = (String) getIntent().getExtras().get("site_address");
		String site_type = (String) getIntent().getExtras().get("site_type");
		String venue_url = (String) getIntent().getExtras().get("venue_url");
		OrderSiteShowFragment orderFragment = new OrderSiteShowFragment();
		Bundle bundle = new Bundle();
		bundle.putString("siteId",siteId);
		bundle.putString("siteDate",siteDate);
		bundle.putString("orderPrice",orderPrice);
		bundle.putString("orderDetail",orderDetail);
		bundle.putString("reserveId",reserveId);
		bundle.putString("site_name",site_name);
		bundle.putString("site_address",site_address);
		bundle.putString("site_type",site_type);
		bundle.putString("venue_url",venue_url);
		orderFragment.setArguments(bundle);
		replaceFragment(orderFragment);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a child that was started with Config.Site_requestCode and answered with
		// Config.Site_resultCode is handled; every other result goes only to super.
		if(requestCode == Config.Site_requestCode && resultCode == Config.Site_resultCode) {
			boolean isClose = data.getBooleanExtra("isClose", false);//判断是否关闭该界面
			if(isClose) {
				data.putExtra("isCloseType", true);//关闭该界面且关闭上个界面
				setResult(Config.Site_resultCode, data);
				finish();
			} else {
				MsgUtils.show("不关闭");
			}
		}
		// Runs after the close handling, so in the close case super is called after finish.
		super.onActivityResult(requestCode, resultCode, data);
	}
			@Override
			public void onResume() {
				super.onResume();
				// Umeng session timing, paired with the call in onPause.
				MobclickAgent.onResume(this); 
			}

			@Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPause(this);
			}
}
