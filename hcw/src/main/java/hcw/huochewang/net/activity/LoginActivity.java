/*
 * Hosts the login, register and forgot-password fragments in one container, changing the title and
 * back icon to match. Two other types open web pages through ACTION_VIEW instead of switching
 * fragments. On start it compares the app's version name with the server's. When they differ, a
 * dialog offers to download the APK, shows the download progress and then launches the installer.
 */
package hcw.huochewang.net.activity;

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

import hcw.huochewang.net.R;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.VersionBean;
import hcw.huochewang.net.fragment.ForgetPsdFragment;
import hcw.huochewang.net.fragment.LoginFragment;
import hcw.huochewang.net.fragment.RegisterFragment;
import hcw.huochewang.net.utils.AppUtils;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ConstantValues;
import hcw.huochewang.net.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;

public class LoginActivity extends BaseActivity{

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
        // The update check runs once at setup, whatever fragment is shown.
        checkUpdate();
    }

    @Override
    protected void initView() {
        goToFragmentByType(ConstantValues.TYPE_LOGIN);
    }

    /**
     * Types come from ConstantValues. A value with no case changes nothing.
     */
    public void goToFragmentByType(int type) {
        switch (type) {
            // The current fragment stays in place here. The page opens in whatever app handles the
            // URL.
            case ConstantValues.TYPE_AGREE:
                tvTitle.setText("隐私政策");
                ivBack.setVisibility(View.VISIBLE);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://freight.example/yszc.html");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case ConstantValues.TYPE_LOGIN:
                tvTitle.setText("登录");
                // INVISIBLE rather than GONE, so the icon keeps its space in the title bar.
                ivBack.setVisibility(View.INVISIBLE);
                replaceFragment(LoginFragment.newInstance());
                break;
            case ConstantValues.TYPE_REGISTER:
                tvTitle.setText("注册");
                ivBack.setVisibility(View.VISIBLE);
                replaceFragment(RegisterFragment.newInstance());
                break;
            case ConstantValues.TYPE_FORGET_PSD:
                tvTitle.setText("找回密码");
                ivBack.setVisibility(View.VISIBLE);
                replaceFragment(ForgetPsdFragment.newInstance());
                break;
            case ConstantValues.TYPE_SERVICE_AGREE:
                tvTitle.setText("用户服务协议");
                ivBack.setVisibility(View.VISIBLE);
                Intent intentYhxy = new Intent(Intent.ACTION_VIEW);
                Uri contentUrlYhxy = Uri.parse("http://freight.example/yhxy.html");
                intentYhxy.setData(contentUrlYhxy);
                startActivity(intentYhxy);
                break;
        }
    }

    /**
     * Back always returns to the login fragment and never finishes the activity.
     */
    @OnClick(R.id.iv_back)
    public void onClick() {
        goToFragmentByType(ConstantValues.TYPE_LOGIN);
    }

    private void checkUpdate(){
        ShipperApi.getInstance().checkVersion()
                .compose(RxUtils.<VersionBean>switchSchedulers())
                .subscribe(new Consumer<VersionBean>() {
                    @Override
                    public void accept(final VersionBean versionBean) throws Exception {
                        String appVersionName = AppUtils.getAppVersionName();
                        // A plain string comparison, not an ordering: any difference prompts,
                        // including a server version older than the app's.
                        if (!appVersionName.equals(versionBean.versionDriver)) {
                            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                                    .setTitle("版本更新提示")
                                    .setMessage(String.format("版本号：%s\n%s", versionBean.versionDriver, versionBean.versionDriverRemark))
                                    .setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // versionDriverName serves both as the path appended
                                            // to WEB_ROOT and as the saved file name.
                                            downloadApk(versionBean.versionDriverName);
                                        }
                                    })
                                    .show();
                            // Tapping outside the dialog no longer closes it. The back key still
                            // can, because setCancelable is left at its default.
                            dialog.setCanceledOnTouchOutside(false);

                        }

                    }
                },new DefaultErrorConsumer());
    }

    private void downloadApk(String name){
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载中...");
        progressDialog.setMax(100);
        String url = ConstantValues.WEB_ROOT + name;
        ShipperApi.getInstance().downFile(url)
                .execute(new FileCallback(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zybDriver", name) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        File apkFile = response.body();
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        // Added for the installer launch. onSuccess starts it through
                        // LoginActivity.this.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 24) {
                            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(LoginActivity.this.mActivity, "hcw.huochewang.net.widget.MyFileProvider", apkFile);
                            it.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            it.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        LoginActivity.this.startActivity(it);
                    }
                    @Override
                    public void onError(Response<File> response) {
                        // The progress dialog is closed here. onSuccess does not close it, so it
                        // relies on the fraction reaching 1 below.
                        progressDialog.dismiss();
                        ToastUtils.showShort("下载失败");
                    }
                    @Override
                    public void downloadProgress(Progress progress) {
                        // The dialog is shown only once the first progress callback arrives.
                        if(!progressDialog.isShowing()){
                            progressDialog.show();
                        }
                        // The fraction runs from 0 to 1. For example, 0.457 becomes 45.
                        progressDialog.setProgress((int) (progress.fraction * 100));
                        // Closes only when the fraction equals exactly 1.
                        if(progress.fraction==1f){
                            progressDialog.dismiss();
                        }
                    }
                });
    }

}
