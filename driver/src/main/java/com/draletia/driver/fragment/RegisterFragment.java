/*
 * Registers a new account from nickname, phone, SMS code and password fields, and drives the
 * SMS-code button through a 60-second countdown. The phone field's watcher enables the code button
 * only at exactly 11 characters. Clicking the button calls sendCode, whose subscription is kept in
 * disposable so that a successful registration or onDestroyView can stop the countdown. register
 * checks the fields in order and stops at the first failure, then sends the request and, on
 * success, asks the host to switch fragments. The host must be a LoginActivity, because the
 * success path casts mActivity to that type.
 */
package com.draletia.driver.fragment;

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

import com.draletia.driver.R;
import com.draletia.driver.activity.LoginActivity;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.MyException;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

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
    @BindView(R.id.ll_s_personal)
    LinearLayout llSPersonal;
    @BindView(R.id.ll_s_company)
    LinearLayout llSCompany;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.et_confirm_psd)
    EditText etConfirmPsd;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.b_register)
    Button bRegister;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.ll_company)
    LinearLayout llCompany;

    int type = 3;
    /**
     * Holds the code-request and countdown chain from sendCode, so that other callbacks can cancel
     * it.
     */
    private Disposable disposable;
    /**
     * Countdown length in seconds. sendCode emits timeDown + 1 ticks, counting down from this
     * value to 0.
     */
    private long timeDown = 60;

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
                // An empty field returns early, so the code button keeps whatever state it had
                // before.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    return;
                }

                // The code button is only enabled for an 11-digit phone number
                if (charSequence.toString().length() == 11) {
                    tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                    tvCode.setEnabled(true);
                } else {
                    tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                    tvCode.setEnabled(false);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                sendCode();
                break;
            case R.id.b_register:
                register();
                break;
        }
    }

    /**
     * Checks run in order: nickname, phone, code, password, then whether the password matches.
     * Both passwords are trimmed before comparing, and an empty confirmation fails the match. The
     * phone length is not checked here.
     */
    private void register() {
        String name = etNickname.getText().toString().trim();
        String phone = etName.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String psd = etPsd.getText().toString().trim();
        String confirmPsd = etConfirmPsd.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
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
        if (!psd.equals(confirmPsd)) {
            ToastUtils.showShort("两次登录密码不一致.");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // A new random id is generated on each attempt, so a retried registration sends a
        // different id.
        params.put("id", UUID.randomUUID().toString());
        params.put("name", name);
        params.put("loginCode", phone);
        params.put("loginPwd", psd);
        params.put("authCode", code);
        params.put("type", "4");
        ShipperApi.getInstance().register(params)
                .compose(RxUtils.<UserBean>switchSchedulers())
                .subscribe(new Consumer<UserBean>() {
                    @Override
                    public void accept(UserBean userBean) throws Exception {
                        ToastUtils.showShort("注册成功");

                        // Stops any running countdown before leaving, so its callbacks do not
                        // update the code button after the fragment switch.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        ((LoginActivity) mActivity).goToFragmentByType(100001);
                    }
                }, new DefaultErrorConsumer());
    }


    /**
     * Requests a code for the trimmed phone text. A response with success false is turned into
     * MyException and reaches the error consumer. Otherwise the chain switches to the countdown.
     * With timeDown = 60, take(61) passes interval values 0 to 60, and the map turns them into 60,
     * 59 … 0, after which the completion action restores the button.
     */
    private void sendCode() {
        disposable = ShipperApi.getInstance().getAuthCode(etName.getText().toString().trim())
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .flatMap(new Function<BaseBean, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(BaseBean baseBean) throws Exception {
                        // Throwing inside flatMap sends the server's message down the error path
                        // instead of starting the countdown.
                        if (!baseBean.success) {
                            throw new MyException(baseBean.message);
                        }
                        // Countdown from timeDown to 0, one tick per second
                        return Observable.interval(0, 1, TimeUnit.SECONDS)
                                .take(timeDown + 1)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        return timeDown - aLong;
                                    }
                                });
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
                        tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                        tvCode.setText("已发送(" + aLong + ")");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Re-enabling the button lets the user retry. Its background and text stay
                        // as they were last set.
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
                        // Runs only after the last tick (0), and returns the button to its
                        // clickable look and label.
                        tvCode.setEnabled(true);
                        tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                        tvCode.setText("获取验证码");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels the request or countdown so that its callbacks do not touch views that are being
        // torn down.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
