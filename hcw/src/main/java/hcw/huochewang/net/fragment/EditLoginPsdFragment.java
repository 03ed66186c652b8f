/*
 * Lets the signed-in user change the login password. initData caches the global user, and tapping
 * the edit button validates the three fields. It then sends the user's id, name and login code
 * with the old and new passwords through ShipperApi.editUser, and on success shows a toast and
 * opens Road4AccountActivity with EDIT_MAIN. Request errors go to DefaultErrorConsumer, and any
 * failed check shows a toast and returns before a request is made.
 */
package hcw.huochewang.net.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.Road4AccountActivity;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class EditLoginPsdFragment extends BaseFragment {
    @BindView(R.id.et_old)
    EditText etOld;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.et_confirm_psd)
    EditText etConfirmPsd;
    @BindView(R.id.b_edit)
    Button bEdit;
    private UserBean mUser;


    public static BaseFragment newInstance() {
        EditLoginPsdFragment fragment = new EditLoginPsdFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_login_psd;
    }

    @Override
    protected void initData() {
        // This bean is read once here, and onClick takes id, name and loginCode from it.
        mUser = MyApplication.getGlobalUserBean();
    }

    @Override
    protected void initView() {

    }


    @OnClick(R.id.b_edit)
    public void onClick() {
        // trim drops leading and trailing spaces, so "  abc " is sent as "abc" and an all-space
        // field counts as empty.
        String old = etOld.getText().toString().trim();
        String psd = etPsd.getText().toString().trim();
        String confirmPsd = etConfirmPsd.getText().toString().trim();
        if (TextUtils.isEmpty(old)) {
            ToastUtils.showShort("原登录密码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.showShort("登录密码不能为空！");
            return;
        }
        // No separate empty check is needed for the confirmation: psd is already non-empty, so an
        // empty confirmPsd fails this comparison. Example: new "x1" with confirm "x2" stops here
        // with the mismatch toast.
        if (!confirmPsd .equals(psd)){
            ToastUtils.showShort("登录密码两次输入不一致！");
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("id",mUser.user.id);
        params.put("name",mUser.user.name);
        params.put("loginCode",mUser.user.loginCode);
        params.put("orgLoginPwd",old);
        params.put("newLoginPwd",psd);
        ShipperApi.getInstance().editUser(params).compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("修改登录密码成功");
                        Road4AccountActivity.startActivity(mActivity,ConstantValues.EDIT_MAIN);
                    }
                },new DefaultErrorConsumer());
    }


}
