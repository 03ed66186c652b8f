/*
 * Stand-in for PictureSelector 2.x's LocalMedia: one picked image, as the picker's uri and as a
 * local file compressed from it.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
