/*
 * Lists goods types fetched from the shipper API in a four-column grid and lets the user pick one.
 * initView builds the grid and adapter, then starts the fetch, whose callbacks write into the
 * adapter through showGoods. Tapping an item flips its selection flag, then after a short delay
 * posts it as a GoodsTypeEvent on the default EventBus and closes the host activity. A failed
 * fetch shows a toast and clears the grid.
 */
package hcw.huochewang.net.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hcw.huochewang.net.R;
import hcw.huochewang.net.adapter.SelectorAdapter;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.GoodsBean;
import hcw.huochewang.net.bean.GoodsTypeEvent;
import hcw.huochewang.net.bean.SelectorBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsFragment extends BaseFragment {

    @BindView(R.id.rv_goods)
    RecyclerView rvGoods;

    private SelectorAdapter mAdapter;

    public static GoodsFragment newInstance() {
        GoodsFragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        rvGoods.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // The adapter starts without data, and its items arrive later through showGoods.
        rvGoods.setAdapter(mAdapter = new SelectorAdapter(null));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final SelectorBean selectorBean = (SelectorBean) adapter.getData().get(position);
                // The bean is changed in place, so the full refresh is enough to redraw its
                // selected state.
                selectorBean.isSelected = !selectorBean.isSelected;
                mAdapter.notifyDataSetChanged();
                // The 200 ms delay gives the toggled item time to be drawn before the activity
                // closes. The event carries the same bean object that was just toggled.
                rvGoods.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new GoodsTypeEvent(selectorBean));
                        mActivity.finish();
                    }
                }, 200);
            }
        });
        // This call has to come after mAdapter is assigned, because both fetch callbacks end in
        // showGoods, which uses mAdapter.
        getData();
    }

    private void getData() {
        ShipperApi.getInstance()
                .getGoodsType()
                .compose(RxUtils.<GoodsBean>switchSchedulers())
                .subscribe(new Consumer<GoodsBean>() {
                    @Override
                    public void accept(GoodsBean goodsBean) throws Exception {
                        List<SelectorBean> selectorBeans = new ArrayList<>();
                        // Each goods entry becomes an unselected item with its id and title. An
                        // empty list leaves the grid empty.
                        for (GoodsBean.Goods goods : goodsBean.list) {
                            selectorBeans.add(new SelectorBean(goods.id, goods.title, false));
                        }
                        showGoods(selectorBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any Exception shows its own message. Any other Throwable shows a fixed
                        // network-error text.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }
                        // Passing null replaces whatever items were shown before.
                        showGoods(null);
                    }
                });
    }

    private void showGoods(List<SelectorBean> selectorBeans) {
        mAdapter.setNewData(selectorBeans);
    }

}
