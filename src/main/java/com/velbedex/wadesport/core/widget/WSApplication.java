/*
 * Application subclass that stores itself in its own static field after BaseApplication's startup
 * has run, so getWSApplication and getApp can return the running instance; both throw if called
 * before onCreate.
 */
package com.velbedex.wadesport.core.widget;

import com.velbedex.wadesport.view.widget.BaseApplication;

/**
 * WadeSport的Android客户端Application类文件，负责Application级的初始化设置
 */
public class WSApplication extends BaseApplication {
    public static WSApplication mSelf;

    public static BaseApplication getApp() {
        return getWSApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set after super.onCreate, so config and the image loader are ready before the instance
        // is published.
        mSelf = this;
    }
    public static WSApplication getWSApplication() {
        if (mSelf == null) {
            throw new RuntimeException("Please config PPApplication in AndroidManifest.xml");
        }
        return mSelf;
    }
}
