/*
 * Shows one bill received through the fragment arguments. It builds a route line with an arrow
 * image between source and destination address, then a slash-separated summary of cargo and
 * vehicle fields that skips empty values, then the remark.
 */
package com.draletia.driver.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.draletia.driver.R;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.utils.NumUtils;
import com.draletia.driver.widget.CenterAlignImageSpan;

public class BillDetailFragment extends BaseFragment {


    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    private BillBean.Bill mBill;

    /**
     * The Bill travels under the "bill" key via putSerializable, which needs BillBean.Bill to be
     * Serializable; initData reads the same key.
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
        mBill = (BillBean.Bill) getArguments().getSerializable("bill");
    }

    @Override
    protected void initView() {
        // The "aoa" marker only reserves characters that the image span below draws over as an
        // arrow.
        String address = mBill.srcAddress + "aoa" + mBill.destAddress;
        SpannableString ss = new SpannableString(address);
        Drawable drawable = mActivity.getResources().getDrawable(R.mipmap.arrow);
        // Without explicit bounds the drawable would have zero size and the span would draw
        // nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The span covers exactly the marker's three characters; EXCLUSIVE_EXCLUSIVE stops text
        // inserted at either edge from joining it.
        ss.setSpan(new CenterAlignImageSpan(drawable), address.indexOf("aoa"), address.indexOf("aoa") + "aoa".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStart.setText(ss);

        String str_detail = "";
        // Each present part is appended with a trailing " / "; weight, volume and length get the
        // 吨, 方 and 米 unit labels.
        if (!TextUtils.isEmpty(mBill.goodsType)) str_detail = str_detail + mBill.goodsType + " / ";
        String str_weight = NumUtils.formatToString( mBill.minWeight,  mBill.maxWeight, "-");
        String str_v = NumUtils.formatToString( mBill.minVolume,  mBill.maxVolume, "-");
        String str_len = NumUtils.formatToString( mBill.minLen,  mBill.maxLen, "-");
        if (!TextUtils.isEmpty(str_weight)) str_detail = str_detail + str_weight + "吨 / ";
        if (!TextUtils.isEmpty(str_v)) str_detail = str_detail + str_v + "方 / ";
        if (!TextUtils.isEmpty(str_len)) str_detail = str_detail + str_len + "米 / ";
        if (!TextUtils.isEmpty(mBill.modelTitle1)) str_detail = str_detail + mBill.modelTitle1 + " / ";
        if (!TextUtils.isEmpty(mBill.modelTitle2)) str_detail = str_detail + mBill.modelTitle2 + " / ";
        if (!TextUtils.isEmpty(mBill.modelTitle3)) str_detail = str_detail + mBill.modelTitle3 + " / ";
        // Trims only the last separator. With goodsType "Steel", modelTitle1 "Flatbed" and every
        // range empty, "Steel / Flatbed / " becomes "Steel / Flatbed"; if nothing is present the
        // string stays empty.
        if (str_detail.endsWith(" / ")) {
            str_detail = str_detail.substring(0, str_detail.lastIndexOf(" / "));
        }
        tvDetail.setText(str_detail);

        tvRemark.setText(mBill.remark);
    }
}
