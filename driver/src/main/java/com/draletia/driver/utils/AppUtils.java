package com.draletia.driver.utils;

import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /** The versionName of the manifest, or "" if it can't be read. */
    public static String getAppVersionName() {
        try {
            String name = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
