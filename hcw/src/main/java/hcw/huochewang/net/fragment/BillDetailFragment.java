/*
 * Shows one BillBean.Bill: newInstance puts it into the arguments Bundle, initData reads it back
 * into mBill, and initView renders it. The view shows the two addresses joined by an arrow image,
 * a " / "-separated summary of goods type, ranges and models, and the remark.
 */
package hcw.huochewang.net.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import hcw.huochewang.net.R;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.utils.NumUtils;
import hcw.huochewang.net.widget.CenterAlignImageSpan;

public class BillDetailFragment extends BaseFragment {
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_text)
    TextView tvText;
    private BillBean.Bill mBill;

    /**
     * Stores the bill under the key "bill", which initData reads back; the two keys must stay the
     * same.
     */
    public static BaseFragment newInstance(BillBean.Bill bill) {

        BaseFragment fragment = new BillDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bill", bill);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_detail;
    }

    @Override
    protected void initData() {
        // Arguments exist only when the fragment was created through newInstance; initView
        // dereferences mBill, so it depends on this running first.
        mBill = (BillBean.Bill) getArguments().getSerializable("bill");
    }

    @Override
    protected void initView() {
        // "aoa" is a placeholder between the two addresses that the span below replaces with the
        // arrow image.
        String address = mBill.srcAddress + "aoa" + mBill.destAddress;
        SpannableString ss = new SpannableString(address);
        Drawable drawable = mActivity.getResources().getDrawable(R.mipmap.arrow);
        // ImageSpan draws a drawable inside its bounds, so without this setBounds call the arrow
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ss.setSpan(new CenterAlignImageSpan(drawable), address.indexOf("aoa"), address.indexOf("aoa") + "aoa".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStart.setText(ss);

        // Each present part is appended with a trailing " / ", and the last one is trimmed
        // afterwards; for example, goodsType "X" and a weight string "1-2" give "X / 1-2吨 / ",
        // which becomes "X / 1-2吨".
        String str_detail = "";
        if (!TextUtils.isEmpty(mBill.goodsType)) {
            str_detail += mBill.goodsType + " / ";
        }

        String str_weight = NumUtils.formatToString(mBill.minWeight, mBill.maxWeight, "-");
        String str_v = NumUtils.formatToString(mBill.minVolume, mBill.maxVolume, "-");
        String str_len = NumUtils.formatToString(mBill.minLen, mBill.maxLen, "-");


        // Each range is appended with its unit suffix only when formatToString returned a
        // non-empty string.
        if (!TextUtils.isEmpty(str_weight)) {
            str_detail += (str_weight + "吨 / ");
        }

        if (!TextUtils.isEmpty(str_v)) {
            str_detail += (str_v + "方 / ");
        }

        if (!TextUtils.isEmpty(str_len)) {
            str_detail += (str_len + "米 / ");
        }

        if (!TextUtils.isEmpty(mBill.modelTitle1)) {
            str_detail += (mBill.modelTitle1 + " / ");
        }
        if (!TextUtils.isEmpty(mBill.modelTitle2)) {
            str_detail += (mBill.modelTitle2 + " / ");
        }
        if (!TextUtils.isEmpty(mBill.modelTitle3)) {
            str_detail += (mBill.modelTitle3 + " / ");
        }
        // lastIndexOf removes only the final separator; when every part is empty, str_detail stays
        // "" and this step is skipped.
        if (str_detail.endsWith(" / ")) {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        }
        tvDetail.setText(str_detail);
        tvRemark.setText(mBill.remark);
    }
}
