/*
 * Hosts OrderShowFragment. It copies nine string extras from the launching intent into the
 * fragment's arguments under the same keys, then shows the fragment with replaceFragment. The
 * intent must carry extras, and any missing key just becomes a null argument. When a screen it
 * started returns request code 3000 with result 3001 and isClose true, it adds isCloseType and
 * hands the same intent back as its own 3001 result before finishing, so the close request moves
 * one more screen up.
 */
package com.velbedex.wadesport.app.ui.order;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.umeng.analytics.MobclickAgent;

public class OrderShowActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String orderType = (String) getIntent().getExtras().get("orderType");
		String siteId = (String) getIntent().getExtras().get("siteId");
		String courseId = (String) getIntent().getExtras().get("courseId");
		String orderDetail = (String) getIntent().getExtras().get("orderDetail");
		String venue_address = (String) getIntent().getExtras().get("venue_address");
		String venue_name = (String) getIntent().getExtras().get("venue_name");
		String title = (String) getIntent().getExtras().get("title");
		String course_price = (String) getIntent().getExtras().get("course_price");
		String tuxiang_url = (String) getIntent().getExtras().get("tuxiang_url");
		OrderShowFragment orderFragment = new OrderShowFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderType",orderType);
		bundle.putString("siteId",siteId);
		bundle.putString("courseId",courseId);
		bundle.putString("orderDetail",orderDetail);
		bundle.putString("venue_address",venue_address);
		bundle.putString("venue_name",venue_name);
		bundle.putString("title",title);
		bundle.putString("course_price",course_price);
		bundle.putString("tuxiang_url",tuxiang_url);
		orderFragment.setArguments(bundle);
		replaceFragment(orderFragment);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is only read when both codes match, so a 3001 result must come with an intent.
		if(requestCode == 3000 && resultCode == 3001) {
			boolean isClose = data.getBooleanExtra("isClose", false);//判断是否关闭该界面
			if(isClose) {
				// The caller receives the intent with isClose and isCloseType both set.
				data.putExtra("isCloseType", true);//关闭该界面且关闭上个界面
				setResult(3001, data);
				finish();
			} else {
				MsgUtils.show("不关闭");
			}
		}
	}
			@Override
			public void onResume() {
				super.onResume();
				// Umeng session timing for this activity, paired with the call in onPause.
				MobclickAgent.onResume(this); 
			}

			@Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPause(this);
			}
}
