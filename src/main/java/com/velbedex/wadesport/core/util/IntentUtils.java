/*
 * Starts activities from an activity, with extras and a request code where given. When a request
 * code is used, the result returns to that activity's onActivityResult, even when the call is made
 * from a fragment through getActivity().
 */
package com.velbedex.wadesport.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 界面跳转工具
 */
public class IntentUtils {

    /**
     * 带参数跳转到cls界面
     */
    public static void forward(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 带参数跳转到cls界面，结果返回给activity的onActivityResult
     */
    public static void forward(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 不带参数跳转到cls界面，结果返回给activity的onActivityResult
     */
    public static void forwardForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 用系统浏览器打开url
     */
    public static void forwardSystemBroswer(Context context, String url) {
        // ACTION_VIEW on the parsed url lets the system pick whichever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
