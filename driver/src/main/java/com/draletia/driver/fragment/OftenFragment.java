/*
 * Shows the current user's bills, queried with state "0", in a paged list with pull-to-refresh,
 * and lets each bill be opened, published or deleted. lazyLoad starts an automatic refresh. The
 * refresh listener clears the adapter, resets currPage to 1 and calls getData, while load-more
 * increments currPage and calls getData. Both paths end in showOftenBill, which picks the error or
 * empty view, the first page, an appended page, end of data, or a load-more failure. currPage is
 * shared between the listeners and showOftenBill, which steps it back when a later page fails. A
 * delete runs only after a confirmation dialog and refreshes the list on success, while a publish
 * only shows a toast.
 */
package com.draletia.driver.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.Road4ForBillActivity;
import com.draletia.driver.adapter.OftenAdapter;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OftenFragment extends BaseFragment {

    @BindView(R.id.rv_publish)
    RecyclerView rvPublish;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Created in initView. The refresh and load-more callbacks both read its current data size to
     * tell a first page from a later one.
     */
    private OftenAdapter mAdapter;
    /**
     * Set in initData and read by getData as the ownerId, so initData must have run before any
     * request is made.
     */
    private UserBean.User mUser;
    /**
     * One-based page number of the last page requested. It is incremented before a load-more
     * request and decremented again if that request fails.
     */
    private int currPage = 1;

    public static OftenFragment newInstance() {
        OftenFragment fragment = new OftenFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_often;
    }


    @Override
    protected void initData() {
        // Only the user object is kept. Its id goes into each bill query.
        mUser = MyApplication.getGlobalUserBean().user;
    }

    @Override
    protected void initView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Emptying the adapter before the request makes showOftenBill treat the response
                // as a first page (setNewData) instead of appending it to stale rows.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                currPage = 1;
                getData(currPage);
            }
        });
        initViewForRecycler(rvPublish);

        rvPublish.setLayoutManager(new LinearLayoutManager(mActivity));
        rvPublish.setAdapter(mAdapter = new OftenAdapter(null));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request. If the load fails, showOftenBill rolls it back,
                // so a retry asks for the same page again.
                currPage++;
                getData(currPage);
            }
        }, rvPublish);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter only ever holds BillBean.Bill rows, which are passed through
                // setNewData and addData in showOftenBill, so this cast matches its contents.
                BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);

                Road4ForBillActivity.startActivity(mActivity, 300001, bill);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Declared final so the anonymous dialog listener below can capture it for
                // deleteBill.
                final BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_publish:
                        publishBill(bill);
                        break;
                    case R.id.tv_del:
                        new AlertDialog.Builder(mActivity)
                                .setMessage("确定要删除此货源吗？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteBill(bill);
                                dialog.dismiss();
                            }
                        })
                                .show();
                        break;
                }
            }
        });
    }

    private void publishBill(BillBean.Bill bill) {
        ShipperApi.getInstance().publishBill(bill.id)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("发布成功.");
                    }
                }, new DefaultErrorConsumer());
    }

    private void deleteBill(BillBean.Bill bill) {
        ShipperApi.getInstance().deleteBill(bill.id)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("删除货源成功.");
                        // Triggers the refresh listener, which clears the list and reloads from
                        // page 1, so the deleted bill disappears.
                        refreshLayout.autoRefresh();
                    }
                }, new DefaultErrorConsumer());
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Goes through the refresh listener rather than calling getData directly, so the first
        // load also shows the refresh header and resets currPage.
        refreshLayout.autoRefresh();
    }

    /**
     * Builds the query from the user id, the fixed state "0" and the page number as a decimal
     * string. Success passes the bill list to showOftenBill, and any failure passes null.
     */
    private void getData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("ownerId", mUser.id);
        params.put("state", "0");
        params.put("page", "" + page);
        ShipperApi.getInstance().queryBill(params)
                .compose(RxUtils.<BillBean>switchSchedulers())
                .subscribe(new Consumer<BillBean>() {
                    @Override
                    public void accept(BillBean billBean) throws Exception {
                        List<BillBean.Bill> list = billBean.list;
                        showOftenBill(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Exceptions show their own message, and any other Throwable shows a
                        // generic network message. In both cases null is passed on to signal
                        // failure.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }
                        showOftenBill(null);
                    }
                });
    }


    /**
     * Null means the request failed, and an empty list means no more rows. For example, if page 1
     * returns 10 bills into an empty adapter, they are set as new data. If page 3 fails with 20
     * rows shown, currPage goes from 3 to 2 and the load-more footer shows a failure. If the first
     * load fails, the error view is shown.
     */
    private void showOftenBill(List<BillBean.Bill> list) {
        // Called on every outcome, including failures and load-more results, so the refresh header
        // never stays spinning.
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
        // Only an empty first load shows the empty view. An empty later page falls through to
        // loadMoreEnd below.
        if (list.size() == 0 && mAdapter.getData().size() == 0) {
            mAdapter.setEmptyView(empty_view);
            mAdapter.notifyDataSetChanged();
            return;
        }

        if (mAdapter.getData().size() == 0) {
            mAdapter.setNewData(list);
            // Stops load-more when the first page does not fill the screen, so a short list does
            // not request page 2.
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


}
