/*
 * Lets the signed-in user change the display name: the field is prefilled from the global user
 * bean, and on submit the trimmed name is sent with the rest of that bean's fields through
 * ShipperApi.editUser, after which the activity closes.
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

public class EditUserDataFragment extends BaseFragment {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.b_edit)
    Button bEdit;

    private UserBean mUser;

    public static BaseFragment newInstance() {
        // The argument Bundle is empty; no values are passed in.
        EditUserDataFragment editLoginPsdFragment = new EditUserDataFragment();
        Bundle bundle = new Bundle();
        editLoginPsdFragment.setArguments(bundle);
        return editLoginPsdFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_data;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
    }

    @Override
    protected void initView() {
        etName.setText(mUser.user.name);
    }

    @OnClick(R.id.b_edit)
    public void onClick() {
        // Leading and trailing spaces are removed before the check, so a name made only of spaces
        // counts as empty and no request is sent.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("昵称不能为空！");
        } else {
            // Every other profile field is copied from the cached user so the request carries the
            // full record; the numeric state and type are turned into strings by concatenating an
            // empty string.
            Map<String, String> params = new HashMap<>();
            params.put("id", mUser.user.id);
            params.put("name", name);
            params.put("state", mUser.user.state + "");
            params.put("loginCode", mUser.user.loginCode);
            params.put("avatar", mUser.user.avatar);
            params.put("imgName1", mUser.user.imgName1);
            params.put("imgName2", mUser.user.imgName2);
            params.put("imgName3", mUser.user.imgName3);
            params.put("address", mUser.user.address);
            params.put("remark", mUser.user.remark);
            params.put("type", mUser.user.type + "");
            params.put("licenceCode", mUser.user.licenceCode);
            ShipperApi.getInstance().editUser(params)
                    .compose(RxUtils.<BaseBean>switchSchedulers())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) throws Exception {
                            // Only the success path closes the screen; failures go to
                            // DefaultErrorConsumer and leave it open for another try.
                            ToastUtils.showShort("修改成功");
                            mActivity.finish();
                        }
                    }, new DefaultErrorConsumer());
        }
    }
}
