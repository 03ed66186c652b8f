/*
 * Binds each open bill to a card. The route is drawn with an arrow image between start and end,
 * and a detail line joined with slashes lists goods, size ranges and models. The owner's avatar
 * loads by URL with a fallback image, and the card also shows the bill's age and the owner's send
 * count. Only the phone icon reports taps through the child click listener.
 */
package com.draletia.driver.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draletia.driver.GlideApp;
import com.draletia.driver.R;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.utils.NumUtils;
import com.draletia.driver.widget.CenterAlignImageSpan;
import com.draletia.driver.api.ShipperApi;

import java.util.List;

/**
 * 所有单
 */

public class SupplyAdapter extends BaseQuickAdapter<BillBean.Bill, BaseViewHolder> {


    public SupplyAdapter(@Nullable List<BillBean.Bill> data) {
        super(R.layout.item_bill_supply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean.Bill item) {

        //处理地址
        String address = item.srcAddress2 + "aoa" + item.destAddress2;
        // The "aoa" marker between the two addresses is drawn as the arrow drawable. indexOf takes
        // the first match, so the span covers the first "aoa" in the joined string.
        SpannableString ss = new SpannableString(address);
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.arrow);
        // An image span draws its drawable at its bounds, so they are set to the drawable's own
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ss.setSpan(new CenterAlignImageSpan(drawable), address.indexOf("aoa"), address.indexOf("aoa") + "aoa".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_start, ss);

        //处理详情
        String str_detail = "";
        if (!TextUtils.isEmpty(item.goodsType))
            str_detail += item.goodsType + " / ";
        String str_weight = NumUtils.formatToString(item.minWeight, item.maxWeight, "-");
        String str_v = NumUtils.formatToString(item.minVolume, item.maxVolume, "-");
        String str_len = NumUtils.formatToString(item.minLen, item.maxLen, "-");
        if (!TextUtils.isEmpty(str_weight))
            str_detail += str_weight + "吨 / ";
        if (!TextUtils.isEmpty(str_v))
            str_detail += str_v + "方 / ";
        if (!TextUtils.isEmpty(str_len))
            str_detail += str_len + "米 / ";
        if (!TextUtils.isEmpty(item.modelTitle1))
            str_detail += item.modelTitle1 + " / ";
        if (!TextUtils.isEmpty(item.modelTitle2))
            str_detail += item.modelTitle2 + " / ";
        if (!TextUtils.isEmpty(item.modelTitle3))
            str_detail += item.modelTitle3 + " / ";
        // Cuts from the last separator onwards. When every part is empty, lastIndexOf returns -1,
        // substring throws, and the catch leaves the empty string.
        try {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        } catch (Exception e){

        }

        GlideApp.with(mContext)
                .load(ShipperApi.WEB_ROOT + "UploadFile/User/" + item.ownerId + "/" +item.ownerAvatar)
                .error(R.mipmap.chat_header_default_owner)
                .into((ImageView) helper.getView(R.id.iv_header));

        helper.setText(R.id.tv_detail, str_detail).setText(R.id.tv_name, item.ownerName);
        // Integer division: 59 minutes gives 0 and shows minutes, while 125 minutes gives 2 and
        // shows two hours, dropping the remainder.
        if (item.minutes / 60 < 1){
            helper.setText(R.id.tv_minutes, String.format("%s分钟前","" + item.minutes));
        } else {
            helper.setText(R.id.tv_minutes, String.format("%s小时前","" + item.minutes / 60));
        }

        helper.addOnClickListener(R.id.iv_phone);

        String times = String.format("总发货：%s", "" + item.sendTimes);
        helper.setText(R.id.tv_count,times);
    }
}
