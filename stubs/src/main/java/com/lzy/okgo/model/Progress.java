/*
 * Stand-in for OkGo's Progress: how much of a download has arrived.
 */
package com.lzy.okgo.model;

public class Progress {
    /** 0 to 1; exactly 1 once the whole body is written. */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.fraction = totalSize > 0 ? (currentSize == totalSize ? 1f : (float) currentSize / totalSize) : 0f;
    }
}
