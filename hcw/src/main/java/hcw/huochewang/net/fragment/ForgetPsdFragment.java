/*
 * Resets a password using a phone number, an SMS code and a new password entered twice. The code
 * button is enabled only while the phone field holds exactly 11 characters. sendCode asks for a
 * code and then runs a countdown on that button. findPsd checks the form, DES-encrypts the
 * password, submits it and, on success, switches LoginActivity to its login fragment. The
 * countdown subscription is kept in disposable, so findPsd and onDestroyView can stop it.
 */
package hcw.huochewang.net.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.utils.DesUtil;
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

import java.util.concurrent.TimeUnit;

public class ForgetPsdFragment extends BaseFragment {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.et_confirm_psd)
    EditText etConfirmPsd;
    @BindView(R.id.b_edit)
    Button bEdit;

    //倒计时
    private Disposable disposable;
    /**
     * Countdown length in seconds. take(timeDown + 1) gives 61 ticks, shown as 60 down to 0.
     */
    private long timeDown = 60;

    public static ForgetPsdFragment newInstance() {
        ForgetPsdFragment fragment = new ForgetPsdFragment();
        return fragment;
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
                // Counts raw characters only, with no digit check. Any length other than 11
                // disables the button and swaps to the disabled background.
                if(s.length()==11){
                    tvCode.setEnabled(true);
                    tvCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_code_drawable));
                }else{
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

    private void findPsd() {
        String account = etName.getText().toString().trim();
        String authCode = etCode.getText().toString().trim();
        String psd = etPsd.getText().toString().trim();
        String psdConfirm = etConfirmPsd.getText().toString().trim();

        // Checks run in order and the first failure shows a toast and stops. Only the password is
        // compared with its confirmation; an empty confirmation fails the equality test.
        if(TextUtils.isEmpty(account)){
            ToastUtils.showShort("手机号不能为空.");
            return;
        }
        if(TextUtils.isEmpty(authCode)){
            ToastUtils.showShort("验证码不能为空.");
            return;
        }
        if(TextUtils.isEmpty(psd)){
            ToastUtils.showShort("新密码不能为空.");
            return;
        }
        if(!psd.equals(psdConfirm)){
            ToastUtils.showShort("两次密码不一致.");
            return;
        }
        try {
            // DesUtil.KEY is static, so setting it to ORI_KEY here also changes the key for any
            // later DesUtil call elsewhere.
            DesUtil.KEY = DesUtil.ORI_KEY;
            psd = DesUtil.encrypt(psd, false);
        } catch (Exception e) {
            e.printStackTrace();
            psd = "";
        }

        ShipperApi.getInstance().findPsd(account,psd,authCode).compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The request can succeed while the server reports failure; then the
                        // server's message is shown instead.
                        if(baseBean.success){
                            ToastUtils.showShort("找回密码成功.");
                            // Stops a countdown that may still be running before leaving this
                            // fragment, so no further ticks touch the button.
                            if(disposable!=null){
                                disposable.dispose();
                            }
                            ((LoginActivity)mActivity).goToFragmentByType(ConstantValues.TYPE_LOGIN);
                        }else{
                            ToastUtils.showShort(baseBean.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every transport error gets the same generic toast.
                        ToastUtils.showShort("网络异常.");
                    }
                });

    }

    private void sendCode() {
        // The whole chain, request plus countdown, is stored so it can be disposed later.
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
                        // Throwing turns a refused request into an error, so the error consumer
                        // shows "发送失败," followed by the server's message and re-enables the
                        // button.
                        if (!baseBean.success) {
                            throw new Exception(baseBean.message);
                        }
                        // The interval fires first after zero delay. map turns tick n into
                        // timeDown - n, so tick 0 shows 60 and tick 60 shows 0. Interval ticks
                        // come on a background scheduler, which is why observeOn moves them to the
                        // main thread before they touch the view.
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
                                   // Re-enables the button so the user can ask again; the label
                                   // and background are left unchanged.
                                   if (tvCode != null) {
                                       tvCode.setEnabled(true);
                                   }
                               }
                           },
                        new Action() {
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
        // Disposing here stops countdown callbacks that would otherwise touch views after this
        // view is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
