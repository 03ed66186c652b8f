/*
 * Shows the shipping screen as a three-page ViewPager switched by a RadioGroup tab bar. initData
 * fills mFragments, and the pager adapter then reads that list for every page and for the page
 * count. initView also maps each radio id to a page index and selects the middle tab.
 */
package hcw.huochewang.net.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import hcw.huochewang.net.R;
import hcw.huochewang.net.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

//发货
public class DeliveryFragment extends BaseFragment {
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.rb_delivery)
    RadioButton rb_delivery;
    @BindView(R.id.rb_group)
    RadioGroup rb_group;

    /**
     * Order here is page order: index 0 often, 1 send out, 2 history, matching the radio switch
     * below.
     */
    List<BaseFragment> mFragments;

    public static BaseFragment newInstance() {
        DeliveryFragment fragment = new DeliveryFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delivery;
    }

    @Override
    protected void initData() {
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
                        // Passing false jumps without the slide animation, so going from the first
                        // tab to the third does not scroll through the middle page.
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
        // With three pages, a limit of 2 keeps every page attached, so changing tabs never
        // rebuilds a page.
        view_pager.setOffscreenPageLimit(2);
        // This is set after the listener so that checking the button fires it and opens page 1.
        rb_delivery.setChecked(true);

    }


}
