/*
 * Binds selectable options as titled rows whose background shows the option's isSelected flag.
 */
package hcw.huochewang.net.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hcw.huochewang.net.R;
import hcw.huochewang.net.bean.SelectorBean;

import java.util.List;

public class SelectorAdapter extends BaseQuickAdapter<SelectorBean, BaseViewHolder> {

    public SelectorAdapter(@Nullable List<SelectorBean> data) {
        super(R.layout.item_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectorBean item) {
        helper.setText(R.id.tv_selector, item.title);
        // Both branches set a background, so a recycled row never keeps the look of the option it
        // showed before: a selected option gets the primary colour, the rest get the shape
        // drawable.
        if (item.isSelected) {
            helper.setBackgroundColor(R.id.tv_selector, mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            helper.setBackgroundRes(R.id.tv_selector, R.drawable.shape_selector_bg);
        }
    }
}
