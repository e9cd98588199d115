/*
 * Rebinds the signed-in account to a new mobile number, confirmed by an SMS code. Tapping the code
 * text checks the number and posts user/getMobileCode. A successful reply starts a one-second
 * countdown runnable on the shared handler, which keeps the text disabled until the countdown
 * ends. The submit button only checks that a code was typed. It then posts the number and code,
 * together with the session id and safety code, to user/modifyUserMobile. A successful reply shows
 * the server's data and leaves the screen, and onDestroy cancels any pending tick.
 */
package com.velbedex.wadesport.app.ui.user;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ValidateUtil;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.velbedex.wadesport.view.widget.PPEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class ChangePhoneNumberFragment  extends NavbarFragment implements View.OnClickListener{
	private PPEditText member_id, captcha_id;
	private TextView mCaptchaText;
    
	@Override
	public int getLayoutResId() {
		return R.layout.user_change_phone;
	}

	@Override
	public void initViews(View self) { 
		getNavbar().setTitle("换绑手机号");
		member_id = (PPEditText) self.findViewById(R.id.member_id);
		captcha_id = (PPEditText) self.findViewById(R.id.captcha_id);
		Button button_change_phone_subimt = (Button) self.findViewById(R.id.change_phone_subimt);
		button_change_phone_subimt.setOnClickListener(this);
		mCaptchaText = (TextView)self.findViewById(R.id.textview_captcha);
		mCaptchaText.setOnClickListener(this);
	}
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}
	//获取验证码
	private void getMobileCode(String mobile) {
		RequestParams params = new RequestParams();
		// This is the same code request as on the password screen: the platform tag plus the
		// number, with the reply data unused.
		params.put("os", "android");
		params.put("mobile", mobile);
		WSHttpUtils.post("user/getMobileCode", params, new JsonHttpHandler<Object>() {

			public void onHttpSuccess(JsonResponseBean<Object> result) {
				MsgUtils.show("发送验证码成功");
				// The countdown starts only after the server reports the code was sent. On failure
				// the text stays clickable. A second tap's answer restarts the tick instead of
				// adding another.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);// 打开定时器，执行操作  
			}

			public void onHttpFailure(int errorCode, String errorMsg) {
				// Code 2 shows the server's message as it is. Any other code shows the generic
				// network error.
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			public Type getDataType() {
				return new TypeToken<JsonResponseBean<Object>>() {
				}.getType();
			}
		});
	}
	/**
	 * This is the countdown state for the code button. secondsLeft counts down once per second from 60.
	 */
	int secondsLeft = 60;
	String mCaptchaString = "";
	final Handler handler = new Handler();
	/**
	 * Each tick lowers secondsLeft by one. While it is zero or above, the text shows the number,
	 * turns gray, ignores taps and posts the next tick. Starting from 60, the ticks show 59 down
	 * to 0. The next tick reaches -1, resets the count to 60 and makes the text red and tappable
	 * again.
	 */
	Runnable runnable = new Runnable() {
	    @Override  
	    public void run() {  
	        secondsLeft--;  
	        if(secondsLeft >= 0){
	        	mCaptchaText.setText("" + secondsLeft);  
	        	handler.postDelayed(this, 1000);
	        	mCaptchaText.setBackgroundResource(R.color.light_gray_line);
	        	mCaptchaText.setClickable(false);
	        }else{
	        	secondsLeft = 60;
	        	mCaptchaString = "";
	        	mCaptchaText.setText("重获验证码");
	        	mCaptchaText.setClickable(true);
	        	mCaptchaText.setBackgroundResource(R.color.red);
	        }
	    }  
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_captcha:
			if (validate()) {  
		        String mobile  = member_id.getText().toString();  
		        getMobileCode(mobile);
			  }
			break;
		case R.id.change_phone_subimt:
			// The trimmed code is used only for the empty check. Both fields are read again,
			// untrimmed, for the request, and the number is sent without any further check here.
			String captcha = captcha_id.getText().toString().trim();
			if(TextUtils.isEmpty(captcha)){
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
				// Returning here skips the request, so the toast is the only feedback.
				return;
			}
			getchangePhone(member_id.getText().toString(),captcha_id.getText().toString());
			break;
		default:
			break;
		}
		
	}
	
	private void getchangePhone(String mobile, String code){
		RequestParams params = new RequestParams();
		params.put("os", "android");
		// As well as the typed number and code, the request carries the id and safety code held in
		// Session.
		params.put("id", Session.getKeyIdString());
		params.put("mobile", mobile);
		params.put("safetyCode", Session.getKeySafetycodeString());
		params.put("code", code);
		WSHttpUtils.post("user/modifyUserMobile", params, new JsonHttpHandler<Object>() {

			public void onHttpSuccess(JsonResponseBean<Object> result) {
				// The data is untyped, and concatenating it with "" turns whatever the server
				// returns into the toast text. A user who has left the screen gets neither.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), result.getData()+"", Toast.LENGTH_LONG).show();
				getActivity().onBackPressed();
			}

			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			public Type getDataType() {
				return new TypeToken<JsonResponseBean<Object>>() {
				}.getType();
			}
		});
	}
	
	/**
	 * Checks the trimmed number. It shows a toast if the number is empty or rejected by
	 * ValidateUtil, and returns true only when both checks pass.
	 */
	private boolean validate() {
		boolean result = false;
		String mobile = member_id.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (!ValidateUtil.checkPhoneNumber(mobile)) {
			Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for the Umeng analytics agent. It pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}
	@Override
	public void onPause() {
	      super.onPause();
	      MobclickAgent.onPageEnd("MainScreen");
	 }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so that the countdown stops touching the view once the fragment
		// is gone.
		handler.removeCallbacks(runnable);
	}
}
