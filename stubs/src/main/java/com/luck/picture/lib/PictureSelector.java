/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib): the device's own gallery. It opens
 * Android's image picker for a request code, and reads the picked images back from the result,
 * each compressed into a JPEG file of the app's cache (or copied there, uncompressed or not an image).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static Context appContext;
    /** JPEG quality of the last request that asked for compression, or -1 for a plain copy. */
    static int quality = -1;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** The images of a picker result, each as a file in the app's cache. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            result.add(new LocalMedia(compress(uri)));
        }
        return result;
    }

    private static String compress(Uri uri) {
        File out = new File(appContext.getCacheDir(), "picture_" + System.nanoTime() + ".jpg");
        try {
            Bitmap bitmap = null;
            if (quality >= 0) {
                try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            try (OutputStream os = new FileOutputStream(out)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                } else {
                    try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
