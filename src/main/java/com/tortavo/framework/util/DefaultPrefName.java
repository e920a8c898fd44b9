/*
 * Reads application-wide details from the Application that ActivityTracker exposes, and starts APK
 * installs through it.
 */
package com.tortavo.framework.util;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 应用级信息：默认偏好文件名、版本号、安装包安装
 */
public class DefaultPrefName {

    /**
     * 与 PreferenceManager 的默认文件同名
     */
    public static String getName() {
        // Appends "_preferences" to the package name; for example, package a.b gives
        // a.b_preferences.
        return ActivityTracker.getApplication().getPackageName() + "_preferences";
    }

    /**
     * 当前安装的版本名，读不到时为空串
     */
    public static String getAppVersion() {
        Application app = ActivityTracker.getApplication();
        try {
            // Flags 0 asks only for the basic package info; a null versionName and an unknown
            // package both end up as an empty string.
            String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 打开系统安装界面安装 apkFile；authority 为 FileProvider 的授权名
     */
    public static void installApk(File apkFile, String authority) {
        Intent intent = ApkIntents.createInstallIntent(apkFile, authority);
        // A null intent from ApkIntents means no install screen is opened.
        if (intent != null) {
            ActivityTracker.getApplication().startActivity(intent);
        }
    }
}
