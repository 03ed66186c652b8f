/*
 * Binds OftenFragment's two view fields from the given root view, failing if either id is missing
 * or has the wrong type, and clears both fields again on unbind.
 */
package hcw.huochewang.net.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import hcw.huochewang.net.R;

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
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPublish = null;
    target.refreshLayout = null;
  }
}
