/*
 * Switches one container among three tab fragments: initData builds them once, and the RadioGroup
 * listener maps each button id to an index in mFragments and hands that fragment to showTab.
 * showTab hides the current fragment, then shows or adds the chosen one in fl_container.
 * BaseActivity runs initData before initView, so the array exists before the listener is set and
 * the first tab is checked.
 */
package com.draletia.driver.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.draletia.driver.R;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.fragment.DeliveryFragment;
import com.draletia.driver.fragment.MyFragment;
import com.draletia.driver.fragment.SupplyFragment;

/**
 * The home screen after login: the tabs 货源, 发货 and 我的. A tab's fragment is added the first time
 * it is chosen, then shown and hidden.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.rg_tab)
    RadioGroup rgTab;
    @BindView(R.id.rb_tab_supply)
    RadioButton rbTabSupply;

    /**
     * Built once and kept, so a tab keeps its fragment, and that fragment's state, across
     * switches.
     */
    private BaseFragment[] mFragments;
    /**
     * Null until the first tab is shown, which is why showTab checks it before hiding.
     */
    private Fragment mCurrent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Index order must match the listener's cases: 0 supply, 1 delivery, 2 my.
        mFragments = new BaseFragment[]{SupplyFragment.newInstance(), DeliveryFragment.newInstance(), MyFragment.newInstance()};
    }

    @Override
    protected void initView() {
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tab_supply:
                        showTab(mFragments[0]);
                        break;
                    case R.id.rb_tab_delivery:
                        showTab(mFragments[1]);
                        break;
                    case R.id.rb_tab_my:
                        showTab(mFragments[2]);
                        break;
                }
            }
        });
        // Setting the check fires the listener set just above, so this is what adds the first tab;
        // checking before setting the listener would show nothing.
        rbTabSupply.setChecked(true);
    }

    private void showTab(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent != null) {
            transaction.hide(mCurrent);
        }
        // A fragment instance can be added only once, so after its first add it is shown instead.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_container, fragment);
        }
        transaction.commit();
        // Recorded right away, though commit runs the transaction later; the next switch hides
        // this fragment.
        mCurrent = fragment;
    }
}
