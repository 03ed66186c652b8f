/*
 * Screen for editing the signed-in user's address. initData copies the global user bean, initView
 * fills the text field from it, and the commit button sends the new address together with the
 * user's stored id, name, state, images and other fields in one edit request. On success it shows
 * a toast and closes.
 */
package hcw.huochewang.net.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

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
        // initView reads mUser.user at once, so a user must have been stored through
        // MyApplication.setGlobalUserBean before this screen opens.
        mUser = MyApplication.getGlobalUserBean();
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("编辑地址");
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
        // The text is trimmed before the check, so input of only spaces counts as empty and is
        // rejected with a toast before any request is made.
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort("地址不能为空！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("id", mUser.user.id);
        params.put("name", mUser.user.name);
        // The map only holds String values, so state and type are turned into text by appending an
        // empty string; for example a state of 1 is sent as "1".
        params.put("state", mUser.user.state + "");
        params.put("loginCode", mUser.user.loginCode);
        params.put("avatar", mUser.user.avatar);
        params.put("imgName1", mUser.user.imgName1);
        params.put("imgName2", mUser.user.imgName2);
        params.put("imgName3", mUser.user.imgName3);
        params.put("remark", mUser.user.remark);
        params.put("type", mUser.user.type + "");
        params.put("licenceCode", mUser.user.licenceCode);
        // RxUtils.switchSchedulers is applied before subscribing. Only the success callback closes
        // the screen, and errors are handed to DefaultErrorConsumer.
        ShipperApi.getInstance().editUser(params)
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("修改成功");
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer());

    }
}
