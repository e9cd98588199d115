/*
 * Builds and shows a loading progress dialog that a tap outside cannot dismiss. The caller keeps
 * the returned dialog and has to dismiss it.
 */
package com.velbedex.wadesport.core.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.velbedex.wadesport.R;

/**
 * 对话框工具
 */
public class DialogUtils {

    /**
     * 创建并显示一个"加载中"的进度条
     */
    public static ProgressDialog showProgress(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.common_loading));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
