/*
 * Signs a user in from a name and password form and opens the main screen for accounts of the
 * expected type. initView prefills both fields from the "shipper_info" preferences, and onClick
 * either runs login or asks the hosting LoginActivity to switch fragments. login checks the
 * fields, calls ShipperApi, and on success saves the name, stores the user globally and replaces
 * this activity with MainActivity.
 */
package com.draletia.driver.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.LoginActivity;
import com.draletia.driver.activity.MainActivity;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.KeyboardUtils;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.SPUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

public class LoginFragment extends BaseFragment {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forget_psd)
    TextView tvForgetPsd;
    @BindView(R.id.b_login)
    Button bLogin;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Prefills the form from what the last successful login saved. The cursor is placed at the
        // end of the name so typing continues after it.
        String username = SPUtils.getInstance("shipper_info").getString("loginCode");
        etName.setText(username);
        etName.setSelection(username.length());
        String psd = SPUtils.getInstance("shipper_info").getString("loginPwd");
        etPsd.setText(psd);
    }


    @OnClick({R.id.b_login, R.id.tv_forget_psd, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_login:
                login();
                break;
            case R.id.tv_forget_psd:
                ((LoginActivity) mActivity).goToFragmentByType(100005);
                break;
            case R.id.tv_register:
                ((LoginActivity) mActivity).goToFragmentByType(100004);
                break;
        }
    }

    private void login() {
        // The keyboard is hidden before validation so it is out of the way of any toast that
        // follows.
        KeyboardUtils.hideSoftInput(etName);
        KeyboardUtils.hideSoftInput(etPsd);
        final String name = etName.getText().toString();
        String psd = etPsd.getText().toString();
        // The name is checked before the password, and the first empty field stops the login with
        // its own toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("登录账号不能为空.");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.showShort("密码不能为空.");
            return;
        }
        ShipperApi.getInstance()
                .login(name, psd)
                .compose(RxUtils.<UserBean>switchSchedulers())
                .subscribe(new Consumer<UserBean>() {
                    @Override
                    public void accept(UserBean userBean) throws Exception {
                        // A valid login whose account type is not 4 only shows a toast. Nothing is
                        // saved and the screen stays open.
                        if (userBean.user.type != 4) {
                            ToastUtils.showShort("请使用司机账号登录");
                        } else {
                            // The name is kept for the next prefill, while the stored password is
                            // set to an empty string.
                            SPUtils.getInstance("shipper_info").put("loginCode", name);
                            SPUtils.getInstance("shipper_info").put("loginPwd", "");
                            // The user must be stored globally before MainActivity starts, since
                            // screens such as MyFragment read it from MyApplication. Finishing
                            // afterwards removes the login screen from the back stack.
                            MyApplication.setGlobalUserBean(userBean);
                            startAnotherActivity(MainActivity.class);
                            mActivity.finish();
                        }
                    }
                }, new DefaultErrorConsumer());
    }
}
