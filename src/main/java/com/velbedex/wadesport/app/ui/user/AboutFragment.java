/*
 * Shows the about screen: initViews loads a server page into a WebView, prints the installed
 * version name and starts a version query. When the reply arrives, getVersion stores it in
 * mAppVersionInfo and passes it to SetUpdate, which either shows an up-to-date message or calls
 * confirmUpdate to open an update dialog. confirmUpdate reads the stored field rather than a
 * parameter, so it relies on the reply being saved first.
 */
package com.velbedex.wadesport.app.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.AppVersionInfoBean;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.Version;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

/**
 * Description:关于涉趣运动APP
 */
public class AboutFragment extends NavbarFragment {
    WebView mWebView = null;
    /**
     * Set only by getVersion's success handler, before SetUpdate runs; confirmUpdate and its
     * confirm button read it later.
     */
    private AppVersionInfoBean mAppVersionInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.user_about;
    }

    @Override
    public void initViews(View parent) {
        getNavbar().setTitle("关于涉趣运动");
        mWebView = (WebView)parent.findViewById(R.id.webview);
        // The address is the configured web base URL plus a fixed path, with os=android as the
        // query.
        mWebView.loadUrl(Config.WEB_URL+"AboutUs/getAboutUs?os=android");
        mWebView.setWebViewClient(new HelloWebViewClient());
        TextView tv_version_number = (TextView)parent.findViewById(R.id.tv_version_number);

        tv_version_number.setText("v"+Version.getVersionName());

        // The version check runs each time the view is built, with no user action needed.
        getVersion();
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of handing the URL to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public NavbarView getNavbar() {
        return mNavbar;
    }


    private void getVersion(){
        RequestParams params = new RequestParams();
        params.put("os", "android");
        // The reply is parsed as an AppVersionInfoBean through getDataType; only a non-null data
        // part reaches SetUpdate, so a reply without data shows nothing.
        WSHttpUtils.post("Version/getversion", params, new JsonHttpHandler<AppVersionInfoBean>() {

            @Override
            public void onHttpSuccess(JsonResponseBean<AppVersionInfoBean> result) {
                mAppVersionInfo = result.getData();
                if(mAppVersionInfo!=null){
                    SetUpdate(mAppVersionInfo);
                }
            }

            @Override
            public void onHttpFailure(int errorCode, String errorMsg) {
                // Error code 2 carries a server message that is shown as is; any other code shows
                // the generic network message.
                if(2 == errorCode){
                    MsgUtils.show(errorMsg);
                }else{
                    MsgUtils.showNetworkError();
                }
            }

            @Override
            public Type getDataType() {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse
                // both the envelope and its data field.
                return new TypeToken<JsonResponseBean<AppVersionInfoBean>>() {
                }.getType();
            }
        });
    }

    protected void SetUpdate(AppVersionInfoBean appVersionInfo) {
        int versionCode = Version.getVersionCode();
        String versionCodeString = String.valueOf(versionCode);
        // The match is by string equality: installed code 12 becomes "12", so ver_num "12" gives
        // the up-to-date message, and any other value, such as "13", opens the dialog.
        if (appVersionInfo != null && versionCodeString.equals(appVersionInfo.getVer_num())) {
            MsgUtils.show("您已经是最新版本了");
        } else {
            confirmUpdate();
        }
    }


    private void confirmUpdate() {
        // The user may have left this screen before the answer came; then there is no window for
        // the dialog.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title fills the format resource with the server's version number, and the message is
        // the server's description text.
        builder.setTitle(String.format(getString(R.string.msg_version_update),
                    mAppVersionInfo.getVer_num()));
        builder.setMessage(mAppVersionInfo.getDes());
        builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirm opens the reply's url in the system browser; this screen
                            // downloads nothing itself.
                            IntentUtils.forwardSystemBroswer(getActivity(), mAppVersionInfo.getUrl());
                        }
                    });
        builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        builder.create().show();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");  //手动统计页面("MainScreen"为页面名称，可自定义)
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
