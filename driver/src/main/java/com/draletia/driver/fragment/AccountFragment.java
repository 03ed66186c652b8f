/*
 * Account screen fragment with no setup of its own; each of its two buttons opens
 * Road4AccountActivity and passes a different int code.
 */
package com.draletia.driver.fragment;

import android.view.View;

import butterknife.OnClick;

import com.draletia.driver.R;
import com.draletia.driver.activity.Road4AccountActivity;
import com.draletia.driver.base.BaseFragment;

public class AccountFragment extends BaseFragment {


    public static BaseFragment newInstance() {
        BaseFragment fragment = new AccountFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Button ids are bound through the ButterKnife annotation; tv_edit_data sends 800012 and
     * tv_edit_psd sends 800010.
     */
    @OnClick({R.id.tv_edit_psd, R.id.tv_edit_data})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_data:
                Road4AccountActivity.startActivity(mActivity, 800012);
                break;
            case R.id.tv_edit_psd:
                Road4AccountActivity.startActivity(mActivity, 800010);
                break;
        }

    }
}
