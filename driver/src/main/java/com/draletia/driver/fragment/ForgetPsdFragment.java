/*
 * Resets a forgotten password by phone number and SMS code inside LoginActivity. Typing exactly 11
 * characters into the phone field enables the code button; sendCode requests a code and, on a
 * success reply, runs a 60-second countdown on that button through one Rx chain whose Disposable
 * is kept in disposable. findPsd checks the fields, encrypts the new password with DesUtil and
 * submits it; on success it stops the countdown and asks LoginActivity to show the fragment for
 * type 100001. onDestroyView disposes the countdown so no tick reaches released views.
 */
package com.draletia.driver.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.R;
import com.draletia.driver.activity.LoginActivity;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.utils.DesUtil;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class ForgetPsdFragment extends BaseFragment {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_psd)
    EditText etPsd;//新密码
    @BindView(R.id.et_confirm_psd)
    EditText etConfirmPsd;//确认密码
    @BindView(R.id.b_edit)
    Button bEdit;

    /**
     * Subscription of the latest sendCode chain; each call overwrites it, and it is disposed after
     * a successful reset and in onDestroyView.
     */
    private Disposable disposable;
    /**
     * Countdown start in seconds; it sets both how many ticks are taken (timeDown + 1) and the
     * numbers shown on the button.
     */
    private long timeDown = 60;//倒计时时间

    public static ForgetPsdFragment newInstance() {
        ForgetPsdFragment forgetPsdFragment = new ForgetPsdFragment();
        return forgetPsdFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_psd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is tested, not the characters: any 11-character input enables
                // the button, and any other length disables it and switches to the disabled
                // background.
                if (s.length() == 11) {
                    tvCode.setEnabled(true);
                    tvCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_code_drawable));
                } else {
                    tvCode.setEnabled(false);
                    tvCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tv_code, R.id.b_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                sendCode();
                break;
            case R.id.b_edit:
                findPsd();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: phone, code, new password non-empty,
     * then both passwords must match exactly after trimming. The confirmation is compared but
     * never sent.
     */
    private void findPsd() {
        String etName = this.etName.getText().toString().trim();
        String etCode = this.etCode.getText().toString().trim();
        String etPsd = this.etPsd.getText().toString().trim();
        final String etConfirmPsd = this.etConfirmPsd.getText().toString().trim();
        if (TextUtils.isEmpty(etName)) {
            ToastUtils.showShort("手机号不能为空.");
            return;
        }
        if (TextUtils.isEmpty(etCode)) {
            ToastUtils.showShort("验证码不能为空.");
            return;
        }
        if (TextUtils.isEmpty(etPsd)) {
            ToastUtils.showShort("新密码不能为空.");
            return;
        }
        if (!etPsd.equals(etConfirmPsd)) {
            ToastUtils.showShort("两次密码不一致.");
            return;
        }
        try {
            // KEY is a static field of DesUtil, so this assignment stays in effect for any later
            // DesUtil call elsewhere in the app.
            DesUtil.KEY = DesUtil.ORI_KEY;
            etPsd = DesUtil.encrypt(etPsd, false);
        } catch (Exception e) {
            e.printStackTrace();
            etPsd = "";
        }
        ShipperApi.getInstance().findPsd(etName, etPsd, etCode)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // A reply can arrive without an error but with success false; then the
                        // server's message is shown and the countdown keeps running.
                        if (baseBean.success) {
                            ToastUtils.showShort("找回密码成功.");
                            if (disposable != null) {
                                disposable.dispose();
                            }
                            ((LoginActivity) mActivity).goToFragmentByType(100001);
                        } else {
                            ToastUtils.showShort(baseBean.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure of the request itself, whatever its type, shows the same
                        // network toast.
                        ToastUtils.showShort("网络异常.");
                    }
                });
    }

    private void sendCode() {
        // The phone number is read at the moment of the tap, not taken from the earlier length
        // check. doOnSubscribe disables the button immediately, so a second tap cannot start a
        // parallel request while the first is in flight.
        disposable = ShipperApi.getInstance().getAuthCode(etName.getText().toString().trim())
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        tvCode.setEnabled(false);
                    }
                })
                .flatMap(new Function<BaseBean, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(BaseBean baseBean) throws Exception {
                        if (baseBean.success) {
                            // Worked example with timeDown 60: interval emits 0, 1, …, 60 at
                            // one-second steps starting at once, take(61) stops after 61 items,
                            // and map turns them into 60, 59, …, 0, so the label counts down to
                            // 已发送(0) over 60 seconds before the chain completes.
                            return Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .take(timeDown + 1)
                                    .map(new Function<Long, Long>() {
                                        @Override
                                        public Long apply(Long aLong) throws Exception {
                                            return timeDown - aLong;
                                        }
                                    });
                        } else {
                            // Throwing here routes the server's message into the error consumer,
                            // which shows it after 发送失败 and enables the button again.
                            throw new Exception(baseBean.message);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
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
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort("发送失败," + throwable.getMessage());
                        } else {
                            ToastUtils.showShort("服务器异常");
                        }
                        if (tvCode != null) {
                            tvCode.setEnabled(true);
                        }
                    }
                }, new Action() {
                    // Completion after the last tick restores the enabled state, the normal
                    // background and the original label.
                    @Override
                    public void run() throws Exception {
                        tvCode.setEnabled(true);
                        tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                        tvCode.setText("获取验证码");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView stops the countdown while the bound views still
        // exist.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
