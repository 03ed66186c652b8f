/*
 * Shows a short toast on the app context. Off the main thread, it posts a Runnable to a
 * main-looper Handler, and that Runnable calls showShort again, which then takes the direct
 * branch.
 */
package hcw.huochewang.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread: they are shown on the main thread.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showShort(text);
                }
            });
        }
    }
}
