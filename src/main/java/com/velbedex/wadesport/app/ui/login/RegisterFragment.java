/*
 * Runs phone-number registration in two steps that share the mobile field. Tapping the code text
 * checks the phone format and posts it to the mobile-code endpoint. When the server accepts, a
 * one-second Handler countdown disables that text until it runs out. Submitting checks the
 * remaining fields, posts everything to the register endpoint, and on success opens LoginActivity
 * and finishes. The handler, runnable and secondsLeft form shared state across these calls.
 * onDestroy removes any pending tick so none fires after the fragment is gone.
 */
package com.velbedex.wadesport.app.ui.login;

import android.content.Intent;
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
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.WSApi;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ValidateUtil;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.velbedex.wadesport.view.widget.PPEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class RegisterFragment extends NavbarFragment implements View.OnClickListener {
    private PPEditText mMobile;
    private PPEditText mCaptcha;
    private PPEditText mNickname;
    private PPEditText mPassword;
    private PPEditText mConfirmPwd;
    private TextView mCaptchaText;
    /**
     * getMobileCode never resets this counter, so a restarted countdown continues from the current
     * value. Only runnable's below-zero branch sets it back to 60.
     */
    int  secondsLeft  = 60;
    String mCaptchaString = "";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Posted ticks run there and change views, so that thread must be the main thread.
     */
    final Handler handler = new Handler();
    @Override
    public int getLayoutResId() {
        return R.layout.register;
    }

    @Override
    public void initViews(View parent) {
        mMobile = (PPEditText) parent.findViewById(R.id.register_member_id);
        // The code text starts out clickable. Only runnable changes its clickability and
        // background, during the countdown and at the reset.
        mCaptchaText = (TextView) parent.findViewById(R.id.register_textview_captcha);
        mCaptchaText.setOnClickListener(this);
        getNavbar().setTitle("手机号注册");
        mCaptcha = (PPEditText) parent.findViewById(R.id.register_captcha_id);
        mNickname = (PPEditText) parent.findViewById(R.id.register_nickname);
        mPassword = (PPEditText) parent.findViewById(R.id.register_password);
        mConfirmPwd = (PPEditText) parent.findViewById(R.id.register_confirm_password);
        Button mRegister_subimt=(Button) parent.findViewById(R.id.register_subimt);
        mRegister_subimt.setOnClickListener(this);
    }



    @Override
    public NavbarView getNavbar() {
        return mNavbar;
    }

    @Override
    public void onClick(View view) {
        // Using resource ids as case labels needs them to be compile-time constants, which holds
        // in an app module but not in a library module.
        switch (view.getId()) {
            case R.id.register_textview_captcha:
                if (validate()) {
                    // Requesting a code validates only the phone number. The remaining fields are
                    // checked at submit by validateForm().
                    String mobile=mMobile.getText().toString();
                    getMobileCode(mobile);
                }
                break;
            case R.id.register_subimt:
                // Submitting does not require a code to have been requested. validateForm only
                // checks that the other fields are not empty.
                if (validateForm()) {
                  AddRegister();
                }
                break;
            default:
                break;
        }
    }

    private void AddRegister() {
        // The phone format is not rechecked at submit. validateForm() covers only the code, nickname
        // and password fields.
        String mobile = mMobile.getText().toString();
        String Captcha = mCaptcha.getText().toString();
        String Nickname = mNickname.getText().toString();
        String Password= mPassword.getText().toString();
        String ConfirmPwd = mConfirmPwd.getText().toString();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("os", "android");
        params.put("code", Captcha);
        params.put("userNick", Nickname);
        params.put("pwd", Password);
        // Both the password and its confirmation are sent. No equality check happens here, so a
        // mismatch is not caught before the request.
        params.put("repwd", ConfirmPwd);
        WSHttpUtils.post(WSApi.USER_REGISTER, params, new JsonHttpHandler<String>() {
            @Override
            public void onHttpSuccess(JsonResponseBean<String> result) {
                // The server's data string is shown as the message. Finishing after starting
                // LoginActivity keeps back navigation from returning to registration. A user who
                // has left the screen already gets neither.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), result.getData(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onHttpFailure(int errorCode, String errorMsg) {
                // Same split as in login: code 2 shows the server text, and any other code shows
                // the generic network message.
                if (2 == errorCode) {
                    MsgUtils.show(errorMsg);
                } else {
                    MsgUtils.showNetworkError();
                }
            }

            @Override
            public Type getDataType() {
				// The data field is declared as String because the success handler passes it
				// straight to the toast.
				return new TypeToken<JsonResponseBean<String>>() {}.getType();
            }

        });
    }

    /**
     * There is no loading indicator, and the text stays clickable until the first tick. Repeated
     * taps before the reply therefore each send their own request.
     */
    private void getMobileCode(String mobile) {
        RequestParams params = new RequestParams();

        params.put("os", "android");
        params.put("mobile", mobile);
        WSHttpUtils.post(WSApi.USER_MobileCode, params, new JsonHttpHandler<Object>() {
            @Override
            public void onHttpSuccess(JsonResponseBean<Object> result) {
                MsgUtils.show("发送验证码成功");
                // The countdown starts only after the server accepts the request. On failure the
                // text stays clickable for another try. A second tap's answer restarts the tick
                // instead of adding another.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);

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
                return new TypeToken<JsonResponseBean<Object>>() {}.getType();
            }
        });
    }
    /**
     * Ticks once a second. While secondsLeft >= 0 it shows the count, disables the text and reschedules
     * itself. Below 0 it stops rescheduling, resets to 60 and re-enables. Example: ticks 1-60 show
     * 59 down to 0, and tick 61 restores the button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            secondsLeft--;
            if (secondsLeft >= 0){
                mCaptchaText.setText(secondsLeft+"");
                // Reposting this same instance is what lets removeCallbacks(runnable) in
                // getMobileCode and onDestroy cancel the whole chain. Because the repost happens
                // only in this branch, the chain ends by itself once the reset branch runs.
                handler.postDelayed(this, 1000);
                mCaptchaText.setBackgroundResource(R.color.light_gray_line);
                mCaptchaText.setClickable(false);

            }else{
                // Resetting here lets the next successful code request run a full countdown again.
                secondsLeft = 60;
                mCaptchaString="";
                mCaptchaText.setText("重获验证码");
                mCaptchaText.setClickable(true);
                mCaptchaText.setBackgroundResource(R.color.red);
            }

        }
    };
    private boolean validate() {
        boolean result = true;
        // PPEditText.getText() returns a String here, so the toString() calls elsewhere do not
        // change the value.
        String phone = mMobile.getText();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "请填写手机号码", Toast.LENGTH_LONG).show();
            result = false;
        } else if (!ValidateUtil.checkPhoneNumber(phone)) {
            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    private boolean validateForm() {
        boolean result = true;
        String Captcha = mCaptcha.getText().toString();
        String Nickname = mNickname.getText().toString();
        String Password= mPassword.getText().toString();
        String ConfirmPwd = mConfirmPwd.getText().toString();
        // Fields are checked in screen order, and checking stops at the first empty one. For
        // example, with both code and nickname empty, only the code prompt appears.
        if (TextUtils.isEmpty(Captcha)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
            result = false;
        } else if (TextUtils.isEmpty(Nickname)) {
            Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_LONG).show();
            result = false;
        }
        else if (TextUtils.isEmpty(Password)) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
            result = false;
        } else if (TextUtils.isEmpty(ConfirmPwd)) {
            Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The start call here pairs with the end call in onPause, so each visible period counts as
        // one page session.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued tick so runnable cannot update mCaptchaText after the views are gone.
        // Nothing else ties the posted callbacks to the fragment lifecycle.
        handler.removeCallbacks(runnable);
    }
}
