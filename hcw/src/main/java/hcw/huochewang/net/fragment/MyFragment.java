/*
 * Shows the signed-in user's profile screen and sends each menu tap to another screen. initData
 * takes the user from the application-wide holder, and initView paints the avatar, name and
 * authentication label from it. An EventBus subscription repaints the screen whenever a
 * UserChangeEvent arrives. Each onResume asks the server for the user again and stores the reply
 * in the global holder. Logging out blanks the saved password, closes the host activity and opens
 * the login screen.
 */
package hcw.huochewang.net.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.CircularImageView;

import hcw.huochewang.net.GlideApp;
import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.AboutActivity;
import hcw.huochewang.net.activity.AddressActivity;
import hcw.huochewang.net.activity.AuthIdentityActivity;
import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.activity.Road4AccountActivity;
import hcw.huochewang.net.activity.Road4SendOutActivity;
import hcw.huochewang.net.activity.SystemMsgActivty;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.bean.UserChangeEvent;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.SPUtils;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {

    @BindView(R.id.iv_header)
    CircularImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_my_agree)
    TextView tvMyAgree;
    @BindView(R.id.tv_my_service_agree)
    TextView tvMyServiceAgree;

    /**
     * User shown on screen, set in initData and replaced by each UserChangeEvent. showUi,
     * reloadUser and the auth tap all read mUser.user, so mUser must be non-null before any of
     * them runs.
     */
    private UserBean mUser;

    public static BaseFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDetach, so the subscription spans the whole
        // attach lifetime rather than just the view's. The two calls must stay paired, because
        // EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the server copy of the user every time the fragment returns to the foreground.
        // Only the global holder is written here; mUser and the views are not touched.
        reloadUser();
    }

    @Override
    protected void initView() {
        showUi();
    }

    @OnClick({R.id.tv_user_data, R.id.tv_contacts, R.id.tv_msg, R.id.tv_address, R.id.tv_auth, R.id.b_login_out,
            R.id.tv_about, R.id.tv_my_service_agree, R.id.tv_my_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user_data:
                Road4AccountActivity.startActivity(mActivity, ConstantValues.EDIT_MAIN);
                break;
            case R.id.tv_contacts:
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_CONTACTS_FROM_MY);
                break;
            case R.id.tv_msg:
                startAnotherActivity(SystemMsgActivty.class);
                break;
            case R.id.tv_address:
                startAnotherActivity(AddressActivity.class);
                break;
            case R.id.tv_auth:
                // State 2 is the value that showUi labels with the third text. For that state the
                // tap does nothing; for any other state the auth screen opens with the current
                // state.
                if (mUser.user.state != 2) {
                    AuthIdentityActivity.startActivity(mActivity, mUser.user.state);
                }
                break;
            case R.id.b_login_out:
                new AlertDialog.Builder(mActivity)
                        .setMessage("你确定要退出吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the saved password under key loginPwd is blanked; other
                                // keys in the same preferences file keep their values.
                                SPUtils.getInstance(ConstantValues.SP_FILE_NAME).put("loginPwd", "");
                                dialogInterface.dismiss();
                                mActivity.finish();
                                startAnotherActivity(LoginActivity.class);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                break;
            case R.id.tv_about:
                AboutActivity.startActivity(mActivity, ConstantValues.ABOUT_URL, "关于我们");
                break;
            case R.id.tv_my_service_agree:
                AboutActivity.startActivity(mActivity, "http://freight.example/yhxy.html", "用户服务协议");
                break;
            case R.id.tv_my_agree:
                AboutActivity.startActivity(mActivity, "http://freight.example/yszc.html", "隐私政策");
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread because it touches views; it swaps in the new user and repaints.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(UserChangeEvent event) {
        mUser = event.user;
        showUi();
    }

    private void showUi() {

        // The avatar path is the image base URL, then the user id, a slash and the avatar name, so
        // id 42 with avatar a.jpg gives base + "42/a.jpg". A failed load shows the default header
        // image.
        GlideApp.with(mActivity).
                load(ConstantValues.IMAGE_URL + mUser.user.id + "/" + mUser.user.avatar)
                .error(R.mipmap.chat_header_default_owner).into(ivHeader);
        tvName.setText(mUser.user.name);

        // States 0 and 1 each get their own label, and every other value, including 2 or any
        // unexpected number, gets the third.
        if (mUser.user.state == 0) {
            tvAuth.setText("马上认证");
        } else if (mUser.user.state == 1) {
            tvAuth.setText("认证中");
        } else {
            tvAuth.setText("已认证");
        }
    }

    private void reloadUser() {
        // The subscription is not kept, so a reply that arrives after the fragment is gone still
        // writes the global user. Failures go to DefaultErrorConsumer.
        ShipperApi.getInstance().reloadUser(mUser.user.id)
                .compose(RxUtils.<UserBean>switchSchedulers()).subscribe(new Consumer<UserBean>() {
            @Override
            public void accept(UserBean userBean) throws Exception {
                try {
                    MyApplication.setGlobalUserBean(userBean);
                } catch (Exception e) {
                }
            }
        }, new DefaultErrorConsumer());
    }
}
