/*
 * Stand-in for AMap's AMapException (com.amap.api.services.core): an error with AMap's message,
 * and the code that AMap's listeners are given on success.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
