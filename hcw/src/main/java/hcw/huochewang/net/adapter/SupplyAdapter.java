/*
 * Binds open supply bills to rows. Each row shows a route line with an arrow image between start
 * and end, a summary of goods, size ranges and vehicle models, the owner's avatar and name, how
 * long ago the bill was posted and the owner's total shipments. Taps on the phone icon are
 * reported as child clicks to the owner's listener.
 */
package hcw.huochewang.net.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hcw.huochewang.net.GlideApp;
import hcw.huochewang.net.R;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.utils.NumUtils;
import hcw.huochewang.net.widget.CenterAlignImageSpan;
import hcw.huochewang.net.utils.ConstantValues;

import java.util.List;

public class SupplyAdapter extends BaseQuickAdapter<BillBean.Bill, BaseViewHolder> {

    public SupplyAdapter(@Nullable List<BillBean.Bill> data) {
        super(R.layout.item_bill_supply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean.Bill item) {
        // An image span covers the marker text between the two addresses, so the arrow drawable is
        // drawn in its place; the drawable needs its bounds set first or it would render with zero
        // size.
        String address = item.srcAddress2 + "aoa" + item.destAddress2;
        SpannableString ss = new SpannableString(address);
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ss.setSpan(new CenterAlignImageSpan(drawable), address.indexOf("aoa"), address.indexOf("aoa") + "aoa".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_start, ss);

        // As in the other adapters, every field ends with " / ", and the last separator is cut
        // off afterwards.
        String str_detail = "";
        if (!TextUtils.isEmpty(item.goodsType)) {
            str_detail += item.goodsType + " / ";
        }
        String str_weight = NumUtils.formatToString(item.minWeight, item.maxWeight, "-");
        String str_v = NumUtils.formatToString(item.minVolume, item.maxVolume, "-");
        String str_len = NumUtils.formatToString(item.minLen, item.maxLen, "-");

        if (!TextUtils.isEmpty(str_weight)) {
            str_detail += str_weight + "吨 / ";
        }
        if (!TextUtils.isEmpty(str_v)) {
            str_detail += str_v + "方 / ";
        }
        if (!TextUtils.isEmpty(str_len)) {
            str_detail += str_len + "米 / ";
        }
        if (!TextUtils.isEmpty(item.modelTitle1)) {
            str_detail += item.modelTitle1 + " / ";
        }
        if (!TextUtils.isEmpty(item.modelTitle2)) {
            str_detail += item.modelTitle2 + " / ";
        }
        if (!TextUtils.isEmpty(item.modelTitle3)) {
            str_detail += item.modelTitle3 + " / ";
        }
        // When no field is present the summary is empty, lastIndexOf returns -1 and substring
        // throws; the catch then leaves the summary empty.
        try {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        } catch (Exception e) {

        }
        // The avatar address is IMAGE_URL, then the owner id, a slash and the avatar name; if
        // loading fails the default owner header is shown.
        GlideApp.with(mContext).load(ConstantValues.IMAGE_URL + item.ownerId + "/" + item.ownerAvatar)
                .error(R.mipmap.chat_header_default_owner)
                .into((ImageView) helper.getView(R.id.iv_header));
        helper.setText(R.id.tv_detail, str_detail)
                .setText(R.id.tv_name, item.ownerName);

        // Values below 60 are shown as minutes; from 60 on, the value divided by 60 is shown as
        // hours.
        if ((item.minutes / 60) < 1) {
            helper.setText(R.id.tv_minutes, String.format("%s分钟前", item.minutes + ""));
        } else {
            helper.setText(R.id.tv_minutes, String.format("%s小时前", item.minutes / 60 + ""));

        }
        helper.addOnClickListener(R.id.iv_phone);
        String times = String.format("总发货：%s", item.sendTimes + "");
        helper.setText(R.id.tv_count, times);
    }
}
