/*
 * Shows one freight listing passed in as a serialized bill argument. The view shows the route with
 * an arrow image between the two addresses, a cargo summary line, the straight-line distance, the
 * publish time and the owner's avatar, name and address. initData must run before initView,
 * because initView reads the bill and share clicks use the WeChat API handle that initData
 * creates. The host activity's shared view opens a bottom popup whose options call goToWX with a
 * WeChat scene, which sends a web-page message linking to this bill's id. The phone icon dials the
 * bill's number, and the route text opens the route screen with the same bill.
 */
package com.draletia.driver.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.Util;
import com.draletia.driver.GlideApp;
import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.DriveRouteActivity;
import com.draletia.driver.activity.Road4ForBillActivity;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.IntentUtils;
import com.draletia.driver.utils.NumUtils;
import com.draletia.driver.widget.BlurSlideFromBottomPopup;
import com.draletia.driver.widget.CenterAlignImageSpan;
import com.draletia.driver.api.ShipperApi;

/**
 * Fragment for a single bill: holds the bill and user read in initData and the WeChat handle used
 * by every share request.
 */
@SuppressWarnings("SpellCheckingInspection")
public class SupplyDetailFragment extends BaseFragment {

    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_line)
    TextView tvLine;
    @BindView(R.id.iv_header)
    CircularImageView ivHeader;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_km)
    TextView tvKm;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_u_address)
    TextView tvUAddress;

    private UserBean mUser;

    private BillBean.Bill mBill;


    /**
     * 缩略图的大小 px为单位
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Stores the bill under the "bill" key, which initData reads back, so the bill type must be
     * Serializable.
     */
    public static BaseFragment newInstance(BillBean.Bill bill) {
        BaseFragment fragment = new SupplyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bill", bill);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_supply_detail;
    }

    private IWXAPI api;

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
        // The cast assumes the fragment was built through newInstance; without arguments
        // getArguments returns null and this line throws.
        mBill = (BillBean.Bill) getArguments().getSerializable("bill");

        // goToWX sends every share through this handle, so it must exist and be registered before
        // any share option is tapped.
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        ((Road4ForBillActivity) mActivity).getSharedView().setOnClickListener(v -> {
            BlurSlideFromBottomPopup popup = new BlurSlideFromBottomPopup(mActivity);
            // Each popup option maps to one WeChat scene constant; cancel sends nothing.
            popup.setOnSelectedClickListener(v1 -> {
                switch (v1.getId()) {
                    case R.id.tv_session://微信会话
                        goToWX(SendMessageToWX.Req.WXSceneSession);
                        break;
                    case R.id.tv_friends://微信朋友圈
                        goToWX(SendMessageToWX.Req.WXSceneTimeline);
                        break;
                    case R.id.tv_favorite://微信收藏
                        goToWX(SendMessageToWX.Req.WXSceneFavorite);
                        break;
                    case R.id.tv_cancel://取消
                        break;
                }
            });
            popup.showPopupWindow();
        });

        // The literal marker aoa joins the two addresses so that a span can cover exactly those
        // three characters; the image span then draws the arrow image in their place, so A + aoa +
        // B shows as A, arrow, B.
        String address = mBill.srcAddress + "aoa" + mBill.destAddress;
        SpannableString ss = new SpannableString(address);
        Drawable arrowImage = mActivity.getResources().getDrawable(R.mipmap.arrow);
        // Bounds must be set before the drawable goes into a span, otherwise it has zero size and
        // draws nothing.
        arrowImage.setBounds(0, 0, arrowImage.getMinimumWidth(), arrowImage.getMinimumHeight());
        ss.setSpan(new CenterAlignImageSpan(arrowImage), address.indexOf("aoa"), address.indexOf("aoa") + "aoa".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStart.setText(ss);

        // Builds a slash-separated summary: each non-empty part is appended with a trailing
        // separator, and the last separator is cut off afterwards. With goods type X and weight
        // text 10-20 only, the result is X / 10-20吨. If every part is empty, the text stays empty.
        String str_detail = "";

        if (!TextUtils.isEmpty(mBill.goodsType)) {
            str_detail += mBill.goodsType + " / ";
        }

        String str_weight = NumUtils.formatToString(mBill.minWeight, mBill.maxWeight, "-");
        String str_v = NumUtils.formatToString(mBill.minVolume, mBill.maxVolume, "-");
        String str_len = NumUtils.formatToString(mBill.minLen, mBill.maxLen, "-");
        if (!TextUtils.isEmpty(str_weight)) {
            str_detail += str_weight + "吨 / ";
        }
        if (!TextUtils.isEmpty(str_v)) {
            str_detail += str_v + "方 / ";
        }
        if (!TextUtils.isEmpty(str_len)) {
            str_detail += str_len + "米 / ";
        }
        if (!TextUtils.isEmpty(mBill.modelTitle1)) {
            str_detail += mBill.modelTitle1 + " / ";
        }
        if (!TextUtils.isEmpty(mBill.modelTitle2)) {
            str_detail += mBill.modelTitle2 + " / ";
        }
        if (!TextUtils.isEmpty(mBill.modelTitle3)) {
            str_detail += mBill.modelTitle3 + " / ";
        }
        if (str_detail.endsWith(" / ")) {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        }
        tvDetail.setText(str_detail);
        tvRemark.setText(mBill.remark);

        // 计算起点和终点两个经纬度点之间的距离
        float distance = CoordinateConverter.calculateLineDistance(
                new DPoint(mBill.srcLat, mBill.srcLng),
                new DPoint(mBill.destLat, mBill.destLng));
        // The distance is in metres; dividing by 1000 and formatting with %.0f rounds to whole
        // kilometres, so 123456 m shows as 123.
        tvKm.setText(String.format("里程约: 约%.0f公里", distance / 1000.0));
        tvTime.setText(String.format("发布时间：%s", mBill.addTime));

        // The avatar URL is built from the owner id and file name under the upload path; if
        // loading fails, the default owner header is shown.
        GlideApp.with(mActivity)
                .load(ShipperApi.WEB_ROOT + "UploadFile/User/" + mBill.ownerId + "/" + mBill.ownerAvatar)
                .error(R.mipmap.chat_header_default_owner)
                .into(ivHeader);
        tvInfo.setText(mBill.ownerName);
        // Without an owner address the line is hidden rather than left blank.
        if (!TextUtils.isEmpty(mBill.ownerAddress)) {
            tvUAddress.setText(String.format("经营地址：%s", mBill.ownerAddress));
        } else {
            tvUAddress.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.ll_info, R.id.iv_phone, R.id.tv_line})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone:
                Intent callIntent = IntentUtils.getDialIntent(mBill.phone);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                break;
            case R.id.ll_info:
                break;
            // The route screen receives the whole bill, including both coordinate pairs.
            case R.id.tv_line:
                //线路
                DriveRouteActivity.startActivity(mActivity, mBill);
                break;
        }
    }

    //微信分享
    private void goToWX(final int targetScene) {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The share link points at the web share page for this bill id, so recipients open the
        // listing in a browser.
        webpage.webpageUrl = ShipperApi.WEB_ROOT + "Share/Index.html?id=" + mBill.id;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The title uses the bill's second address fields, joined by an arrow character.
        msg.title = String.format("%s→%s", mBill.srcAddress2, mBill.destAddress2);
        msg.description = String.format("这个货源不错，来看一下吧");

        //缩略图
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // The logo is scaled to a THUMB_SIZE square (150 by 150 px), and the full-size decode is
        // recycled right after to free its pixels.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the type plus the current time in milliseconds, so successive requests get
        // distinct tags, such as webpage12345.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = targetScene;
        api.sendReq(req);
    }

    /**
     * A null type yields only the millisecond timestamp.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
