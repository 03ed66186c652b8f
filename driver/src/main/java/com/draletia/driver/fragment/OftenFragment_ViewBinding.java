/*
 * Binds OftenFragment's RecyclerView and refresh layout from an inflated view, and clears them
 * again. The constructor looks up each required view by id and expected type. unbind nulls the
 * fragment's fields and the stored target.
 */
package com.draletia.driver.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.draletia.driver.R;

public class OftenFragment_ViewBinding implements Unbinder {
  private OftenFragment target;

  @UiThread
  public OftenFragment_ViewBinding(OftenFragment target, View source) {
    this.target = target;

    target.rvPublish = Utils.findRequiredViewAsType(source, R.id.rv_publish, "field 'rvPublish'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OftenFragment target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPublish = null;
    target.refreshLayout = null;
  }
}
