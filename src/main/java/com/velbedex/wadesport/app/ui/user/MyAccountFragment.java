/*
 * Shows the user's balance, first from the cached session value and then refreshed from the server
 * each time the screen resumes, and opens the recharge or recharge-history activities from two
 * rows. getuserinfo sends the session id and safety code and writes the returned balance into the
 * same TextView that initViews filled.
 */
package com.velbedex.wadesport.app.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.TextUser;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

//我的账户
public class MyAccountFragment extends NavbarFragment implements View.OnClickListener {

	private TextView tv_overall_balance;

	@Override
	public int getLayoutResId() {
		return R.layout.my_account;
	}

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("我的账户");
		tv_overall_balance = (TextView) parent.findViewById(R.id.tv_overall_balance);
		// The cached session balance fills the field at once, so it is not blank while the request
		// in onResume is still running.
		tv_overall_balance.setText(Session.getKeyBalanceString());
		RelativeLayout qudou_recharge = (RelativeLayout) parent.findViewById(R.id.qudou_recharge);
		qudou_recharge.setOnClickListener(this);
		RelativeLayout qudou_record = (RelativeLayout) parent.findViewById(R.id.qudou_record);
		qudou_record.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		// Runs on every resume, so returning from the recharge screen fetches the balance again.
		getuserinfo();
	}

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.qudou_recharge:
			Intent intent=new Intent(getActivity(),QudouRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.qudou_record:
			Intent intent2=new Intent(getActivity(),QudouRechargeRecordListActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	private void getuserinfo() {
		RequestParams params = new RequestParams();
    	        // The safety code travels with the id, so both session values must be set before
    	        // this screen opens.
    	        params.put("id",Session.getKeyIdString());
    	        params.put("safetyCode",Session.getKeySafetycodeString());
    	        params.put("os","android");  
		WSHttpUtils.post("user/getUserMessageById", params, new JsonHttpHandler<TextUser>() {
			@Override
			public void onHttpSuccess(JsonResponseBean<TextUser> result) {
				// Overwrites only the displayed text; the balance stored in the session is not
				// updated here.
				tv_overall_balance.setText(result.getData().getBalance());
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// Code 2 carries a message meant for the user; every other code is reported as a
				// network problem.
				if (2 == errorCode){
					MsgUtils.show(errorMsg);
				}else{
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				TypeToken<JsonResponseBean<TextUser>> type =
						new TypeToken<JsonResponseBean<TextUser>>() {};
				return type.getType();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 统计页面
	}
}
