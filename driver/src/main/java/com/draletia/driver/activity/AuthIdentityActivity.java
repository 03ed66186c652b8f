/*
 * Identity verification screen for a driver: a name, an ID number and four photos. startActivity
 * launches it with type 0 for a new submission or type 1 to show an already submitted record
 * read-only. In edit mode each photo slot opens PictureSelector with its own request code, and
 * onActivityResult stores the compressed path in the matching field. uploadInfo checks all six
 * inputs, uploads the four images, then sends the returned file names with the profile to
 * editUser.
 */
package com.draletia.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.ResultBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机身份信息认证
 */

public class AuthIdentityActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.iv_3)
    ImageView iv3;
    @BindView(R.id.iv_4)
    ImageView iv4;
    @BindView(R.id.b_sure)
    Button bSure;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.tv_4)
    TextView tv4;
    /**
     * These four fields hold the local compressed paths of the chosen images and stay empty until
     * a pick. uploadInfo refuses to submit while any of them is empty. id_1 and id_2 fill iv1 and
     * iv2, while header_1 and header_2 fill iv3 and iv4.
     */
    private String id_1="";
    private String id_2="";
    private String header_1="";
    private String header_2="";
    private UserBean.User mUser;
    /**
     * Names from the upload response, read by position: 0 becomes imgName1, 1 becomes imgName2, 2
     * becomes avatar and 3 becomes imgName3.
     */
    private List<String> imgs;
    /**
     * 0 means an editable submission and 1 a read-only view; it is read from the launching intent
     * and defaults to 0.
     */
    private int type;

    /**
     * This sets the "type" extra that initData reads; starting the activity without that extra
     * leaves type at 0.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, AuthIdentityActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_auth_identity;
    }

    @Override
    protected void initData() {
        // Throws if no global user has been set yet.
        mUser=MyApplication.getGlobalUserBean().user;
        type=getIntent().getIntExtra("type",0);
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("身份信息认证");
        // In read-only mode the text fields are disabled, and onClick ignores every click because
        // it only acts when type is 0. The button text therefore serves only as a status message.
        if(type==1){
            etName.setEnabled(false);
            etId.setEnabled(false);
            etName.setText(mUser.name);
            etId.setText(mUser.licenceCode);

            // Server images are loaded from WEB_ROOT + "UploadFile/User/" + user id + "/" + file
            // name. For example, user 12 with imgName1 "a.jpg" loads WEB_ROOT +
            // "UploadFile/User/12/a.jpg". avatar goes to the third slot and imgName3 to the
            // fourth, matching the order in which uploadInfo writes them.
            Glide.with(mActivity).load(ShipperApi.WEB_ROOT + "UploadFile/User/"+mUser.id+"/"+mUser.imgName1).into(iv1);
            Glide.with(mActivity).load(ShipperApi.WEB_ROOT + "UploadFile/User/"+mUser.id+"/"+mUser.imgName2).into(iv2);
            Glide.with(mActivity).load(ShipperApi.WEB_ROOT + "UploadFile/User/"+mUser.id+"/"+mUser.avatar).into(iv3);
            Glide.with(mActivity).load(ShipperApi.WEB_ROOT + "UploadFile/User/"+mUser.id+"/"+mUser.imgName3).into(iv4);

            bSure.setText("已提交认证，耐心等待审核");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, and the slot keeps its prompt text.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    tv1.setVisibility(View.GONE);
                    id_1=selectList.get(0).getCompressPath();
                    Glide.with(mActivity).load(id_1).into(iv1);
                    break;
                // 189, 190 and 191 are this screen's own request codes for the back ID photo, the
                // face photo and the business card photo, as set in onClick. Each must stay
                // different from PictureConfig.CHOOSE_REQUEST and from the others, or a result
                // would land in the wrong slot.
                case 189:
                    tv2.setVisibility(View.GONE);
                    id_2=selectList.get(0).getCompressPath();
                    Glide.with(mActivity).load(id_2).into(iv2);
                    break;
                case 190:
                    header_1=selectList.get(0).getCompressPath();
                    tv3.setVisibility(View.GONE);
                    Glide.with(mActivity).load(header_1).into(iv3);
                    break;
                case 191:
                    header_2=selectList.get(0).getCompressPath();
                    tv4.setVisibility(View.GONE);
                    Glide.with(mActivity).load(header_2).into(iv4);
                    break;
            }
        }
    }

    @OnClick({R.id.rl_header_1, R.id.rl_header_2, R.id.rl_id_1, R.id.rl_id_2,R.id.b_sure})
    public void onClick(View view) {
        // Every click, including submit, is ignored when type is not 0.
        if(type==0) {
            switch (view.getId()) {
                // Each slot opens the gallery for one image with compression at quality 40. The
                // request is tagged with the code that onActivityResult maps back to that slot.
                case R.id.rl_id_1:
                    PictureSelector.create(AuthIdentityActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .cropCompressQuality(40)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.rl_id_2:
                    PictureSelector.create(AuthIdentityActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .cropCompressQuality(40)
                            .forResult(189);
                    break;
                case R.id.rl_header_1:
                    PictureSelector.create(AuthIdentityActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .cropCompressQuality(40)
                            .forResult(190);
                    break;
                case R.id.rl_header_2:
                    PictureSelector.create(AuthIdentityActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .cropCompressQuality(40)
                            .forResult(191);
                    break;
                case R.id.b_sure:
                    uploadInfo();
                    break;
            }
        }

    }
    private void uploadInfo() {
        final String name = etName.getText().toString().trim();
        final String licenceCode = etId.getText().toString().trim();

        // The checks run in a fixed order and stop at the first missing input, so only one toast
        // shows at a time: name, ID number, front photo, back photo, face photo, card photo.
        if(TextUtils.isEmpty(name)){
            ToastUtils.showShort("请输入真实姓名！");
            return;
        }
        if(TextUtils.isEmpty(licenceCode)){
            ToastUtils.showShort("请输入身份证号！");
            return;
        }
        if(TextUtils.isEmpty(id_1)){
            ToastUtils.showShort("请上传正面照！");
            return;
        }
        if(TextUtils.isEmpty(id_2)){
            ToastUtils.showShort("请上传背面照！");
            return;
        }
        if(TextUtils.isEmpty(header_1)){
            ToastUtils.showShort("真实头像！");
            return;
        }
        if(TextUtils.isEmpty(header_2)){
            ToastUtils.showShort("名片照片！");
            return;
        }

        // Declared final so the flatMap callback can add the image names once the upload returns.
        final Map<String, String> params = new HashMap<>();

        params.put("id", mUser.id);
        params.put("name", name);
        // Type comes from the cached user, not from this screen's type extra.
        params.put("type", ""+mUser.type);
        params.put("loginCode", mUser.loginCode);
        params.put("address", mUser.address);
        params.put("remark", mUser.remark);
        // State is always sent as "1" here, whatever the cached user holds.
        params.put("state", "1");
        params.put("licenceCode", licenceCode);

        // There are two chained requests, and editUser runs only after the image upload succeeds,
        // so the profile is never sent without image names. An error in either step goes to
        // DefaultErrorConsumer.
        ShipperApi.getInstance().uploadImage(id_1,id_2,header_1,header_2,mUser.id)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        bSure.setText("上传信息中...");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ResultBean, ObservableSource<BaseBean>>() {
                    @Override
                    public ObservableSource<BaseBean> apply(ResultBean resultBean) throws Exception {
                        // If the response holds fewer than four names, get throws inside flatMap
                        // and the error reaches DefaultErrorConsumer.
                        imgs=resultBean.list;
                        params.put("imgName1",imgs.get(0));
                        params.put("imgName2",imgs.get(1));
                        params.put("avatar",imgs.get(2));
                        params.put("imgName3",imgs.get(3));
                        return ShipperApi.getInstance().editUser(params);
                    }
                }).compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("已提交认证，耐心等待审核");
                        // The cached global user is not refreshed before the screen closes.
                        bSure.setText("完成");
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer()) ;

    }
}
