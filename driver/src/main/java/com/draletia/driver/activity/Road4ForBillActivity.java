/*
 * Hosts the detail screens for one bill, choosing the fragment by a type code. startActivity packs
 * the type and the bill into the intent as "type" and "bill" extras, and initData unpacks them.
 * initView then reads those fields to set the title and install SendOutFragment,
 * BillDetailFragment or SupplyDetailFragment with the bill. The share icon is shown only for type
 * 300003, and getSharedView lets other code reach that icon.
 */
package com.draletia.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.R;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.fragment.BillDetailFragment;
import com.draletia.driver.fragment.SendOutFragment;
import com.draletia.driver.fragment.SupplyDetailFragment;

/**
 * 描    述: 多级跳转货源界面
 */
public class Road4ForBillActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    private int type;
    private BillBean.Bill bill;

    public static void startActivity(Context context, int type, BillBean.Bill bill) {
        Intent intent = new Intent(context, Road4ForBillActivity.class);
        intent.putExtra("type", type);
        // initData reads the bill back with getSerializableExtra and casts it to BillBean.Bill, so
        // both sides rely on it travelling as a Serializable extra.
        intent.putExtra("bill", bill);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_road4_for_bill;
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        bill = (BillBean.Bill) getIntent().getSerializableExtra("bill");
    }

    /**
     * 设置标题
     * 切换不同的Fragment
     */
    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        // Codes 300002 and 300003 share a title but differ in fragment and share icon; any other
        // code, including the default 0, installs no fragment.
        switch (type) {
            case 300001:
                tvTitle.setText("货源信息");
                replaceFragment(SendOutFragment.newInstance(type, bill));
                break;
            case 300002:
                tvTitle.setText("货源详情");
                replaceFragment(BillDetailFragment.newInstance(bill));
                break;
            case 300003:
                tvTitle.setText("货源详情");
                ivShare.setVisibility(View.VISIBLE);
                replaceFragment(SupplyDetailFragment.newInstance(bill));
                break;
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick() {
        mActivity.finish();
    }

    /**
     * Returns the icon even when it is hidden; it is visible only after initView ran with type
     * 300003.
     */
    public ImageView getSharedView() {
        return ivShare;
    }

}
