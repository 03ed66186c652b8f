/*
 * Binds frequently used bills to rows showing start and end addresses, a summary line of goods,
 * size ranges and vehicle models, and publish and delete actions whose taps are reported as child
 * clicks to the owner's listener.
 */
package hcw.huochewang.net.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hcw.huochewang.net.R;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.utils.NumUtils;

import java.util.List;

public class OftenAdapter extends BaseQuickAdapter<BillBean.Bill, BaseViewHolder> {

    public OftenAdapter(@Nullable List<BillBean.Bill> data) {
        super(R.layout.item_bill_often, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean.Bill item) {
        helper.setText(R.id.tv_start, item.srcAddress2).setText(R.id.tv_end, item.destAddress2);
        // Same rules for the detail line as in BillHistoryAdapter: every field ends with " / "
        // and the last separator is cut off.
        String str_detail = "";
        if (!TextUtils.isEmpty(item.goodsType)) {
            str_detail += item.goodsType + " / ";
        }
        // NumUtils formats each range with a hyphen between its ends; an empty result drops that
        // field together with its unit.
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

        // An empty summary, when no field is present, fails the check and stays empty rather than
        // being cut.
        if (str_detail.endsWith(" / ")) {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        }
        helper.setText(R.id.tv_detail, str_detail);
        // The name field is blanked on every bind, so a recycled row never keeps earlier text in
        // it.
        helper.setText(R.id.tv_name, "");
        helper.addOnClickListener(R.id.tv_publish).addOnClickListener(R.id.tv_del);
    }
}
