/*
 * Binds system messages to rows showing title and send time; SystemMsgActivty supplies the list
 * and handles row taps.
 */
package hcw.huochewang.net.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hcw.huochewang.net.R;
import hcw.huochewang.net.bean.SysMsgBean;

import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<SysMsgBean.Msg, BaseViewHolder> {

    public MsgAdapter(@Nullable List<SysMsgBean.Msg> data) {
        super(R.layout.item_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysMsgBean.Msg item) {
        // sendTime is shown as received, with no formatting applied here.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, item.sendTime);
    }
}
