/*
 * Binds bill rows for the history, closed and draft lists. Each row shows the route and a detail
 * line joined with slashes, and the two action labels depend on the isClosed flag the owning
 * screen sets. Taps on both action views go to the adapter's child click listener.
 */
package com.draletia.driver.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draletia.driver.R;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.utils.NumUtils;

import java.util.List;

/**
 * 历史货源，关闭货源 ，草稿箱 页面中使用
 */

public class BillHistoryAdapter extends BaseQuickAdapter<BillBean.Bill , BaseViewHolder>{

    /**
     * 历史货源或草稿箱 false
     * 关闭货源 true
     */
    private boolean isClosed = false;

    public BillHistoryAdapter(@Nullable List<BillBean.Bill> data) {
        super(R.layout.item_bill_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean.Bill item) {
        // Only the labels change here. The owner must read isClosed() to know which action a tap
        // means: tv_2 is resend while open and delete while closed.
        if (!isClosed){
            helper.setText(R.id.tv_1,"关闭货源");
            helper.setText(R.id.tv_2,"重发");
        }else {
            helper.setText(R.id.tv_1,"重发");
            helper.setText(R.id.tv_2,"删除");
        }

        helper.setText(R.id.tv_start,item.srcAddress2).setText(R.id.tv_end,item.destAddress2);
        // Each non-empty part is followed by " / ", and the trailing separator is cut at the end.
        // For example, goodsType "steel" with a weight string "10-20" gives "steel / 10-20吨".
        String str_detail = "";
        if (!TextUtils.isEmpty(item.goodsType))
            str_detail += item.goodsType+" / ";
        String str_weight = NumUtils.formatToString(item.minWeight,item.maxWeight,"-");
        String str_v = NumUtils.formatToString(item.minVolume,item.maxVolume,"-");
        String str_len = NumUtils.formatToString(item.minLen,item.maxLen,"-");
        if (!TextUtils.isEmpty(str_weight))
            str_detail+= str_weight+"吨 / ";
        if (!TextUtils.isEmpty(str_v))
            str_detail+=str_v+"方 / ";
        if (!TextUtils.isEmpty(str_len))
            str_detail+=str_len+"米 / ";
        if (!TextUtils.isEmpty(item.modelTitle1))
            str_detail+=item.modelTitle1+" / ";
        if (!TextUtils.isEmpty(item.modelTitle2))
            str_detail+=item.modelTitle2+" / ";
        if (!TextUtils.isEmpty(item.modelTitle3))
            str_detail+=item.modelTitle3+" / ";
        // When every part is empty the string stays empty and nothing is cut.
        if (str_detail.endsWith(" / ")) {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        }
        helper.setText(R.id.tv_detail,str_detail);
        helper.addOnClickListener(R.id.tv_1).addOnClickListener(R.id.tv_2);
    }

    public void setIsClosed (boolean isClosed) {
        this.isClosed = isClosed;
    }

    public boolean isClosed() {
        return this.isClosed;
    }
}
