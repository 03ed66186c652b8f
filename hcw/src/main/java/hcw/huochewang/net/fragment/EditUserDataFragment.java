/*
 * Lets the signed-in user change their nickname. The field is pre-filled from the globally cached
 * user. On submit, the whole user record is sent back with only the name replaced, and the host
 * activity closes on success.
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
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户资料
 */
public class EditUserDataFragment extends BaseFragment {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.b_edit)
    Button bEdit;

    private UserBean mUser;

    /**
     * Holds no arguments; the user comes from MyApplication in initData.
     */
    public static BaseFragment newInstance() {
        EditUserDataFragment fragment = new EditUserDataFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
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
        // Trimmed, so a name made only of spaces counts as empty and is rejected.
        String name = etName.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("昵称不能为空！");
            return;
        }

        // All other fields are copied from the cached user, so the update carries their current
        // values next to the new name. The int fields state and type become strings by
        // concatenation.
        Map<String, String> params = new HashMap<>();
        params.put("id", mUser.user.id);
        params.put("name", name);
        params.put("state", "" + mUser.user.state);
        params.put("loginCode", mUser.user.loginCode);
        params.put("avatar", mUser.user.avatar);
        params.put("imgName1", mUser.user.imgName1);
        params.put("imgName2", mUser.user.imgName2);
        params.put("imgName3", mUser.user.imgName3);
        params.put("address", mUser.user.address);
        params.put("remark", mUser.user.remark);
        params.put("type", "" + mUser.user.type);
        params.put("licenceCode", mUser.user.licenceCode);
        // The cached mUser is not changed here, so it keeps the old name after a successful edit.
        ShipperApi.getInstance().editUser(params).compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("修改成功");
                        // Only success closes the screen; on an error DefaultErrorConsumer handles
                        // it and the form stays open.
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer());

    }
}
