/*
 * Shows the account screen, whose two buttons each open Road4AccountActivity with a different mode
 * code from ConstantValues. The base class gets the layout through getLayoutId; the data and view
 * hooks do nothing here.
 */
package hcw.huochewang.net.fragment;

import android.view.View;

import butterknife.OnClick;

import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.Road4AccountActivity;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.utils.ConstantValues;

public class AccountFragment extends BaseFragment {
    /**
     * Needs no arguments.
     */
    public static BaseFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the tv_edit_data and tv_edit_psd views that the click binding below
        // refers to.
        return R.layout.fragment_account;
    }

    /**
     * Left empty: the screen loads no data and sets up no views.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Both buttons open Road4AccountActivity. They differ only in the int passed: EDIT_USER_DATA_CODE for
     * tv_edit_data and EDIT_LOGIN_PSD_CODE for tv_edit_psd.
     */
    @OnClick({R.id.tv_edit_data, R.id.tv_edit_psd})
    public void onClick(View view) {
        // No default branch is needed, since the binding routes only these two ids here.
        switch (view.getId()) {
            case R.id.tv_edit_data:
                Road4AccountActivity.startActivity(mActivity, ConstantValues.EDIT_USER_DATA_CODE);
                break;
            case R.id.tv_edit_psd:
                Road4AccountActivity.startActivity(mActivity, ConstantValues.EDIT_LOGIN_PSD_CODE);
                break;
        }
    }
}
