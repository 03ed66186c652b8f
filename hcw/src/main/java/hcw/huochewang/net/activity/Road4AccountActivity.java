/*
 * Shows one of three account screens in a single activity, chosen by an integer code. The static
 * starter puts the code into the intent, and initData reads it back, defaulting to 0. initView
 * relies on that value to pick the title and fragment, then passes the fragment to
 * replaceFragment. The user bean comes from the application's global state rather than from the
 * intent.
 */
package hcw.huochewang.net.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.fragment.AccountFragment;
import hcw.huochewang.net.fragment.EditLoginPsdFragment;
import hcw.huochewang.net.fragment.EditUserDataFragment;
import hcw.huochewang.net.utils.ConstantValues;

public class Road4AccountActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private UserBean mUser;
    private int mCode;

    /**
     * Only the code extra is sent, so the target screen depends entirely on which ConstantValues
     * code the caller passes.
     */
    public static void startActivity(Context context, int code){
        Intent intent = new Intent(context, Road4AccountActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_road4_account;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
        // A missing extra yields 0, which selects a screen only if one of the three ConstantValues
        // codes equals 0.
        mCode = getIntent().getIntExtra("code", 0);
    }

    @Override
    protected void initView() {
        tvTitle.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        BaseFragment fragment = null;
        // Each branch sets its own title, so the title shown always matches the fragment chosen in
        // the same branch.
        switch (mCode){
            case ConstantValues.EDIT_MAIN:
                tvTitle.setText("账号管理");
                fragment =  AccountFragment.newInstance();
                break;
            case ConstantValues.EDIT_LOGIN_PSD_CODE:
                tvTitle.setText("修改登录密码");
                fragment = EditLoginPsdFragment.newInstance();
                break;
            case ConstantValues.EDIT_USER_DATA_CODE:
                fragment = EditUserDataFragment.newInstance();
                tvTitle.setText("修改资料");
                break;
        }
        // If mCode matches none of the cases, fragment is still null when it reaches
        // replaceFragment.
        replaceFragment(fragment);
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
