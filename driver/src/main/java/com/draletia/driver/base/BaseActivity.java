package com.draletia.driver.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.draletia.driver.R;

/**
 * Every screen: sets its layout, binds its views, then initData and initView. A screen whose
 * layout has the container fl_container shows its fragments there with replaceFragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;

    public abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData(savedInstanceState);
        initView();
    }

    public void initData(Bundle savedInstanceState) {
        initData();
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
