/*
 * Static logging helpers that forward to android.util.Log under the single tag WadeSport and do
 * nothing unless Config.IS_DEBUG is true; String.valueOf turns a null message into the text
 * "null", so Log never receives null.
 */
package com.velbedex.wadesport.core.util;

import android.util.Log;

import com.velbedex.wadesport.core.config.Config;

/**
 * 日志工具，只在调试模式下输出，消息可以为null
 */
public class Logger {

    private static final String TAG = "WadeSport";

    public static void v(String msg) {
        if (Config.IS_DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (Config.IS_DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (Config.IS_DEBUG) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (Config.IS_DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
