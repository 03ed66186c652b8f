/*
 * Hosts three child pages in a ViewPager and switches between them with a radio group instead of
 * swiping between tabs. initData builds the page list, and initView reads that list for the
 * adapter and the offscreen limit, so it relies on initData having run first. The list's order
 * fixes which radio button maps to which page index.
 */
package com.draletia.driver.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.draletia.driver.R;
import com.draletia.driver.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DeliveryFragment extends BaseFragment {

    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.rb_group)
    RadioGroup rb_group;
    @BindView(R.id.rb_delivery)
    RadioButton rb_delivery;

    List<BaseFragment> mFragments;

    public static BaseFragment newInstance() {
        return new DeliveryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delivery;
    }

    @Override
    protected void initData() {
        // List order sets the page indexes used by the radio listener: 0 is OftenFragment, 1 is
        // SendOutFragment and 2 is HistoryFragment.
        mFragments = new ArrayList<>();
        mFragments.add(OftenFragment.newInstance());
        mFragments.add(SendOutFragment.newInstance());
        mFragments.add(HistoryFragment.newInstance());
    }

    @Override
    protected void initView() {
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_often:
                        // Passing false jumps straight to the page with no scroll animation.
                        view_pager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_delivery:
                        view_pager.setCurrentItem(1, false);
                        break;
                    case R.id.rb_history:
                        view_pager.setCurrentItem(2, false);
                        break;
                }
            }
        });
        // With three pages this gives a limit of 2, so every page other than the current one stays
        // alive and none is rebuilt when switching tabs.
        view_pager.setOffscreenPageLimit(mFragments.size() - 1);
        // This runs after the listener is attached, so checking the button fires onCheckedChanged
        // and opens page 1 as the starting tab.
        rb_delivery.setChecked(true);
    }
}
