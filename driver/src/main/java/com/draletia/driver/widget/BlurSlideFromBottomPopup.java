/*
 * A focusable, full-width popup inflated from popup_share is shown at the bottom of the activity's
 * window while that window's alpha drops to 0.5, and any dismissal sets it back to 1. The four
 * choice views share one listener that closes the popup before passing on the clicked view, so the
 * outside listener tells the choices apart by view id.
 */
package com.draletia.driver.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.draletia.driver.R;

/**
 * The share choices of an offer (WeChat session, moments, favourites, cancel), sliding up from the
 * bottom over the dimmed screen. A choice closes the popup and goes to the selected-click listener.
 */
public class BlurSlideFromBottomPopup extends PopupWindow {

    private final Activity activity;
    private View.OnClickListener onSelectedClickListener;

    public BlurSlideFromBottomPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The input-method window animation gives the slide up from the bottom.
        setAnimationStyle(android.R.style.Animation_InputMethod);
        View.OnClickListener choice = v -> {
            // Dismissing first closes the popup even when no listener is set.
            dismiss();
            if (onSelectedClickListener != null) {
                onSelectedClickListener.onClick(v);
            }
        };
        for (int id : new int[]{R.id.tv_session, R.id.tv_friends, R.id.tv_favorite, R.id.tv_cancel}) {
            getContentView().findViewById(id).setOnClickListener(choice);
        }
        // Tied to dismissal rather than to the choices, so closing the popup any other way also
        // restores the window.
        setOnDismissListener(() -> dim(1f));
    }

    public void setOnSelectedClickListener(View.OnClickListener listener) {
        onSelectedClickListener = listener;
    }

    public void showPopupWindow() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        dim(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window rather than drawing a scrim.
     */
    private void dim(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
