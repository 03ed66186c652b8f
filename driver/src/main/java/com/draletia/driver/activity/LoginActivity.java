/*
 * Hosts the login, registration and password recovery fragments on one screen, and checks for a
 * different driver app version when it opens. goToFragmentByType swaps the fragment and sets the
 * header title and back arrow for each mode, and the back arrow returns to login. checkUpdate asks
 * the server for the current version. If the installed version name differs, it offers a dialog
 * whose download button calls downloadApk, which saves the package behind a progress dialog and
 * then hands it to the system installer.
 */
package com.draletia.driver.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.draletia.driver.R;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.VersionBean;
import com.draletia.driver.fragment.ForgetPsdFragment;
import com.draletia.driver.fragment.LoginFragment;
import com.draletia.driver.fragment.RegisterFragment;
import com.draletia.driver.utils.AppUtils;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 描    述: 登录界面Activity
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        checkUpdate();//检查更新
    }

    @Override
    protected void initView() {
        // Starts on the login form; 100001 is the login type in goToFragmentByType.
        goToFragmentByType(100001);
    }

    /**
     * 根据类型切换Fragment
     *
     * @param type 100001 登录，100004 注册，100005 找回密码
     */
    public void goToFragmentByType(int type) {
        // Any other type falls to default and leaves the current fragment and header unchanged.
        switch (type) {
            case 100001:
                tvTitle.setText("登录");
                // INVISIBLE keeps the arrow's space in the header, so the title stays in the same
                // place in every mode.
                ivBack.setVisibility(View.INVISIBLE);
                replaceFragment(LoginFragment.newInstance());
                break;
            case 100004:
                tvTitle.setText("注册");
                ivBack.setVisibility(View.VISIBLE);
                replaceFragment(RegisterFragment.newInstance());
                break;
            case 100005:
                tvTitle.setText("找回密码");
                ivBack.setVisibility(View.VISIBLE);
                replaceFragment(ForgetPsdFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick() {
        // On the login form the arrow is invisible, so this takes effect only from registration or
        // password recovery.
        goToFragmentByType(100001);
    }

    /**
     * 检查版本是否需要更新
     */
    private void checkUpdate() {
        ShipperApi.getInstance().checkVersion().compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<VersionBean>() {
                    @Override
                    public void accept(VersionBean versionBean) throws Exception {
                        // The check is plain string inequality, not an ordering. A server name
                        // that is lower than the installed one still brings up the dialog.
                        String versionName = AppUtils.getAppVersionName();
                        //如果有更新
                        if (!versionName.equals(versionBean.versionDriver)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                    .setTitle("版本更新提示")
                                    .setMessage(String.format("版本号：%s\n%s", versionBean.versionDriver, versionBean.versionDriverRemark))
                                    .setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            downloadApk(versionBean.versionDriverName);
                                        }
                                    }).show();
                            // Touching outside no longer closes the dialog, but the back key still
                            // can, because setCancelable is left unchanged.
                            alertDialog.setCanceledOnTouchOutside(false);
                        }
                    }
                }, new DefaultErrorConsumer());
    }

    private void downloadApk(String apkName) {
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载中...");
        progressDialog.setMax(100);
        // The file is fetched from WEB_ROOT plus the name and saved under the same name in a
        // zybDriver folder at the root of external storage.
        ShipperApi.getInstance().downFile(ShipperApi.WEB_ROOT + apkName).execute(new FileCallback(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zybDriver", apkName) {
            @Override
            public void onSuccess(Response<File> response) {
                File apk = response.body();
                //安装apk
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //判断版本大于等于7.0
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 通过FileProvider创建一个content类型的Uri,进行封装
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //对目标应用临时授权该Uri所代表的文件
                    uri = FileProvider.getUriForFile(mActivity, "com.draletia.driver.widget.MyFileProvider", apk);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    // Below 7.0 the plain file URI is still accepted by the installer.
                    uri = Uri.fromFile(apk);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }
                startActivity(intent);

            }

            @Override
            public void onError(Response<File> response) {
                // The progress dialog is closed here because a failed download may never report a
                // fraction of 1.
                progressDialog.dismiss();
                ToastUtils.showShort("下载失败");
            }

            @Override
            public void downloadProgress(Progress progress) {
                //这里回调下载进度
                if (!progressDialog.isShowing()) {
                    // The dialog appears on the first progress callback, not when the download
                    // starts.
                    progressDialog.show();
                }
                // The fraction runs from 0 to 1 and is scaled to the dialog's max of 100. For
                // example, 0.427 becomes 42 after the int cast.
                progressDialog.setProgress((int) (progress.fraction * 100));
                // Only an exact 1 closes the dialog here; onSuccess does not touch it.
                if (progress.fraction == 1) {
                    progressDialog.dismiss();
                }
            }
        });


    }
}
