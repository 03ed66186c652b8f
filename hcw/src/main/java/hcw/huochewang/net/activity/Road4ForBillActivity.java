/*
 * Shows a bill in one of three fragment views chosen by a type code. The static starter puts the
 * type and the bill into the intent, and initData reads both back. initView then sets the title
 * and gives the bill to the fragment for that type. Only the detail view also receives the type
 * itself.
 */
package hcw.huochewang.net.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.R;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.fragment.BillDetailFragment;
import hcw.huochewang.net.fragment.SendOutFragment;
import hcw.huochewang.net.fragment.SupplyDetailFragment;
import hcw.huochewang.net.utils.ConstantValues;

public class Road4ForBillActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private int type;
    private BillBean.Bill bill;

    /**
     * The bill travels as an intent extra under the key "bill", and initData reads it back with
     * getSerializableExtra and a cast. The key and the type must therefore match on both sides.
     */
    public static void startActivity(Context context, int type, BillBean.Bill bill) {
        Intent intent = new Intent(context, Road4ForBillActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bill", bill);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_road4_for_bill;
    }

    @Override
    protected void initData() {
        // A missing type extra becomes 0, which reaches the switch like any other code.
        type = getIntent().getIntExtra("type", 0);
        bill = (BillBean.Bill) getIntent().getSerializableExtra("bill");
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);

        // An unmatched type installs no fragment and leaves the title as the layout defines it.
        switch (type) {
            case ConstantValues.TYPE_BILL_DETAIL:
                tvTitle.setText("货源信息");
                replaceFragment(SendOutFragment.newInstance(type, bill));
                break;
            case ConstantValues.TYPE_BILL_HISTORY:
                tvTitle.setText("货源详情");
                replaceFragment(BillDetailFragment.newInstance(bill));
                break;
            case ConstantValues.TYPE_SUPPLY:
                tvTitle.setText("货源详情");
                replaceFragment(SupplyDetailFragment.newInstance(bill));
                break;
        }
    }


    @OnClick(R.id.iv_back)
    public void onClick() {
        // Closes this screen when the back icon is tapped.
        mActivity.finish();
    }
}
