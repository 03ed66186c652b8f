/*
 * Binds a shipper's past bills to list rows. Each row shows start and end addresses, a one-line
 * summary of goods, size ranges and vehicle models, and two action labels whose wording depends on
 * one shared closed flag. Taps on the two labels are reported as child clicks to whatever listener
 * the owner registers.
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

public class BillHistoryAdapter extends BaseQuickAdapter<BillBean.Bill, BaseViewHolder> {

    /**
     * One flag for the whole list, not per bill: false gives the labels close-supply and resend,
     * true gives resend and delete.
     */
    private boolean isClosed = false;

    public BillHistoryAdapter(@Nullable List<BillBean.Bill> data) {
        super(R.layout.item_bill_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean.Bill item) {
        if (!isClosed) {
            helper.setText(R.id.tv_1, "关闭货源");
            helper.setText(R.id.tv_2, "重发");
        } else {
            helper.setText(R.id.tv_1, "重发");
            helper.setText(R.id.tv_2, "删除");
        }
        helper.setText(R.id.tv_start, item.srcAddress2).setText(R.id.tv_end, item.destAddress2);
        // Every field ends with " / " and the last separator is cut off. Example: goods "A",
        // weight "10-20", length "9.6" and model "B" give "A / 10-20吨 / 9.6米 / B".
        String str_detail = "";
        if (!TextUtils.isEmpty(item.goodsType)) {
            str_detail += item.goodsType + " / ";
        }
        // A range that NumUtils returns empty is left out together with its unit and separator.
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

        // The check leaves an empty summary, when no field is present, as an empty string.
        if (str_detail.endsWith(" / ")) {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        }
        helper.setText(R.id.tv_detail, str_detail);
        helper.addOnClickListener(R.id.tv_1)
                .addOnClickListener(R.id.tv_2);
    }

    /**
     * Only stores the flag; rows already on screen keep their old labels until the adapter rebinds
     * them, so callers must refresh the list after changing it.
     */
    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public boolean isClosed() {
        return isClosed;
    }
}
