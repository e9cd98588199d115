/*
 * Lets a user either reset a forgotten password or change the current one, using an SMS code sent
 * to their mobile number. Tapping the code text checks the number and posts user/getMobileCode. A
 * successful reply starts a one-second countdown runnable on the shared handler, which keeps the
 * text disabled until the countdown ends. The submit button checks every field, then posts to
 * user/findPwd or user/modifyPwd depending on the "ChangeType" argument. A successful reply shows
 * the server's data string and pops the screen, and onDestroy removes any pending countdown tick.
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

public class ChangePasswordFragment extends NavbarFragment implements View.OnClickListener{
	
	private PPEditText member_id, pwd, querenpwd,chage_yangzhengma;
	private TextView mCaptchaText;
	private String mChangtype;
	private Button pwd_subimt;
	/**
	 * Seconds left in the code countdown. The runnable lowers it on each tick and sets it back to
	 * 60 when it drops below zero, so each new countdown starts from 60.
	 */
	int secondsLeft = 60;
	String mCaptchaString = "";
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. The
	 * countdown and onDestroy both use this one instance, which lets removeCallbacks cancel ticks
	 * that getMobileCode posted.
	 */
	final Handler handler = new Handler();
	@Override
	public int getLayoutResId() {
		return R.layout.user_change_password;
	}

	@Override
	public void initViews(View self) {  
		getNavbar().setTitle("修改密码");
		// Read once here. The submit branch compares it with "1" and "2" to choose the endpoint.
		mChangtype = getArguments().getString("ChangeType");
		member_id = (PPEditText) self.findViewById(R.id.chage_member_id);
		mCaptchaText = (TextView) self.findViewById(R.id.pwd_textview_captcha);  
		pwd = (PPEditText) self.findViewById(R.id.chage_pwd);
		querenpwd = (PPEditText) self.findViewById(R.id.chage_querenpwd);
		pwd_subimt = (Button) self.findViewById(R.id.pwd_subimt);
		chage_yangzhengma = (PPEditText) self.findViewById(R.id.chage_yangzhengma);
		mCaptchaText.setOnClickListener(this);
		pwd_subimt.setOnClickListener(this);
		
	}
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	//获取验证码
	private void getMobileCode(String mobile) {
		// The request carries only the platform tag and the number. The reply's data is never
		// read, so it is typed as Object.
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("mobile", mobile);
		WSHttpUtils.post("user/getMobileCode", params, new JsonHttpHandler<Object>() {

			public void onHttpSuccess(JsonResponseBean<Object> result) {
				MsgUtils.show("发送验证码成功");
				// The countdown starts only once the server confirms the send. After a failure the
				// text stays clickable so the user can retry. A second tap's answer restarts the
				// tick instead of adding another.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);// 打开定时器，执行操作  
			}

			public void onHttpFailure(int errorCode, String errorMsg) {
				// Error code 2 carries the server's own message, which is shown as it is. Every
				// other code shows the generic network error. The other two requests use the same
				// rule.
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
	 * While counting, the text shows the seconds, turns gray and ignores taps. When the count runs
	 * out, the text changes to a retry label, turns red and accepts taps again.
	 */
	Runnable runnable = new Runnable() {
	    @Override  
	    public void run() {  
	        // The first tick shows 59 and the last shows 0. The tick after that takes secondsLeft to -1
	        // and re-enables the button, so the countdown lasts about 61 seconds.
	        secondsLeft--;  
	        if(secondsLeft >= 0){
	        	mCaptchaText.setText("" + secondsLeft);  
	        	// Posting the next tick keeps the chain going. The else branch posts nothing,
	        	// which ends the chain.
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
		case R.id.pwd_textview_captcha:
			// Only the number is checked before a code is requested. validate trims it for the
			// check, but the untrimmed field text is what gets sent.
			if (validate()) {  
		        String mobile  = member_id.getText().toString();  
		        getMobileCode(mobile);
			  }
			break;
		case R.id.pwd_subimt:  
	        String mobile  = member_id.getText().toString();  
	        String mpwd = pwd.getText().toString();
	        String mquerenpwd = querenpwd.getText().toString();
	        String myangzhengma = chage_yangzhengma.getText().toString();
	        // validateForm shows a toast for the first empty or rejected field and returns false,
	        // so no request is sent until every field passes.
	        if (validateForm()) {
	        	// If the value is neither "1" nor "2", validation still runs but no request is
	        	// sent.
	        	if (mChangtype.equals("2")) {
					NoLogingetchange(mobile, myangzhengma, mpwd, mquerenpwd);
				} else if(mChangtype.equals("1")) {
					getchangepwd(mobile, myangzhengma, mpwd, mquerenpwd);
				}
	        	
			}
	        
			break;
		default:
			break;
		}
	}
	//修改类型为2时，找回密码
	private void  NoLogingetchange(String mobile,String code,String pwd,String repwd){
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("pwd", pwd);
		params.put("repwd", repwd);
		params.put("os", "android");
		WSHttpUtils.post("user/findPwd", params, new JsonHttpHandler<String>() {
			
			public void onHttpSuccess(JsonResponseBean<String> result) {
				// The server's data string is shown as the result text, and then the screen is
				// closed, unless the user has left it already.
				if (getActivity() == null) {
					return;
				}
				String reason = result.getData();
				Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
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
				return new TypeToken<JsonResponseBean<String>>() {
				}.getType();
			}
		});
	}
//修改类型为1时，修改密码
	private void  getchangepwd(String mobile,String code,String pwd,String repwd){
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("pwd", pwd);
		params.put("repwd", repwd);
		params.put("os", "android");
		// The only difference from the reset request is this id, read from Session for the
		// signed-in user.
		params.put("id", Session.getKeyIdString());
		WSHttpUtils.post("user/modifyPwd", params, new JsonHttpHandler<String>() {
			
			@Override
			public void onHttpSuccess(JsonResponseBean<String> result) {
				if (getActivity() == null) {
					return;
				}
				String reason = result.getData();
				Toast.makeText(getActivity(),reason, Toast.LENGTH_LONG).show();
				getActivity().onBackPressed();
			}
			
			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}
			
			@Override
			public Type getDataType() {
				return new TypeToken<JsonResponseBean<String>>() {
				}.getType();
			}
		});
	}
	
	/**
	 * Used before a code is requested. It trims the number, shows a toast if the number is empty
	 * or rejected by ValidateUtil, and returns true only when both checks pass.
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
	
	/**
	 * The checks run in this order: number, code, password, confirmation. Unlike validate, this
	 * method does not trim the number, so any surrounding spaces reach ValidateUtil.
	 */
	private boolean validateForm() {
		boolean result = false;
		String mobile = member_id.getText().toString();
        String mpwd = pwd.getText().toString();
        String mquerenpwd = querenpwd.getText().toString();
        String myangzhengma = chage_yangzhengma.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (!ValidateUtil.checkPhoneNumber(mobile)) {
			Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(myangzhengma)){
			Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mpwd)){
			Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mquerenpwd)){
			Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_LONG).show();
		}else {
			result = true;
		}
		return result;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to the Umeng analytics agent. It pairs with onPageEnd in onPause.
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
		// Removes any pending tick so that the runnable cannot update mCaptchaText after the
		// fragment is destroyed.
		handler.removeCallbacks(runnable);
	}

}
