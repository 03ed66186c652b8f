/*
 * Runs the sign-up form. Typing an 11-character phone number enables the code button. Tapping it
 * requests an auth code and starts a 60-second countdown shown on the button. The register button
 * validates the fields and posts them. The countdown's Disposable is held in a field so that a
 * successful register and onDestroyView can stop it. initView hides the chooser and company views
 * and shows the form directly. On success the host, which must be a LoginActivity, switches to its
 * login page.
 */
package hcw.huochewang.net.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.MyException;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class RegisterFragment extends BaseFragment {

    @BindView(R.id.ll_company)
    LinearLayout llCompany;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.et_confirm_psd)
    EditText etConfirmPsd;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.b_register)
    Button bRegister;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.ll_s_company)
    LinearLayout llSCompany;
    @BindView(R.id.ll_s_personal)
    LinearLayout llSPersonal;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;

    int type = 3;
    /**
     * Countdown start in seconds. take(timeDown + 1) combined with the mapping timeDown - tick
     * emits 60, 59, down to 0, which is 61 values over 60 seconds.
     */
    private long timeDown = 60;
    /**
     * Holds only the latest sendCode subscription. A new tap cannot replace it while a countdown
     * runs, because the button stays disabled until completion or error.
     */
    private Disposable disposable;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initData() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a non-empty text changes the button: exactly 11 characters enable it and
                // any other length disables it. Clearing the field to empty leaves the button as
                // it was.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    if (charSequence.toString().length() == 11) {
                        tvCode.setBackgroundDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.shape_code_drawable));
                        tvCode.setEnabled(true);
                    } else {
                        tvCode.setBackgroundDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.shape_code_drawable_disable));
                        tvCode.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initView() {
        llSelect.setVisibility(View.GONE);
        llCompany.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_code, R.id.b_register, R.id.ll_s_personal, R.id.ll_s_company})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_register:
                register();
                break;
            case R.id.tv_code:
                sendCode();
                break;
        }
    }

    private void register() {
        String nickname = etNickname.getText().toString().trim();
        String phone = etName.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String psd = etPsd.getText().toString().trim();
        String confirm = etConfirmPsd.getText().toString().trim();

        // Checks run in order and stop at the first failure, each with its own toast. The phone
        // length is not checked here, and the two passwords are compared after trimming.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort("昵称不能为空.");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空.");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("验证码不能为空.");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.showShort("登录密码不能为空.");
            return;
        }
        if (!psd.equals(confirm)) {
            ToastUtils.showShort("两次登录密码不一致.");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Each attempt sends a fresh random UUID as id, and type is the fixed value "4".
        params.put("id", UUID.randomUUID().toString());
        params.put("name", nickname);
        params.put("loginCode", phone);
        params.put("loginPwd", psd);
        params.put("authCode", code);
        params.put("type", "4");

        ShipperApi.getInstance().register(params).compose(RxUtils.<UserBean>switchSchedulers())
                .subscribe(new Consumer<UserBean>() {
                    @Override
                    public void accept(UserBean userBean) throws Exception {
                        ToastUtils.showShort("注册成功");
                        // Stops a running countdown before leaving the page.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        ((LoginActivity) mActivity).goToFragmentByType(ConstantValues.TYPE_LOGIN);
                    }
                }, new DefaultErrorConsumer());
    }

    private void sendCode() {
        // Stored so that register and onDestroyView can dispose the request and its countdown.
        disposable = ShipperApi.getInstance()
                .getAuthCode(etName.getText().toString().trim())
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .flatMap(new Function<BaseBean, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(BaseBean authCodeBean) throws Exception {
                        // A reply with success false becomes a MyException error carrying the
                        // server message, which the error consumer below shows.
                        if (authCodeBean.success) {
                            // Count down from timeDown to 0, one tick per second
                            return Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .take(timeDown + 1)
                                    .map(new Function<Long, Long>() {
                                        @Override
                                        public Long apply(Long aLong) throws Exception {
                                            return timeDown - aLong;
                                        }
                                    });
                        } else {
                            throw new MyException(authCodeBean.message);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        tvCode.setEnabled(false);
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tvCode.setEnabled(false);
                        tvCode.setBackgroundDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.shape_code_drawable_disable));
                        // For example, the first tick shows 60 and the last shows 0.
                        tvCode.setText("已发送(" + aLong + ")");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A server refusal and a network error both land here. The button is
                        // re-enabled so the user can retry, but its background and text keep
                        // whatever the last tick set.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort("发送失败," + throwable.getMessage());
                        } else {
                            ToastUtils.showShort("服务器异常");
                        }
                        tvCode.setEnabled(true);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion after the 0 tick restores the enabled background and the
                        // default text.
                        tvCode.setEnabled(true);
                        tvCode.setBackgroundDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.shape_code_drawable));
                        tvCode.setText("获取验证码");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the interval, so no tick touches tvCode after the view is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
