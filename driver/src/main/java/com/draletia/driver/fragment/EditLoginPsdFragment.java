/*
 * Changes the signed-in user's login password. The user entered in the global user bean is cached
 * in initData. The button handler trims the three fields and checks them in order. Only when every
 * check passes does it send the old and new passwords, with that user's id, name and login code,
 * through ShipperApi.editUser. A successful reply shows a toast and opens the account activity.
 */
package com.draletia.driver.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.Road4AccountActivity;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class EditLoginPsdFragment extends BaseFragment {
    @BindView(R.id.et_old)
    EditText etOld;
    @BindView(R.id.et_confirm_psd)
    EditText etConfirmPsd;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.b_edit)
    Button bEdit;

    /**
     * Filled from the application-wide user in initData; its nested user supplies the id, name and
     * loginCode sent with the request.
     */
    private UserBean mUser;

    public static BaseFragment newInstance() {
        EditLoginPsdFragment editLoginPsdFragment = new EditLoginPsdFragment();
        Bundle bundle = new Bundle();
        // The bundle is empty, and no arguments are read back.
        editLoginPsdFragment.setArguments(bundle);
        return editLoginPsdFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_login_psd;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.b_edit)
    public void onClick() {
        // Trimming makes whitespace-only input count as empty and strips edge spaces from the
        // passwords that are sent.
        String oldPsd = etOld.getText().toString().trim();
        String psd = etPsd.getText().toString().trim();
        String confirmPsd = etConfirmPsd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsd)) {
            ToastUtils.showShort("原登录密码不能为空！");
        } else if (TextUtils.isEmpty(psd)) {
            ToastUtils.showShort("登录密码不能为空！");
        } else if (!confirmPsd.equals(psd)) {
            ToastUtils.showShort("登录密码两次输入不一致！");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id", mUser.user.id);
            params.put("name", mUser.user.name);
            params.put("loginCode", mUser.user.loginCode);
            params.put("orgLoginPwd", oldPsd);
            params.put("newLoginPwd", psd);
            // The success consumer runs only on a reply that is not an error. Errors go to
            // DefaultErrorConsumer, so neither the toast nor the navigation happens.
            ShipperApi.getInstance().editUser(params)
                    .compose(RxUtils.<BaseBean>switchSchedulers())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) throws Exception {
                            ToastUtils.showShort("修改登录密码成功");
                            Road4AccountActivity.startActivity(mActivity, 800009);
                        }
                    }, new DefaultErrorConsumer());
        }
    }
}
