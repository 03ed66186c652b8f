/*
 * Stand-in for PictureSelector 2.x's LocalMedia: one picked image, as a local file compressed
 * from what the picker gave.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
