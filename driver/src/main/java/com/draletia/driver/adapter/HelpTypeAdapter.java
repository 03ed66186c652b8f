/*
 * Binds each help service to a row that shows only its type's title, so item.type must be non-null
 * for every entry.
 */
package com.draletia.driver.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draletia.driver.R;
import com.draletia.driver.bean.ServiceBean;

import java.util.List;

/**
 * 帮助服务列表使用
 */

public class HelpTypeAdapter extends BaseQuickAdapter<ServiceBean,BaseViewHolder>{




    public HelpTypeAdapter(@Nullable List<ServiceBean> data) {
        super(R.layout.item_help, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceBean item) {
        helper.setText(R.id.tv_title,item.type.title);
    }
}
