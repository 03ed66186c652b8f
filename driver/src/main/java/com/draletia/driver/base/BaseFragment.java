package com.draletia.driver.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draletia.driver.R;

/**
 * Every fragment: inflates its layout, binds its views, then initData and initView. lazyLoad runs
 * once the view exists and the fragment is shown to the user (for a page of a ViewPager, when
 * its page is selected).
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    /** Shown by a list's adapter when the list is empty, or when loading it failed. */
    protected View empty_view, error_view;
    private Unbinder unbinder;
    private boolean viewCreated;
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected void lazyLoad() {
    }

    @Override
    public void onAttach(Context context) {
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loaded = false;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (viewCreated && !loaded && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        unbinder.unbind();
    }

    protected void initViewForRecycler(RecyclerView recyclerView) {
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        empty_view = LayoutInflater.from(mActivity).inflate(R.layout.view_empty, parent, false);
        error_view = LayoutInflater.from(mActivity).inflate(R.layout.view_error, parent, false);
    }

    protected void startAnotherActivity(Class<? extends Activity> activity) {
        startActivity(new Intent(mActivity, activity));
    }
}
