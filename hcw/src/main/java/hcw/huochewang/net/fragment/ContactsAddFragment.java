/*
 * Adds a contact made of a name, a mobile number with an SMS code, an optional backup mobile with
 * its own code, a landline and a default flag. Each mobile field has a code button: a text watcher
 * enables it only at 11 characters while no countdown is running, and sendCode/sendCode2 request a
 * code and then run a 60-to-0 countdown on that button. The running countdowns are tracked in
 * disposable and disposable2, which the watchers, save and onDestroyView all read. Save checks the
 * required fields, posts them through editContacts, and on success stops both countdowns and
 * finishes the activity.
 */
package hcw.huochewang.net.fragment;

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

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.Road4SendOutActivity;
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

public class ContactsAddFragment extends BaseFragment {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_backup_phone)
    EditText etBackupPhone;
    @BindView(R.id.et_back_code)
    EditText etBackCode;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;
    @BindView(R.id.b_save)
    Button bSave;
    @BindView(R.id.et_line_phone)
    EditText etLinePhone;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_back_code)
    TextView tvBackCode;
    /**
     * Taken from the global application state in initData. Save reads user.id from it for the
     * userId parameter.
     */
    private UserBean mUser;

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

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The code button is enabled only at exactly 11 characters and while no countdown
                // runs. Empty text is skipped, so clearing the field in one edit leaves the button
                // as it was.
                if (!TextUtils.isEmpty(charSequence.toString())) {

                    // A null Disposable means no code was ever requested, and a disposed one means
                    // the countdown finished or was stopped. Either way counts as "no countdown
                    // running", so the button may be enabled again.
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
            public void afterTextChanged(Editable editable) {

            }
        });

        etBackupPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                if (!TextUtils.isEmpty(charSequence.toString())) {

                    // Same rule as the main phone field, but tied to the backup countdown in
                    // disposable2.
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
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Opens Road4SendOutActivity with the contacts type constant. Nothing in this class calls it.
     */
    public void onCancel() {
        Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_CONTACTS);
    }

    /**
     * One handler for the save button and both code buttons, routed by view id.
     */
    @OnClick({R.id.b_save, R.id.tv_back_code, R.id.tv_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_save:
                save();
                break;
            case R.id.tv_back_code:
                sendCode2();
                break;
            case R.id.tv_code:
                sendCode();
                break;
        }
    }

    /**
     * Checks fields in order (name, phone, code) and shows the first missing one as a toast. The
     * landline is optional and is sent even when empty.
     */
    public void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String backupPhone = etBackupPhone.getText().toString().trim();
        String backupCode = etBackCode.getText().toString().trim();
        String linePhone = etLinePhone.getText().toString().trim();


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

        // A backup phone needs its own code, but a backup code without a phone passes, because the
        // phone is what decides.
        if (!TextUtils.isEmpty(backupPhone) && TextUtils.isEmpty(backupCode)) {
            ToastUtils.showShort("备用验证码不能为空.");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // A fresh random id on every save, so pressing save twice after a failure sends two
        // different ids.
        params.put("id", UUID.randomUUID().toString());
        params.put("userId", mUser.user.id);
        params.put("contactor", name);
        params.put("phone", phone);
        params.put("tel", linePhone);
        params.put("authCode", code);
        params.put("tel", linePhone);
        // Without a backup phone, both backup keys are still sent, as empty strings. Any backup
        // code typed is ignored.
        if (!TextUtils.isEmpty(backupPhone)) {
            params.put("phoneBack", backupPhone);
            params.put("authCodeBack", backupCode);
        } else {
            params.put("phoneBack", "");
            params.put("authCodeBack", "");

        }
        // The server expects the default flag as the string "1" or "0".
        if (cbDefault.isChecked()) {
            params.put("isDefault", "1");
        } else {
            params.put("isDefault", "0");
        }

        ShipperApi.getInstance().editContacts(params).compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // Stops both countdowns before finishing, so their ticks stop updating the
                        // code buttons while the screen goes away. Failures go to
                        // DefaultErrorConsumer, and the form stays open.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        if (disposable2 != null) {
                            disposable2.dispose();
                        }
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * Subscription and starting second count for the backup phone's countdown. The watcher on
     * etBackupPhone reads this field.
     */
    private Disposable disposable2;
    private long timeDown2 = 60;

    /**
     * Requests a code for the backup number and turns a successful reply into a countdown shown on
     * tvBackCode.
     */
    private void sendCode2() {
        disposable2 = ShipperApi.getInstance().getAuthCode(etBackupPhone.getText().toString().trim())
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .flatMap(new Function<BaseBean, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(BaseBean response) throws Exception {
                        if (response.success) {
                            // interval starts at tick 0 with no delay, and take(61) stops after
                            // tick 60. The map gives 60 - tick, so the button shows 60, 59 … 0
                            // over about 60 seconds, then completes.
                            return Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .take(timeDown2 + 1)
                                    .map(new Function<Long, Long>() {
                                        @Override
                                        public Long apply(Long aLong) throws Exception {
                                            return timeDown2 - aLong;
                                        }
                                    });
                        } else {
                            // A reply that says the request failed becomes an error carrying the
                            // server's message, so it reaches the error consumer below, not the
                            // countdown.
                            throw new MyException(response.message);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        // Disables the button as soon as the chain is subscribed, before the
                        // server answers, so a quick second tap cannot send a second request.
                        tvBackCode.setEnabled(false);
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tvBackCode.setEnabled(false);
                        tvBackCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable_disable));
                        tvBackCode.setText("已发送(" + aLong + ")");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Shows the failure and re-enables the button. Only the enabled flag is
                        // restored here; background and text stay as they were.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort("发送失败," + throwable.getMessage());

                        } else {
                            ToastUtils.showShort("服务器异常");
                        }
                        tvBackCode.setEnabled(true);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after the 0 tick and puts the button back to its ready state, even
                        // if the number was edited in the meantime.
                        tvBackCode.setEnabled(true);
                        tvBackCode.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_code_drawable));
                        tvBackCode.setText("获取验证码");
                    }
                });

    }

    /**
     * Subscription and starting second count for the main phone's countdown. The watcher on
     * etPhone reads this field.
     */
    private Disposable disposable;
    private long timeDown = 60;

    /**
     * The same pipeline as sendCode2, applied to etPhone, tvCode and timeDown.
     */
    private void sendCode() {

        disposable = ShipperApi.getInstance().getAuthCode(etPhone.getText().toString().trim())
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .flatMap(new Function<BaseBean, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(BaseBean response) throws Exception {
                        if (response.success) {
                            return Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .take(timeDown + 1)
                                    .map(new Function<Long, Long>() {
                                        @Override
                                        public Long apply(Long aLong) throws Exception {
                                            return timeDown - aLong;
                                        }
                                    });
                        } else {
                            throw new MyException(response.message);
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
                        tvCode.setEnabled(true);
                    }
                }, new Action() {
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
        // Disposes both countdowns before the views are released, so no tick or completion
        // callback updates a code button after this point.
        if (disposable != null) {
            disposable.dispose();
        }
        if (disposable2 != null) {
            disposable2.dispose();
        }
        super.onDestroyView();
    }
}
