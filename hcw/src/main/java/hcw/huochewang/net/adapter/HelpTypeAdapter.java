/*
 * Lists service categories as plain rows, one per ServiceBean, each showing only its type title,
 * the same text ServiceDetailActivity later uses as its screen heading.
 */
package hcw.huochewang.net.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hcw.huochewang.net.R;
import hcw.huochewang.net.bean.ServiceBean;

import java.util.List;

public class HelpTypeAdapter extends BaseQuickAdapter<ServiceBean, BaseViewHolder> {

    public HelpTypeAdapter(@Nullable List<ServiceBean> data) {
        super(R.layout.item_help, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceBean item) {
        helper.setText(R.id.tv_title, item.type.title);
    }
}
