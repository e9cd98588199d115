/*
 * Shows short toasts through the application context from BaseApplication, so callers need no
 * Activity. showNetworkError shows one fixed string resource.
 */
package com.velbedex.wadesport.app.util;

import android.widget.Toast;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.view.widget.BaseApplication;

public class MsgUtils {

    public static void show(int msgId) {
        Toast.makeText(BaseApplication.getApp(), msgId, Toast.LENGTH_SHORT)
                .show();
    }

    public static void show(String msg) {
        Toast.makeText(BaseApplication.getApp(), msg, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showNetworkError() {
        show(R.string.msg_network_error);
    }
}
