/*
 * Binds selectable options as text chips and marks each one by its isSelected flag.
 */
package com.draletia.driver.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draletia.driver.R;
import com.draletia.driver.bean.SelectorBean;

import java.util.List;

public class SelectorAdapter extends BaseQuickAdapter<SelectorBean, BaseViewHolder>{
    public SelectorAdapter(@Nullable List<SelectorBean> data) {
        super(R.layout.item_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectorBean item) {
        helper.setText(R.id.tv_selector,item.title);
        // Both branches set a background, so a recycled view never keeps the selected colour from
        // an earlier item. Selected items use the primary colour, and the others use the shape
        // drawable.
        if (item.isSelected) {
            helper.setBackgroundColor(R.id.tv_selector,mContext.getResources().getColor(R.color.colorPrimary));
        }else {
            helper.setBackgroundRes(R.id.tv_selector,R.drawable.shape_selector_bg);
        }
    }
}
