/*
 * Identity verification screen with two modes, chosen by the int extra "type" that startActivity
 * passes. With type 1 the fields are locked and filled from the global user, four images are
 * loaded from the server by user id and stored name, and clicks do nothing. With type 0 each of
 * four image slots opens a single-image gallery picker under its own request code, and
 * onActivityResult stores and previews the compressed file for that slot. The submit button then
 * validates the input, uploads the four files, and sends the returned names with the profile in an
 * edit request.
 */
package hcw.huochewang.net.activity;

import android.app.Activity;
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

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.ResultBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthIdentityActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.tv_1)
    TextView tv1;

    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.tv_2)
    TextView tv2;

    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.iv_3)
    ImageView iv3;

    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.iv_4)
    ImageView iv4;

    @BindView(R.id.b_sure)
    Button bSure;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.et_name)
    EditText etName;

    /**
     * These hold the local paths of the compressed picks, and an empty string means nothing has
     * been picked yet, which uploadInfo rejects. id_1 and id_2 feed iv1 and iv2, and header_1 and
     * header_2 feed iv3 and iv4.
     */
    private String id_1 = "";
    private String id_2 = "";
    private String header_1 = "";
    private String header_2 = "";
    private UserBean.User mUser;
    /**
     * With 0 the user can fill in and submit the form, and with 1 the data already submitted is
     * shown read-only. Any other value leaves the fields editable but ignores clicks, because
     * onClick acts only on 0.
     */
    private int type;
    /**
     * This holds the image names returned by the upload, in the order used to fill imgName1,
     * imgName2, avatar and imgName3.
     */
    private List<String> imgs;

    /**
     * Callers choose the mode here. An intent without the extra is read as type 0 in initData.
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
        mUser = MyApplication.getGlobalUserBean().user;
        type = getIntent().getIntExtra("type", 0);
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
        // The slot order matches the upload: iv3 shows the avatar and iv4 shows imgName3, the same
        // way uploadInfo maps the third and fourth returned names.
        if (type == 1) {
            etName.setEnabled(false);
            etId.setEnabled(false);
            etName.setText(mUser.name);
            etId.setText(mUser.licenceCode);
            // Each URL is IMAGE_URL followed by the user id, a slash and the stored file name; for
            // example id 7 and name a.jpg give IMAGE_URL + "7/a.jpg".
            Glide.with(mActivity).load(ConstantValues.IMAGE_URL + mUser.id + "/" + mUser.imgName1).into(iv1);
            Glide.with(mActivity).load(ConstantValues.IMAGE_URL + mUser.id + "/" + mUser.imgName2).into(iv2);
            Glide.with(mActivity).load(ConstantValues.IMAGE_URL + mUser.id + "/" + mUser.avatar).into(iv3);
            Glide.with(mActivity).load(ConstantValues.IMAGE_URL + mUser.id + "/" + mUser.imgName3).into(iv4);
            bSure.setText("已提交认证，耐心等待审核");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code identifies the slot. CHOOSE_REQUEST is the front ID photo, 189 the
        // back, 190 the real head photo and 191 the business card photo, matching the codes
        // onClick passes to forResult.
        switch (requestCode) {
            // A cancelled pick skips the update, so the slot keeps its previous path and preview.
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first item is read, which fits the single-selection picker.
                    // getCompressPath is used because the picker is opened with compress(true).
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The hint label over the slot is hidden once a picture has been chosen.
                    tv1.setVisibility(View.GONE);
                    id_1 = selectList.get(0).getCompressPath();
                    Glide.with(mActivity).load(id_1).into(iv1);
                }
                break;
            case 189:
                if (resultCode == Activity.RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    tv2.setVisibility(View.GONE);
                    id_2 = selectList.get(0).getCompressPath();
                    Glide.with(mActivity).load(id_2).into(iv2);
                }
                break;
            case 190:
                if (resultCode == Activity.RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    header_1 = selectList.get(0).getCompressPath();
                    tv3.setVisibility(View.GONE);
                    Glide.with(mActivity).load(header_1).into(iv3);
                }
                break;
            case 191:
                if (resultCode == Activity.RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    header_2 = selectList.get(0).getCompressPath();
                    tv4.setVisibility(View.GONE);
                    Glide.with(mActivity).load(header_2).into(iv4);
                }
                break;
        }
    }

    @OnClick({R.id.rl_id_1, R.id.rl_id_2, R.id.rl_header_1, R.id.rl_header_2, R.id.b_sure})
    public void onClick(View view) {
        // Picking and submitting only work in type 0. In read-only mode these clicks do nothing.
        if (type == 0) {
            switch (view.getId()) {
                case R.id.rl_id_1:

                    // Each slot opens the gallery for one image, compressed at quality 40. Only
                    // the request code differs between the four cases.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .cropCompressQuality(40)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.rl_id_2:

                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .cropCompressQuality(40)
                            .forResult(189);
                    break;
                case R.id.rl_header_1:

                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .cropCompressQuality(40)
                            .forResult(190);
                    break;
                case R.id.rl_header_2:

                    PictureSelector.create(this)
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

    /**
     * The checks run in form order and stop at the first gap with a toast, so nothing is sent
     * until the name, the ID number and all four pictures are present.
     */
    private void uploadInfo() {
        String name = etName.getText().toString().trim();
        String licenceCode = etId.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入真实姓名！");
            return;
        }
        if (TextUtils.isEmpty(licenceCode)) {
            ToastUtils.showShort("请输入身份证号！");
            return;
        }
        if (TextUtils.isEmpty(id_1)) {
            ToastUtils.showShort("请上传正面照！");
            return;
        }
        if (TextUtils.isEmpty(id_2)) {
            ToastUtils.showShort("请上传背面照！");
            return;
        }
        if (TextUtils.isEmpty(header_1)) {
            ToastUtils.showShort("真实头像！");
            return;
        }
        if (TextUtils.isEmpty(header_2)) {
            ToastUtils.showShort("名片照片！");
            return;
        }
        // The map is final because the flatMap callback adds the four image names to this same map
        // after the upload returns.
        final Map<String, String> params = new HashMap<>();
        params.put("id", mUser.id);
        params.put("name", name);
        params.put("type", mUser.type + "");
        params.put("loginCode", mUser.loginCode);
        // Address and remark are copied unchanged from the stored user, while state is set to "1"
        // for the submission.
        params.put("address", mUser.address);
        params.put("remark", mUser.remark);
        params.put("state", "1");
        params.put("licenceCode", licenceCode);

        // Two requests are chained. The upload emits a ResultBean whose list holds the stored
        // image names, and flatMap turns it into the edit request. editUser therefore runs only
        // after the upload succeeds, and a failure in either step reaches DefaultErrorConsumer.
        ShipperApi.getInstance().uploadImage(id_1, id_2, header_1, header_2, mUser.id)
                .doOnSubscribe(new Consumer<Disposable>() {
                    // This runs when the chain is subscribed, before either request answers.
                    // Because subscribeOn(mainThread) comes after it in the chain, it runs on the
                    // main thread, where the button text can be changed.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        bSure.setText("上传信息中...");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ResultBean, ObservableSource<BaseBean>>() {
                    @Override
                    public ObservableSource<BaseBean> apply(ResultBean resultBean) throws Exception {
                        // The returned names are read by position in the argument order of
                        // uploadImage: front, back, head photo, then business card. The list is
                        // also kept in the imgs field.
                        imgs = resultBean.list;
                        params.put("imgName1", imgs.get(0));
                        params.put("imgName2", imgs.get(1));
                        params.put("avatar", imgs.get(2));
                        params.put("imgName3", imgs.get(3));
                        return ShipperApi.getInstance().editUser(params);
                    }
                })
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // On success the button shows 完成 just before the screen closes.
                        ToastUtils.showShort("已提交认证，耐心等待审核");
                        bSure.setText("完成");
                        mActivity.finish();
                    }
                }, new DefaultErrorConsumer());
    }

}
