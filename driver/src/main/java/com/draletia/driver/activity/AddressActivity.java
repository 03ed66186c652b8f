/*
 * Screen where a driver edits their usual address. The global user is read in initData and its
 * address is shown in initView. On commit the whole user record, with the new address, is sent to
 * editUser, and the screen closes on success.
 */
package com.draletia.driver.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机修改经常地址页面
 */

public class AddressActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.b_commit)
    Button bCommit;
    private UserBean mUser;
    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
    }
    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("编辑地址");
        // Throws if no global user has been set, because mUser comes straight from MyApplication
        // and is not null-checked.
        etAddress.setText(mUser.user.address);

    }

    @OnClick({R.id.iv_back, R.id.b_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.b_commit:
                commit();
                break;
        }
    }
    private void commit() {
        // Trimmed so that input made only of spaces counts as empty and is rejected.
        final String address =etAddress.getText().toString().trim();
        if(TextUtils.isEmpty(address)){
            ToastUtils.showShort("地址不能为空！");
            return;
        }

        // editUser receives every profile field, not just the address, so the unchanged fields are
        // copied from the cached user. The numeric state and type fields are turned into strings
        // by concatenating them with "".
        Map<String, String> params = new HashMap<>();
        params.put("address",address);
        params.put("id",mUser.user.id);
        params.put("name",mUser.user.name);
        params.put("state",""+mUser.user.state);
        params.put("loginCode",mUser.user.loginCode);
        params.put("avatar",mUser.user.avatar);
        params.put("imgName1",mUser.user.imgName1);
        params.put("imgName2",mUser.user.imgName2);
        params.put("imgName3",mUser.user.imgName3);
        params.put("remark",mUser.user.remark);
        params.put("type",""+mUser.user.type);
        params.put("licenceCode",mUser.user.licenceCode);


        // Failures go to DefaultErrorConsumer and the screen stays open. The cached global user is
        // not updated here, so it still holds the old address after success.
        ShipperApi.getInstance()
                .editUser(params)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("修改成功");
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer()) ;
    }

}
