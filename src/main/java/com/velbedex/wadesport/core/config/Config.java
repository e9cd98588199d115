/*
 * Holds app-wide constants and server URLs; the URL and debug defaults below last only until init
 * overwrites them from resources at startup.
 */
package com.velbedex.wadesport.core.config;

import android.content.Context;

import com.velbedex.wadesport.R;

/**
 * 全局配置类
 */
public final class Config {

    //每次请求超时时间
    public static final int TIMEOUT = 25;

    public static final int Coach_requestCode = 3000;
    public static final int Course_requestCode = 3000;
    public static final int Site_requestCode = 3000;
    public static final int Site_resultCode = 3001;

    /**
     * BaseApplication.onCreate calls init first, so requests made later see the resource values
     * rather than these defaults.
     */
    public static boolean IS_DEBUG = true;
    public static String BASE_URL = "http://www.sports-site.example/";
    public static String WEB_URL = "http://203.0.113.10:8006/mobile.php/";
    /**
     * 初始化配置
     *
     * @param context Context
     */
    public static void init (Context context) {
        IS_DEBUG = context.getResources().getBoolean(R.bool.debug);
        BASE_URL = context.getResources().getString(R.string.base_url);
        // After init, WEB_URL always equals BASE_URL, so its field default is no longer seen.
        WEB_URL = BASE_URL;
    }
}
