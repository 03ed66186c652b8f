/*
 * Lists the current owner's bills in two tabs, loaded page by page from ShipperApi.queryBill with
 * state 1 for the tab titled 发布中 and state 2 for the other. Pull-to-refresh, tab switches and
 * lazyLoad all restart from page 1 with a cleared adapter, while the adapter's load-more callback
 * requests the next page. showPublishingBill then chooses between empty view, error view, first
 * page, appended page or end of data, and steps the page back when a later page fails. Row buttons
 * close, republish or delete a bill, and each success starts a fresh refresh. currPage, state and
 * isClosed are shared by all these paths.
 */
package com.draletia.driver.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.Road4ForBillActivity;
import com.draletia.driver.adapter.BillHistoryAdapter;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends BaseFragment {
    @BindView(R.id.tl_history)
    TabLayout tlHistory;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private BillHistoryAdapter mAdapter;
    /**
     * 1-based number of the last page requested; load-more raises it before the request, and a
     * failed later page lowers it again.
     */
    private int currPage = 1;
    private UserBean.User mUser;
    /**
     * Server state sent with each query: 1 while the 发布中 tab is selected, 2 for any other tab.
     */
    private int state = 1;
    /**
     * Follows state and is copied to the adapter on every response, so the row buttons know which
     * actions apply.
     */
    private boolean isClosed = false;

    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean().user;
    }

    @Override
    protected void initView() {
        // Posted so it runs after the tab views exist; 50 dp are taken off each side of every tab.
        tlHistory.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tlHistory, 50, 50);
            }
        });

        tlHistory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is compared literally, so a tab whose title differs from 发布中 in any
                // way is put into state 2.
                if (tab.getText().equals("发布中")) {
                    state = 1;
                    isClosed = false;
                } else {
                    state = 2;
                    isClosed = true;
                }
                // Clearing before the request keeps rows of the previous tab from mixing with the
                // new page 1, and showPublishingBill treats an empty adapter as a first page.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                currPage = 1;
                getPublishingData(currPage, state);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        initViewForRecycler(rvHistory);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                currPage = 1;
                getPublishingData(currPage, state);
            }
        });

        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHistory.setAdapter(mAdapter = new BillHistoryAdapter(null));
        // Bound to rvHistory so the adapter can detect scrolling to the end; the page number is
        // raised first, then requested with the current state.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                currPage++;
                getPublishingData(currPage, state);
            }
        }, rvHistory);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens Road4ForBillActivity with code 300002 and the tapped bill.
                BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);
                Road4ForBillActivity.startActivity(mActivity, 300002, bill);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BillHistoryAdapter ad = (BillHistoryAdapter) adapter;
                BillBean.Bill bill = ad.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_1:
                        // tv_1 closes the bill on the open tab and republishes it on the closed
                        // tab; tv_2 republishes on the open tab and deletes on the closed tab.
                        if (!ad.isClosed()) {
                            closeBill(bill);
                        } else {
                            //发布
                            publishBill(bill);
                        }
                        break;
                    case R.id.tv_2:
                        if (!ad.isClosed()) {
                            publishBill(bill);
                        } else {
                            deleteBill(bill);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // autoRefresh starts the refresh animation and fires the refresh listener, which clears
        // the adapter and loads page 1.
        currPage = 1;
        refreshLayout.autoRefresh();
    }

    /**
     * 调整tabLayout底部指示器的长度为自定义长度
     *
     * @param tabs     要调整的TabLayout
     * @param leftDip  向左缩进的长度
     * @param rightDip 向右缩进的长度
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private slidingTabIndicator field by reflection, looked up on the
        // exact runtime class of tabs, then gives every tab view zero padding, width 0 with weight
        // 1 and the given margins. The dip values are converted with the system display metrics
        // and truncated to int; at density 2.0, 50 dp become 100 px on each side.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void getPublishingData(int page, int state) {
        // Sends ownerId, state and page as strings; both success and failure end in
        // showPublishingBill, where null stands for a failure after its toast.
        Map<String, String> params = new HashMap<>();
        params.put("ownerId", mUser.id);
        params.put("state", "" + state);
        params.put("page", "" + page);
        ShipperApi.getInstance()
                .queryBill(params)
                .compose(RxUtils.<BillBean>switchSchedulers())
                .subscribe(new Consumer<BillBean>() {
                    @Override
                    public void accept(BillBean billBean) throws Exception {
                        List<BillBean.Bill> list = billBean.list;
                        showPublishingBill(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }
                        showPublishingBill(null);
                    }
                });


    }

    private void showPublishingBill(List<BillBean.Bill> list) {
        mAdapter.setIsClosed(isClosed);
        // Stops the refresh header without delay on every response. Worked case: page 3 fails
        // while rows are shown, so currPage drops from 3 back to 2 and the next load-more asks for
        // page 3 again; if no rows were shown, error_view is set instead.
        refreshLayout.finishRefresh(0);
        if (list == null) {
            if (mAdapter.getData().size() < 1) {
                mAdapter.setEmptyView(error_view);
                mAdapter.notifyDataSetChanged();
            } else {
                currPage--;
                mAdapter.loadMoreFail();
            }
            return;
        }

        // An empty reply counts as no data only while nothing is shown yet; on later pages it
        // marks the end of the list.
        if (list.size() == 0 && mAdapter.getData().size() == 0) {
            mAdapter.setEmptyView(empty_view);
            mAdapter.notifyDataSetChanged();
            return;
        }

        // First page: replaces the data and turns load-more off when the rows do not fill the
        // screen.
        if (mAdapter.getData().size() == 0) {
            mAdapter.setNewData(list);
            mAdapter.disableLoadMoreIfNotFullPage();
        } else {
            if (list.size() == 0) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(list);
                mAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Each of the three row actions sends only the bill id and, on success, shows a toast and
     * calls autoRefresh, which reloads from page 1; failures go to DefaultErrorConsumer and leave
     * the list unchanged.
     */
    private void publishBill(BillBean.Bill bill) {
        ShipperApi.getInstance()
                .publishBill(bill.id)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("发布成功.");
                        refreshLayout.autoRefresh();
                    }
                }, new DefaultErrorConsumer());
    }

    private void deleteBill(BillBean.Bill bill) {
        ShipperApi.getInstance()
                .deleteBill(bill.id)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("删除货源成功.");
                        refreshLayout.autoRefresh();
                    }
                }, new DefaultErrorConsumer());
    }

    private void closeBill(BillBean.Bill bill) {
        ShipperApi.getInstance()
                .closeBill(bill.id)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("关闭货源成功.");
                        refreshLayout.autoRefresh();
                    }
                }, new DefaultErrorConsumer());
    }


}
