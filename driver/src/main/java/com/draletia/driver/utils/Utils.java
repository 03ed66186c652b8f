package com.draletia.driver.utils;

import android.app.Application;

/**
 * Holds the Application that MyApplication hands over at start, for the other utils.
 */
public final class Utils {

    private static Application sApplication;

    private Utils() {
    }

    public static void init(Application app) {
        sApplication = app;
    }

    public static Application getApp() {
        if (sApplication == null) {
            throw new NullPointerException("Utils.init has not been called");
        }
        return sApplication;
    }
}
