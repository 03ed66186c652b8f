/*
 * Shows one freight bill, passed in as a serialized argument, as a detail page. The page has the
 * route line with an arrow image between the two addresses, a cargo summary, the straight-line
 * distance, the publish time and the owner's avatar, name and address. Tapping the phone icon
 * dials the bill's number, and tapping the route text opens a driving-route screen with the whole
 * bill. initData reads the bill and the global user and creates the WeChat API handle; initView
 * reads mBill, so it relies on initData having run first. goToWX uses that handle to share a
 * web-page link about the bill with a logo thumbnail.
 */
package hcw.huochewang.net.fragment;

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

import hcw.huochewang.net.GlideApp;
import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.DriveRouteActivity;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.IntentUtils;
import hcw.huochewang.net.utils.NumUtils;
import hcw.huochewang.net.widget.CenterAlignImageSpan;
import hcw.huochewang.net.utils.ConstantValues;

public class SupplyDetailFragment extends BaseFragment {
    /**
     * Set in initData from the "bill" argument; null until then.
     */
    private BillBean.Bill mBill;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_line)
    TextView tvLine;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_km)
    TextView tvKm;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_header)
    CircularImageView ivHeader;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_u_address)
    TextView tvUAddress;
    private UserBean mUser;

    /**
     * Stores the bill under the key "bill", which initData reads back, so the two keys must match.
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

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
        mBill = (BillBean.Bill) getArguments().getSerializable("bill");
        // The handle is kept in api for goToWX; it is registered with the same app id it was
        // created with.
        api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
    }

    @Override
    protected void initView() {
        // "aoa" is a marker placed between the two addresses and later covered by the arrow image.
        // For example, source "A" and destination "B" give "AaoaB", and the span covers indices 1
        // to 4.
        String address = String.format("%s" + "aoa" + "%s", mBill.srcAddress, mBill.destAddress);
        SpannableString ss = new SpannableString(address);
        Drawable drawable = mActivity.getResources().getDrawable(R.mipmap.arrow);
        // An ImageSpan draws its drawable at the drawable's bounds, so without setBounds the arrow
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ss.setSpan(new CenterAlignImageSpan(drawable), address.indexOf("aoa"), address.indexOf("aoa") + "aoa".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStart.setText(ss);

        // Each non-empty part is appended followed by " / ", and the trailing separator is cut at
        // the end. For example, goods "钢材" and weight "10-20" give "钢材 / 10-20吨". If no part is
        // present the text stays "".
        String str_detail = "";
        if (!TextUtils.isEmpty(mBill.goodsType)) {
            str_detail += mBill.goodsType + " / ";
        }
        // A range is appended only when the formatted string is non-empty, so a missing range adds
        // neither its unit nor a separator.
        String str_weight = NumUtils.formatToString(mBill.minWeight, mBill.maxWeight, "-");
        String str_v = NumUtils.formatToString(mBill.minVolume, mBill.maxVolume, "-");
        String str_len = NumUtils.formatToString(mBill.minLen, mBill.maxLen, "-");
        if (!TextUtils.isEmpty(str_weight))
            str_detail += str_weight + "吨 / ";
        if (!TextUtils.isEmpty(str_v))
            str_detail += str_v + "方 / ";
        if (!TextUtils.isEmpty(str_len))
            str_detail += str_len + "米 / ";
        if (!TextUtils.isEmpty(mBill.modelTitle1))
            str_detail += mBill.modelTitle1 + " / ";
        if (!TextUtils.isEmpty(mBill.modelTitle2))
            str_detail += mBill.modelTitle2 + " / ";
        if (!TextUtils.isEmpty(mBill.modelTitle3))
            str_detail += mBill.modelTitle3 + " / ";
        if (str_detail.endsWith(" / ")) {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        }
        tvDetail.setText(str_detail);
        tvRemark.setText(mBill.remark);
        // calculateLineDistance gives metres along a straight line, not the road distance.
        // Dividing by 1000 and formatting with %.0f shows whole kilometres; 12345 m shows as 12.
        float distance = CoordinateConverter.calculateLineDistance(new DPoint(mBill.srcLat, mBill.srcLng), new DPoint(mBill.destLat, mBill.destLng));
        tvKm.setText(String.format("里程约: 约%.0f公里", distance / 1000.0));
        tvTime.setText(String.format("发布时间：%s", mBill.addTime));
        // The avatar path is IMAGE_URL, then ownerId, "/" and ownerAvatar; if loading fails the
        // default owner header is shown.
        GlideApp.with(mActivity).load(ConstantValues.IMAGE_URL + mBill.ownerId + "/" + mBill.ownerAvatar).error(R.mipmap.chat_header_default_owner).into(ivHeader);
        tvInfo.setText(mBill.ownerName);
        // The address row is hidden rather than left blank when the owner has no address.
        if (!TextUtils.isEmpty(mBill.ownerAddress))
            tvUAddress.setText(String.format("经营地址：%s", mBill.ownerAddress));
        else tvUAddress.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_phone,
            R.id.tv_line, R.id.ll_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone:
                Intent callIntent = IntentUtils.getDialIntent(mBill.phone);
                // Adds FLAG_ACTIVITY_NEW_TASK so the dialer opens as its own task.
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                break;
            case R.id.tv_line:
                DriveRouteActivity.startActivity(mActivity, mBill);
                break;
            case R.id.ll_info:
                break;
        }
    }

    private IWXAPI api;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Side length in pixels of the square share thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 构建微信请求唯一标识符。
     * @param type 标识符前缀。
     */
    private String buildTransaction(String type) {
        // The request id is the prefix followed by the current millisecond time, or the time alone
        // when the prefix is null.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * targetScene is passed unchanged into req.scene, which selects where WeChat posts the
     * message.
     */
    private void goToWX(int targetScene) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is SHARE_URL with the bill id as the "id" query parameter.
        webpage.webpageUrl = ConstantValues.SHARE_URL + "?id=" + mBill.id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title uses srcAddress2 and destAddress2 joined by a right arrow (U+2192), not the
        // address fields shown on the page.
        msg.title = String.format("%s\u2192%s", mBill.srcAddress2, mBill.destAddress2);
        msg.description = String.format("这个货源不错，来看一下吧");

        // The logo is decoded, scaled to 150 by 150, and the full-size source is recycled once the
        // scaled copy exists. bmpToByteArray is then given true as its recycle flag for the
        // thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = targetScene;
        api.sendReq(req);
    }

}
