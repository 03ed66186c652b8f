/*
 * Converts dp and sp to whole pixels with the app's display metrics.
 */
package com.draletia.driver.utils;

/**
 * dp and sp to pixels on this device.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        // Adding 0.5 rounds positive values: 22dp at density 2.75 is 60.5, plus 0.5, truncated to
        // 61.
        return (int) (dpValue * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * Utils.getApp().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
