/*
 * Shows the signed-in user's avatar, name and verification state, and links each profile entry to
 * its screen. The user is first taken from MyApplication in initData and drawn by showUi. Later it
 * is replaced whenever a UserChangeEvent arrives on the main thread, which redraws the header.
 * Each resume also fetches the user from the server and stores it back in MyApplication. Logging
 * out clears the saved password, closes this activity and opens LoginActivity.
 */
package com.draletia.driver.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.draletia.driver.GlideApp;
import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.AboutActivity;
import com.draletia.driver.activity.AddressActivity;
import com.draletia.driver.activity.AuthIdentityActivity;
import com.draletia.driver.activity.HelpActivity;
import com.draletia.driver.activity.LoginActivity;
import com.draletia.driver.activity.Road4AccountActivity;
import com.draletia.driver.activity.Road4SendOutActivity;
import com.draletia.driver.activity.SystemMsgActivty;
import com.draletia.driver.activity.WordsActivity;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.bean.UserChangeEvent;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.SPUtils;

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
    /**
     * Every action here reads this user, including the auth click, showUi and reloadUser. It must
     * therefore be set before initView or onResume use it.
     */
    private UserBean mUser;

    public static BaseFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDetach, so events are received for
        // the whole span from creation to detach.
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
        // Runs on every resume, so the stored user is refreshed each time this tab comes back into
        // view.
        reloadUser();
    }

    @Override
    protected void initView() {
        showUi();
    }


    @OnClick({R.id.tv_msg, R.id.tv_help, R.id.tv_auth, R.id.tv_contacts, R.id.tv_about,R.id.tv_adverse, R.id.tv_address, R.id.b_login_out, R.id.tv_user_data})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_msg:
                startAnotherActivity(SystemMsgActivty.class);
                break;
            case R.id.tv_help:
                startAnotherActivity(HelpActivity.class);
                break;
            case R.id.tv_contacts:
                Road4SendOutActivity.startActivity(mActivity, 200018);
                break;
            case R.id.tv_about:
                AboutActivity.startActivity(mActivity, ShipperApi.WEB_ROOT + "UploadFile/About/About.html", "关于我们");
                break;
            case R.id.tv_adverse:
                startAnotherActivity(WordsActivity.class);
                break;
            case R.id.tv_address:
                startAnotherActivity(AddressActivity.class);
                break;
            case R.id.tv_auth:
                // Users in state 2 get no reaction. Any other state opens the identity screen and
                // passes the current state to it.
                if (mUser.user.state != 2)
                    AuthIdentityActivity.startActivity(mActivity, mUser.user.state);
                break;
            case R.id.tv_user_data:
                Road4AccountActivity.startActivity(mActivity, 800009);
                break;
            case R.id.b_login_out:
                // Only the positive button logs out. The negative button just closes the dialog.
                new AlertDialog.Builder(mActivity)
                        .setMessage("你确定要退出吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the password is cleared, so LoginFragment still prefills
                                // the name while the password field comes up empty.
                                SPUtils.getInstance("shipper_info").put("loginPwd", "");
                                dialog.dismiss();
                                // The activity is finished before the login screen starts, so the
                                // back key cannot return to this signed-in screen.
                                mActivity.finish();
                                startAnotherActivity(LoginActivity.class);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(UserChangeEvent event) {
        // The event's user replaces the local one, and the header is redrawn right away without
        // another request.
        this.mUser = event.user;
        showUi();
    }

    private void showUi() {
        // For a user id of "7" and an avatar of "a.png", the URL is WEB_ROOT followed by
        // "UploadFile/User/7/a.png". If the load fails, the default header image is shown instead.
        GlideApp.with(mActivity)
                .load(ShipperApi.WEB_ROOT + "UploadFile/User/" + mUser.user.id + "/" + mUser.user.avatar)
                .error(R.mipmap.chat_header_default_owner)
                .into(ivHeader);
        tvName.setText(mUser.user.name);
        //0:未认证 1:认证中 其他:已认证
        if (mUser.user.state == 0) {
            tvAuth.setText("马上认证");
        } else if (mUser.user.state == 1) {
            tvAuth.setText("认证中");
        } else {
            tvAuth.setText("已认证");
        }
    }

    private void reloadUser() {
        // The reply only goes to MyApplication and neither mUser nor the views change here. On
        // screen, the header changes only through onUserChange. Request errors go to
        // DefaultErrorConsumer.
        ShipperApi.getInstance()
                .reloadUser(mUser.user.id)
                .compose(RxUtils.<UserBean>switchSchedulers())
                .subscribe(new Consumer<UserBean>() {
                    @Override
                    public void accept(UserBean userBean) throws Exception {
                        // Any exception thrown while storing the user is caught and dropped, so it
                        // never reaches the error consumer.
                        try {
                            MyApplication.setGlobalUserBean(userBean);
                        } catch (Exception e) {

                        }
                    }
                }, new DefaultErrorConsumer());
    }
}
