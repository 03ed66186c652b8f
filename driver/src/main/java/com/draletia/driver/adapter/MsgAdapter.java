/*
 * Binds each system message to a row with its title and send time, both shown as given.
 * SystemMsgActivty creates it empty and fills it after the fetch.
 */
package com.draletia.driver.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draletia.driver.R;
import com.draletia.driver.bean.SysMsgBean;

import java.util.List;

/**
 * 消息列表使用
 */

public class MsgAdapter extends BaseQuickAdapter<SysMsgBean.Msg , BaseViewHolder> {
    public MsgAdapter(@Nullable List<SysMsgBean.Msg> data) {
        super(R.layout.item_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysMsgBean.Msg item) {
        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_time,item.sendTime);

    }
}
