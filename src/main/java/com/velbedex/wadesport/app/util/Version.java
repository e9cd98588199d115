/*
 * Reads the running app's version name and code from the package manager, using the application
 * context from BaseApplication.
 */
package com.velbedex.wadesport.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velbedex.wadesport.view.widget.BaseApplication;

/**
 * 应用版本信息，取自AndroidManifest.xml
 */
public class Version {

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = BaseApplication.getApp();
        try {
            // Flags 0 requests only the basic package info, which already holds both version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 本应用的包一定存在
            throw new RuntimeException(e);
        }
    }
}
