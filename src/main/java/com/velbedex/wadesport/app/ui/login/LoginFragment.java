/*
 * Runs the login screen: account and password fields, a submit button, a text link that opens
 * ChangePasswordFragment, and a navbar action that opens RegisterFragment. Submitting runs
 * validate() and only then login(), which posts os, mobile and password to the login endpoint. On
 * success, the returned TextUser is saved to Session and the hosting activity finishes. The
 * handler's onStart shows a loading indicator and its onFinish removes it. onResume and onPause
 * bracket analytics page tracking.
 */
package com.velbedex.wadesport.app.ui.login;

import android.os.Bundle;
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
import com.velbedex.wadesport.app.model.TextUser;
import com.velbedex.wadesport.app.model.WSApi;
import com.velbedex.wadesport.app.ui.user.ChangePasswordFragment;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.velbedex.wadesport.view.widget.PPEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class LoginFragment extends NavbarFragment implements View.OnClickListener {
	
	private Button mLoginButton;
	private PPEditText mAccout;
	private PPEditText mPwd;
	private TextView mTextChagepwd;
	
	@Override
	public int getLayoutResId() {
		return R.layout.login;
	}
	
	@Override
	public void initViews(View parent) {
		mTextChagepwd=(TextView) parent.findViewById(R.id.text_chagepwd);
		mAccout = (PPEditText) parent.findViewById(R.id.login_account);
		// Prefills the account with the mobile number stored in Session, so a returning user only
		// has to type the password.
		mAccout.mEditText.setText(Session.getKeyMobileString());
		
		mPwd = (PPEditText) parent.findViewById(R.id.login_pwd);
		mLoginButton = (Button) parent.findViewById(R.id.login_subimt);
		mLoginButton.setOnClickListener(this);
		mTextChagepwd.setOnClickListener(this);
		
		getNavbar().setBackgroundResource(R.color.white);
		getNavbar().setLeftHidden(false);
		getNavbar().setTitle("登录");
		getNavbar().setRightHidden(false);
		getNavbar().setRightTitle("注册");
		// The register action passes an empty Bundle, and RegisterFragment reads no arguments.
		getNavbar().setRightItemClickListerner(new NavbarView.NavbarClickListener() {
			
			@Override
			public void clickItem(View view) {
				RegisterFragment RegisterFragment = new RegisterFragment();
		    	Bundle args = new Bundle();
		    	RegisterFragment.setArguments(args);
				addFragment(RegisterFragment);
			}
		});
	}

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// These are two separate if checks rather than else-if. The ids differ, so at most one
		// branch runs per click.
		if(id == R.id.login_subimt) {
			if(validate()) {
				login();
			}
		}
		if(id == R.id.text_chagepwd) {
			ChangePasswordFragment ChangePasswordFragment = new ChangePasswordFragment();
	    	Bundle args = new Bundle();
	    	// The value "2" is passed as-is under the key ChangeType, and ChangePasswordFragment
	    	// decides what it means.
	    	args.putString("ChangeType", "2");
	    	ChangePasswordFragment.setArguments(args);
			addFragment(ChangePasswordFragment);
		}
	}
	
	private void login() {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		// Both fields are sent exactly as typed, with no trimming. validate() only ensured they
		// are not empty.
		params.put("mobile", mAccout.getText().toString());
		params.put("pwd", mPwd.getText().toString());
		WSHttpUtils.post(WSApi.USERLOGIN_STRING, params, new JsonHttpHandler<TextUser>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onHttpSuccess(JsonResponseBean<TextUser> result) {
				Toast.makeText(getActivity(), "成功", Toast.LENGTH_LONG).show();
				TextUser user = result.getData();
				// The user is stored in Session before finish(), so the login result is kept once
				// this screen closes.
				Session.save(user);
				getActivity().finish();
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// Error code 2 shows the server's message text. Any other code falls back to the
				// generic network-error message.
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				// The TypeToken keeps the full generic type, so the response's data field is
				// parsed into a TextUser.
				return new TypeToken<JsonResponseBean<TextUser>>() {}.getType();
			}


			@Override
			public void onFinish() {
				super.onFinish();
				stopLoading();
			}


		});
	}
	
	private boolean validate() {
		boolean result = true;
		String mobile = mAccout.getText().toString();
		String pwd = mPwd.getText().toString();
		// Checking stops at the first empty field, so only one toast appears. For example, if both
		// fields are empty, only the account prompt shows.
		if(TextUtils.isEmpty(mobile)) {
			Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_LONG).show();
			result = false;
		} else if(TextUtils.isEmpty(pwd)) {
			Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name MainScreen is the same string RegisterFragment reports, so analytics
		// cannot tell these two screens apart.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
