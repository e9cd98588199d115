/*
 * Lets the user edit their nickname and send it to the server. initViews fills the field from the
 * "default" argument, wires a clear icon and adds a confirm item to the navbar. Tapping confirm
 * posts the text together with the Session id and safety code. A success reply shows a message and
 * goes back to the previous screen.
 */
package com.velbedex.wadesport.app.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class ChangeNickNameFragment extends NavbarFragment {
    /**
     * Holds the text being edited; it is read only when confirm is tapped, so nothing is sent
     * while the user types.
     */
    private EditText mNickname;
    private ImageView mCrossImageView;

    @Override
    public int getLayoutResId() {
        return R.layout.user_change_nickname;
    }

    @Override
    public void initViews(View parent) {
        getNavbar().setTitle("修改昵称");
        getNavbar().setRightHidden(false);
        getNavbar().setRightTitle("确定");
        mNickname = (EditText) parent.findViewById(R.id.crossedittext);
        // getArguments must be non-null here; the caller passes the current nickname under the key
        // "default".
        String nickname = getArguments().getString("default");
        mNickname.setText(nickname);
        mCrossImageView = (ImageView)parent.findViewById(R.id.crossImageView);
        mCrossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; nothing is sent until confirm is tapped.
                mNickname.setText("");
            }
        });
        getNavbar().setRightItemClickListerner(new NavbarView.NavbarClickListener() {
            @Override
            public void clickItem(View v) {
                // The text is read at tap time and is not trimmed, so leading or trailing spaces
                // are sent as typed.
                final String nickname = mNickname.getText().toString();

                // An empty field does nothing: no request is made and no message is shown.
                if(nickname==null||"".equals(nickname)){}else{
                    RequestParams params = new RequestParams();
                    params.put("userNick", nickname);
                    params.put("os", "android");
                    // The id and safety code are read from Session at tap time and go with the
                    // nickname, so the change is tied to the current login.
                    params.put("id", Session.getKeyIdString());
                    params.put("safetyCode", Session.getKeySafetycodeString());
                    WSHttpUtils.post("user/modifyUserNick", params, new JsonHttpHandler<String>() {

                        @Override
                        public Type getDataType() {
                            // The reply data is typed as String, but onHttpSuccess does not read
                            // it; only success or failure matters.
                            return new TypeToken<JsonResponseBean<String>>() {
                            }.getType();
                        }

                        @Override
                        public void onHttpSuccess(JsonResponseBean<String> result) {
                            MsgUtils.show("修改用户名成功");
                            // After a successful change, the screen closes by going back to the
                            // previous one, unless the user has left it already.
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }

                        @Override
                        public void onHttpFailure(int errorCode, String errorMsg) {
                            // Error code 2 shows the server's own message; any other code shows
                            // the generic network error.
                            if(2 == errorCode){
                                MsgUtils.show(errorMsg);
                            }else{
                                MsgUtils.showNetworkError();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public NavbarView getNavbar() {
        return mNavbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause pair each visible period for the
        // analytics agent.
        MobclickAgent.onPageStart("MainScreen"); //手动统计页面("MainScreen"为页面名称，可自定义)
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
