/*
 * Login screen that pre-fills the account and password from the app's preferences file and sends
 * the agreement, register and forgot-password links to other screens through the host
 * LoginActivity. Tapping login checks the agreement box, then the two fields, then calls
 * ShipperApi.login. Only a user of type 4 is accepted: the account is saved, the user becomes the
 * global user, and MainActivity replaces this screen.
 */
package hcw.huochewang.net.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.activity.MainActivity;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.KeyboardUtils;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.SPUtils;
import hcw.huochewang.net.utils.ToastUtils;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.functions.Consumer;

public class LoginFragment extends BaseFragment {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.agree_checkbox)
    CheckBox agreeCheckBox;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_service_agree)
    TextView tvServiceAgree;
    @BindView(R.id.tv_forget_psd)
    TextView tvForgetPsd;
    @BindView(R.id.tv_register)
    TextView tvRegister;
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
        String username = SPUtils.getInstance(ConstantValues.SP_FILE_NAME).getString("loginCode");
        etName.setText(username);
        // Puts the cursor after the restored account. This reads the length of the stored value,
        // so getString must not return null for a missing key.
        etName.setSelection(username.length());
        // After any successful login this is an empty string, because the success path below
        // stores "" for loginPwd.
        String psd = SPUtils.getInstance(ConstantValues.SP_FILE_NAME).getString("loginPwd");
        etPsd.setText(psd);
    }

    /**
     * Every navigation case casts mActivity, so this fragment must be hosted by LoginActivity.
     */
    @OnClick({R.id.tv_register, R.id.b_login, R.id.tv_agree, R.id.tv_forget_psd, R.id.tv_service_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register:
                //注册
                ((LoginActivity) mActivity).goToFragmentByType(ConstantValues.TYPE_REGISTER);
                break;
            case R.id.b_login:
                //登录
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showShort("尚未勾选同意协议！");
                    break;
                }
                login();
                break;
            case R.id.tv_agree:
                //协议
                ((LoginActivity) mActivity).goToFragmentByType(ConstantValues.TYPE_AGREE);
                break;
            case R.id.tv_forget_psd:
                //忘记密码
                ((LoginActivity) mActivity).goToFragmentByType(ConstantValues.TYPE_FORGET_PSD);
                break;
            case R.id.tv_service_agree:
                //服务协议
                ((LoginActivity) mActivity).goToFragmentByType(ConstantValues.TYPE_SERVICE_AGREE);
                break;
        }
    }

    private void login() {
        KeyboardUtils.hideSoftInput(etName);
        KeyboardUtils.hideSoftInput(etPsd);
        // Values are sent exactly as typed, without trimming, so a field holding only spaces
        // passes the emptiness checks below.
        final String name = etName.getText().toString();
        final String psd = etPsd.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("登录账号不能为空.");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.showShort("密码不能为空.");
            return;
        }
        // Request errors go to DefaultErrorConsumer; only the success branch below changes any
        // state.
        ShipperApi.getInstance()
                .login(name, psd)
                .compose(RxUtils.<UserBean>switchSchedulers())
                .subscribe(new Consumer<UserBean>() {
                    @Override
                    public void accept(UserBean userBean) throws Exception {
                        // Type 4 is the only accepted account type, which is also the type
                        // RegisterFragment sends. Any other type gets a toast, and nothing is
                        // saved or set globally.
                        if (userBean.user.type != 4) {
                            ToastUtils.showShort("请使用司机账号登录");
                            return;
                        }
                        SPUtils.getInstance(ConstantValues.SP_FILE_NAME).put("loginCode", name);
                        // The account is kept for the next pre-fill, but the password is stored as
                        // "".
                        SPUtils.getInstance(ConstantValues.SP_FILE_NAME).put("loginPwd", "");
                        MyApplication.setGlobalUserBean(userBean);
                        // The login host is finished after MainActivity starts, so going back does
                        // not return to login.
                        startAnotherActivity(MainActivity.class);
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer());
    }

}
