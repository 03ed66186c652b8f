/*
 * Lists the owner's state-0 bills as a paged, pull-to-refresh list and lets each row be
 * republished or deleted. lazyLoad triggers the refresh layout, whose listener clears the adapter,
 * resets currPage to 1 and fetches page 1. Scrolling to the end advances currPage and fetches the
 * next page. Every response, success or failure, goes through showOftenBill, which picks the error
 * view, the empty view, a first page, an appended page or the end of paging. A successful delete
 * triggers another auto refresh, so the list reloads from page 1.
 */
package hcw.huochewang.net.fragment;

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

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.Road4ForBillActivity;
import hcw.huochewang.net.adapter.OftenAdapter;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OftenFragment extends BaseFragment {

    @BindView(R.id.rv_publish)
    RecyclerView rvPublish;
    private OftenAdapter mAdapter;
    /**
     * Owner whose bills are queried; its id is sent as ownerId in every page request.
     */
    private UserBean.User mUser;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * 1-based index of the last requested page. It is reset to 1 on refresh and stepped back after
     * a failed load-more.
     */
    private int currPage = 1;

    public static OftenFragment newInstance() {
        OftenFragment fragment = new OftenFragment();
        // The arguments bundle stays empty; nothing here reads it.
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
        mUser = MyApplication.getGlobalUserBean().user;
    }

    @Override
    protected void initView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The adapter is cleared before the request because showOftenBill treats an empty
                // adapter as a first page. The response then replaces the data instead of being
                // appended.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                currPage = 1;
                getData(currPage);
            }
        });
        initViewForRecycler(rvPublish);
        rvPublish.setLayoutManager(new LinearLayoutManager(mActivity));
        // mAdapter is assigned after the refresh listener that uses it is registered; that
        // listener reads mAdapter only when a refresh actually fires.
        rvPublish.setAdapter(mAdapter = new OftenAdapter(null));

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number advances before the request; showOftenBill steps it back when
                // the page fails.
                currPage++;
                getData(currPage);
            }
        }, rvPublish);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because showOftenBill only ever fills the adapter with
                // BillBean.Bill lists.
                BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);
                Road4ForBillActivity.startActivity(mActivity, ConstantValues.TYPE_BILL_DETAIL, bill);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Declared final so the delete dialog's listener can capture it.
                final BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_publish:
                        publishBill(bill);
                        break;
                    case R.id.tv_del:
                        new AlertDialog.Builder(mActivity).setMessage("确定要删除此货源吗？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The delete request is asynchronous; the list reloads
                                        // only when the server reports success.
                                        deleteBill(bill);
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                        break;
                }
            }
        });
    }

    private void publishBill(BillBean.Bill bill) {
        // Success only shows a toast and does not reload the list; errors go to
        // DefaultErrorConsumer.
        ShipperApi.getInstance().publishBill(bill.id).compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("发布成功.");
                    }
                }, new DefaultErrorConsumer());
    }

    private void deleteBill(BillBean.Bill bill) {
        ShipperApi.getInstance().deleteBill(bill.id).compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("删除货源成功.");
                        refreshLayout.autoRefresh();
                    }
                }, new DefaultErrorConsumer());
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Starts the first load through the same refresh listener that a user pull uses.
        refreshLayout.autoRefresh();
    }

    private void getData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("ownerId", mUser.id);
        // Only bills in state 0 are requested. The page is sent as decimal text, so 3 becomes "3".
        params.put("state",  "0");
        params.put("page", page + "");
        ShipperApi.getInstance().queryBill(params).compose(RxUtils.<BillBean>switchSchedulers())
                .subscribe(new Consumer<BillBean>() {
                    @Override
                    public void accept(BillBean billBean) throws Exception {
                        List<BillBean.Bill> list = billBean.list;
                        // showOftenBill handles both a null and an empty list here.
                        showOftenBill(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An Exception shows its own message, and any other Throwable gets a
                        // generic network text. In both cases showOftenBill(null) marks the page
                        // as failed.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }
                        showOftenBill(null);
                    }
                });
    }

    private void showOftenBill(List<BillBean.Bill> list) {
        // Ends any pull-refresh animation at once, with no delay, whatever the outcome.
        refreshLayout.finishRefresh(0);
        if (list == null) {
            // A null list means failure. With nothing shown, the error view takes the list's
            // place. With rows already shown the request was a load-more, so currPage steps back
            // (for example from 3 to 2) and the next load-more retries that page.
            if (mAdapter.getData().size() < 1) {
                mAdapter.setEmptyView(error_view);
                mAdapter.notifyDataSetChanged();
            } else {
                currPage--;
                mAdapter.loadMoreFail();
            }
            return;
        }
        // An empty page on an empty adapter means the owner has no such bills, so the empty view
        // shows.
        if (list.size() == 0 && mAdapter.getData().size() == 0) {
            mAdapter.setEmptyView(empty_view);
            mAdapter.notifyDataSetChanged();
            return;
        }

        // A first page replaces the data. disableLoadMoreIfNotFullPage turns load-more off when
        // those rows don't fill the screen, so a short list doesn't trigger an immediate
        // load-more.
        if (mAdapter.getData().size() == 0) {
            mAdapter.setNewData(list);
            mAdapter.disableLoadMoreIfNotFullPage();
        } else {
            // Paging ends only on an empty reply; a non-empty later page is appended and load-more
            // is re-armed, even if it is short.
            if (list.size() == 0) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(list);
                mAdapter.loadMoreComplete();
            }
        }

    }
}
