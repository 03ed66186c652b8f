/*
 * Collects a contact's name, a mobile number with its verification code, an optional backup number
 * with its own code, and a landline, then submits them for the current user. Each number has a
 * code button. A text watcher enables it only for an 11-character number while no countdown runs.
 * sendCode and sendCode2 request a code, then count down on the button, and keep the subscription
 * in disposable or disposable2. The watchers read those same fields. save validates the input,
 * sends the request, and on success disposes both countdowns and closes the activity;
 * onDestroyView also disposes them.
 */
package com.draletia.driver.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.Road4SendOutActivity;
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

public class ContactsAddFragment extends BaseFragment {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_backup_phone)
    EditText etBackupPhone;
    @BindView(R.id.et_back_code)
    EditText etBackCode;
    @BindView(R.id.tv_back_code)
    TextView tvBackCode;
    @BindView(R.id.et_line_phone)
    EditText etLinePhone;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;
    @BindView(R.id.b_save)
    Button bSave;

    /**
     * Read once in initData; save sends its user.id as userId.
     */
    private UserBean mUser;
    /**
     * Countdown start values in seconds: timeDown2 is for the backup number and timeDown for the
     * main one. Each stream emits the value plus one ticks, from 60 down to 0.
     */
    private long timeDown2 = 60;
    private long timeDown = 60;
    /**
     * disposable belongs to the main number and disposable2 to the backup. A non-null, undisposed
     * value means a code request or countdown is still running, which is what the watchers check.
     */
    private Disposable disposable, disposable2;

    public static ContactsAddFragment newInstance() {
        return new ContactsAddFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_contacts;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
    }

    @Override
    protected void initView() {
        //手机号满11位时才可获取验证码
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only an exactly 11-character number enables the code button, and only while no
                // countdown runs. An empty field skips the update, so the button keeps whatever
                // state it had before the text was cleared.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    if (charSequence.toString().length() == 11 && (disposable == null || disposable.isDisposed())) {
                        tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                        tvCode.setEnabled(true);
                    } else {
                        tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                        tvCode.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same rule as the main watcher, but it checks disposable2, so a running main-number
        // countdown does not block the backup button.
        etBackupPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    if (charSequence.toString().length() == 11 && (disposable2 == null || disposable2.isDisposed())) {
                        tvBackCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                        tvBackCode.setEnabled(true);
                    } else {
                        tvBackCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                        tvBackCode.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void onCancel() {
        Road4SendOutActivity.startActivity(mActivity, 200008);
    }

    /**
     * One handler serves the three views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.tv_code, R.id.tv_back_code, R.id.b_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                sendCode();
                break;
            case R.id.tv_back_code:
                sendCode2();
                break;
            case R.id.b_save:
                save();
                break;
        }
    }

    public void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String backupPhone = etBackupPhone.getText().toString().trim();
        String backupCode = etBackCode.getText().toString().trim();
        String linePhone = etLinePhone.getText().toString().trim();


        // Checks stop at the first empty field and show a toast. Only emptiness is checked here;
        // the number's format and length are not.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("姓名不能为空");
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

        // A backup code is required only when a backup number is typed. A code typed without a
        // number passes and is not sent, because backupCode is used only in the backupPhone
        // branch.
        if (!TextUtils.isEmpty(backupPhone) && TextUtils.isEmpty(backupCode)) {
            ToastUtils.showShort("备用验证码不能为空.");
            return;
        }

        Map<String, String> params = new HashMap<>(); //网络请求参数
        // Each save sends a newly generated random UUID as the record id.
        params.put("id", UUID.randomUUID().toString());
        params.put("userId", mUser.user.id);
        params.put("contactor", name);
        params.put("phone", phone);
        params.put("tel", linePhone);
        params.put("authCode", code);
        params.put("tel", linePhone);
        // Both backup keys are always sent, as empty strings when no backup number was given.
        if (!TextUtils.isEmpty(backupPhone)) { //备用号码提交
            params.put("phoneBack", backupPhone);
            params.put("authCodeBack", backupCode);
        } else {
            params.put("phoneBack", "");
            params.put("authCodeBack", "");
        }
        //是否默认联系人，"1"设置默认，否则"0"
        if (cbDefault.isChecked()) {
            params.put("isDefault", "1");
        } else {
            params.put("isDefault", "0");
        }
        ShipperApi.getInstance().editContacts(params)
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        //添加成功，关流，关闭页面
                        if (disposable != null) disposable.dispose();
                        if (disposable2 != null) disposable2.dispose();
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer());
    }


    private void sendCode2() {
        // Same pipeline as sendCode, but for the backup number; it drives tvBackCode and is stored
        // in disposable2.
        disposable2 = ShipperApi.getInstance().getAuthCode(etBackupPhone.getText().toString().trim())
                .compose(RxUtils.switchSchedulers())
                .flatMap(new Function<BaseBean, ObservableSource<Long>>() { //发送成功后开始倒计时
                    @Override
                    public ObservableSource<Long> apply(BaseBean baseBean) throws Exception {
                        if (!baseBean.success) {
                            throw new MyException(baseBean.message);
                        }
                        return Observable.interval(0, 1, TimeUnit.SECONDS)
                                .take(timeDown2 + 1)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        return timeDown2 - aLong;
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        tvBackCode.setEnabled(false);
                    }
                })
                .subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                tvBackCode.setEnabled(false);
                                tvBackCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                                tvBackCode.setText("已发送(" + aLong + ")");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof Exception) {
                                    ToastUtils.showShort("发送失败," + throwable.getMessage());
                                } else {
                                    ToastUtils.showShort("服务器异常");
                                }
                                tvBackCode.setEnabled(true);
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                tvBackCode.setEnabled(true);
                                tvBackCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                                tvBackCode.setText("获取验证码");
                            }
                        }
                );
    }

    private void sendCode() {
        // The request and the countdown are one chained stream held in disposable, so a single
        // dispose stops whichever stage is running.
        disposable = ShipperApi.getInstance().getAuthCode(etPhone.getText().toString().trim())
                .compose(RxUtils.switchSchedulers())
                .flatMap(new Function<BaseBean, ObservableSource<Long>>() { //发送成功后开始倒计时
                    @Override
                    public ObservableSource<Long> apply(BaseBean baseBean) throws Exception {
                        // A reply with success false becomes a MyException. That sends it to the
                        // error consumer, which shows "发送失败," followed by the server message.
                        if (!baseBean.success) {
                            throw new MyException(baseBean.message);
                        }
                        // interval emits 0 at once, then one value per second. take(timeDown + 1)
                        // with timeDown - aLong gives 60, 59, … 0 over about 60 seconds, then the
                        // stream completes.
                        return Observable.interval(0, 1, TimeUnit.SECONDS)
                                .take(timeDown + 1)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        return timeDown - aLong;
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The button is disabled as soon as the stream is subscribed, before the
                        // server answers, so another tap cannot start a second request.
                        tvCode.setEnabled(false);
                    }
                })
                .subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                tvCode.setEnabled(false);
                                tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                                tvCode.setText("已发送(" + aLong + ")");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // After an error the button is enabled again. A terminated
                                // subscription reports itself disposed, so the phone watcher also
                                // treats no countdown as running and can enable the button on the
                                // next edit.
                                if (throwable instanceof Exception) {
                                    ToastUtils.showShort("发送失败," + throwable.getMessage());
                                } else {
                                    ToastUtils.showShort("服务器异常");
                                }
                                tvCode.setEnabled(true);
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs after the tick showing 0 and restores the button's label,
                                // background and enabled state.
                                tvCode.setEnabled(true);
                                tvCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                                tvCode.setText("获取验证码");
                            }
                        }
                );
    }

    @Override
    public void onDestroyView() {
        // Disposing before the superclass tears down the view keeps pending ticks from reaching
        // tvCode, tvBackCode or mActivity after the view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        if (disposable2 != null) {
            disposable2.dispose();
        }
        super.onDestroyView();
    }
}
