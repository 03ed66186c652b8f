/*
 * Runs the freight "supply hall": a paged list of bills from ShipperApi, filtered by start place,
 * destination, vehicle type and vehicle length, with a scrolling system-notice bar above it.
 * Filter choices come back as EventBus events while the fragment is attached. Each event stores
 * the new filter values and calls autoRefresh. The refresh listener clears the list, resets
 * currPage to 1 and calls getData. Load-more raises currPage and calls getData again.
 * showSupplyBill then decides whether to replace the rows, append them, end paging, or show an
 * empty or error view, and it rolls the page back when a load fails. Tapping a row opens the bill;
 * tapping a row's child view reports a contact and dials the owner.
 */
package hcw.huochewang.net.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.AboutActivity;
import hcw.huochewang.net.activity.CarTypeLengthActivity;
import hcw.huochewang.net.activity.Road4ForBillActivity;
import hcw.huochewang.net.activity.Road4SendOutActivity;
import hcw.huochewang.net.adapter.SupplyAdapter;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.AddressEvent;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.bean.CarTypeLengthEvent2;
import hcw.huochewang.net.bean.SelectorBean;
import hcw.huochewang.net.bean.SysMsgBean;
import hcw.huochewang.net.utils.IntentUtils;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.SizeUtils;
import hcw.huochewang.net.utils.ToastUtils;
import hcw.huochewang.net.widget.VerticalTextView;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupplyFragment extends BaseFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_sys_msg)
    RelativeLayout llSysMsg;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.scroll_text)
    VerticalTextView scroll_text;
    @BindView(R.id.rv_supply)
    RecyclerView rvSupply;
    private SupplyAdapter mAdapter;
    /**
     * One-based page number. It is raised before each load-more request and lowered again in
     * showSupplyBill when that request fails.
     */
    private int currPage = 1;
    //车型
    private SelectorBean carType;
    //车长
    private SelectorBean carLength;
    /**
     * The whole start and end events are kept, but getData reads only the id strings set from them
     * below.
     */
    private AddressEvent startAddressEvent;
    private AddressEvent endAddressEvent;

    /**
     * The values sent as modelId and minLen; "" means no restriction. minLen holds the length's
     * title, not its id.
     */
    String carTypeId = "", carMinLength = "";

    /**
     * Kept so a tap on the notice bar at position i can open msgs.get(i).
     */
    private List<SysMsgBean.Msg> msgs;
    /**
     * Province ids from the special_city resource array; showAddress uses them to decide when a
     * district id is sent.
     */
    private List<String> specialCities;

    private String str_start = "";
    private String str_end = "";
    /**
     * Region ids sent to the server. Each stays "" until an address is chosen, and also when the
     * chosen level is "all".
     */
    private String srcProvinceId = "", srcCityId = "", srcDistrictId = "";
    private String destProvinceId1 = "", destCityId1 = "", destDistrictId1 = "";

    public static BaseFragment newInstance() {
        BaseFragment fragment = new SupplyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registering in onAttach and unregistering in onDetach keep the subscription to one per
     * attachment; EventBus rejects a second registration of the same subscriber.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_supply;
    }

    @Override
    protected void initData() {
        specialCities = Arrays.asList(getResources().getStringArray(R.array.special_city));
    }

    @Override
    protected void initView() {
        tvTitle.setText("货源大厅");
        // The adapter data is cleared first so that showSupplyBill sees an empty list and takes
        // the setNewData path for page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                currPage = 1;
                getData(currPage);
            }
        });
        initViewForRecycler(rvSupply);
        rvSupply.setLayoutManager(new LinearLayoutManager(mActivity));
        rvSupply.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        // The adapter starts with null data, which BaseQuickAdapter treats as an empty list; it
        // exists before any refresh fires because lazyLoad runs after initView.
        mAdapter = new SupplyAdapter(null);
        mAdapter.bindToRecyclerView(rvSupply);
        // Load-more only raises the page; the filters are unchanged since the last refresh.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                currPage++;
                getData(currPage);
            }
        }, rvSupply);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);
                Road4ForBillActivity.startActivity(mActivity, ConstantValues.TYPE_SUPPLY, bill);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);
                //添加联系次数。
                setBillContactTimes(bill);
                // The dialer opens whether or not the contact report succeeds, because that call
                // is not waited on.
                Intent callIntent = IntentUtils.getDialIntent(bill.phone);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });
    }

    /**
     * Reports the contact to the server. The result is ignored, and errors go to
     * DefaultErrorConsumer.
     */
    private void setBillContactTimes(BillBean.Bill bill) {
        ShipperApi.getInstance().setBillContact(bill.id)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {

                    }
                }, new DefaultErrorConsumer());
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        refreshLayout.autoRefresh();
        getSysMsg();
    }

    @OnClick({R.id.iv_close, R.id.scroll_text, R.id.tv_start, R.id.tv_end, R.id.tv_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                llSysMsg.setVisibility(View.GONE);
                break;
            case R.id.scroll_text:
                ToastUtils.showShort("你点了我");
                break;
            case R.id.tv_start:
                // TYPE_START_ADDRESS_SUPPLY tags the returned AddressEvent as the start point; showAddress checks the
                // same value.
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_START_ADDRESS_SUPPLY);
                break;
            case R.id.tv_end:
                // TYPE_END_ADDRESS_SUPPLY tags the destination; it must match the check in showAddress.
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_END_ADDRESS_SUPPLY);
                break;
            case R.id.tv_type:
                // The chosen type and length come back as a CarTypeLengthEvent2.
                startAnotherActivity(CarTypeLengthActivity.class);
                break;
        }
    }

    //接受起始地或终点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptAddress(AddressEvent addressEvent) {
        showAddress(addressEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptCarTypeLength2(CarTypeLengthEvent2 event2) {
        carType = event2.carType;
        carLength = event2.carLength;

        String text = "";
        if (event2.carType.id != null) text = text + carType.title;
        if (event2.carLength.id != null) {
            if (carType.id != null)
                text = text + ";" + carLength.title;
            else text += carLength.title;
        }
        carTypeId = "";
        carMinLength = "";

        if (!"-1".equals(carType.id) && carType.id != null) carTypeId = carType.id;
        else carTypeId = "";
        if (!"-1".equals(carLength.id) && carLength.id != null)
            carMinLength = carLength.title;
        else carMinLength = "";
        tvType.setText(text);
        // Reloads from page 1 with the new vehicle filters.
        refreshLayout.autoRefresh();
    }

    /**
     * Start and end events follow the same rules, writing the src or dest fields and label. If the
     * province or city id is "-1", only the province id is sent ("" if the province is also "-1"),
     * and the province name is shown. If the county id is "01", the district is dropped and the
     * city name shown, unless the province is in specialCities or the city is "省直辖县". Any other
     * county sends all three ids and shows the county name. An event whose type matches neither
     * constant is ignored.
     */
    private void showAddress(AddressEvent addressEvent) {
        if (addressEvent.type == ConstantValues.TYPE_START_ADDRESS_SUPPLY) {
            startAddressEvent = addressEvent;
            refreshLayout.autoRefresh();
            //当地址为 国内时
            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {
                if (addressEvent.province.id.equals("-1"))
                    srcProvinceId = "";
                else
                    srcProvinceId = addressEvent.province.id;
                srcCityId = "";
                srcDistrictId = "";
                tvStart.setText(addressEvent.province.name);
            } else {
                //如果是其他地址，分有区和无区，镇的情况
                if (addressEvent.county.id.equals("01")) {
                    //无区或管镇的情况。
                    if (!specialCities.contains(addressEvent.province.id) && !addressEvent.city.name.equals("省直辖县")) {
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = "";
                        tvStart.setText(addressEvent.city.name);
                    } else {
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = addressEvent.county.id;
                        tvStart.setText(addressEvent.county.name);
                    }
                } else {
                    srcProvinceId = addressEvent.province.id;
                    srcCityId = addressEvent.city.id;
                    srcDistrictId = addressEvent.county.id;
                    tvStart.setText(addressEvent.county.name);
                }
            }
        } else if (addressEvent.type == ConstantValues.TYPE_END_ADDRESS_SUPPLY) {
            endAddressEvent = addressEvent;
            refreshLayout.autoRefresh();

            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {
                if (addressEvent.province.id.equals("-1"))
                    destProvinceId1 = "";
                else
                    destProvinceId1 = addressEvent.province.id;
                destCityId1 = "";
                destDistrictId1 = "";
                tvEnd.setText(addressEvent.province.name);
            } else {
                //如果是其他地址，分有区和无区，镇的情况
                if (addressEvent.county.id.equals("01")) {
                    //无区或管镇的情况。
                    if (!specialCities.contains(addressEvent.province.id) && !addressEvent.city.name.equals("省直辖县")) {
                        destProvinceId1 = addressEvent.province.id;
                        destCityId1 = addressEvent.city.id;
                        destDistrictId1 = "";
                        tvEnd.setText(addressEvent.city.name);
                    } else {
                        destProvinceId1 = addressEvent.province.id;
                        destCityId1 = addressEvent.city.id;
                        destDistrictId1 = addressEvent.county.id;
                        tvEnd.setText(addressEvent.county.name);
                    }
                } else {
                    destProvinceId1 = addressEvent.province.id;
                    destCityId1 = addressEvent.city.id;
                    destDistrictId1 = addressEvent.county.id;
                    tvEnd.setText(addressEvent.county.name);
                }
            }
        }
    }

    /**
     * 获取货源。
     *
     * @param page 页数。
     */
    private void getData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("state", "1");
        params.put("srcProvinceId", "" + srcProvinceId);
        params.put("srcCityId", srcCityId);
        params.put("srcDistrictId", srcDistrictId);
        params.put("destProvinceId1", destProvinceId1);
        params.put("destCityId1", destCityId1);
        params.put("destDistrictId1", destDistrictId1);
        if (carType != null)
            params.put("modelId", carTypeId);
        if (carLength != null)
            params.put("minLen", carMinLength);
        params.put("page", "" + page);
        ShipperApi.getInstance().queryBill(params)
                .compose(RxUtils.<BillBean>switchSchedulers())
                .subscribe(new Consumer<BillBean>() {
                    @Override
                    public void accept(BillBean billBean) throws Exception {
                        List<BillBean.Bill> list = billBean.list;
                        showSupplyBill(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An Exception shows its own message; any other Throwable shows a generic
                        // network message.
                        if (throwable instanceof Exception)
                            ToastUtils.showShort(throwable.getMessage());
                        else ToastUtils.showShort("网络异常.");
                        showSupplyBill(null);
                    }
                });
    }

    /**
     * 获取系统消息。
     */
    private void getSysMsg() {
        ShipperApi.getInstance().getSystemMsg()
                .compose(RxUtils.<SysMsgBean>switchSchedulers())
                .subscribe(new Consumer<SysMsgBean>() {
                    @Override
                    public void accept(SysMsgBean sysMsgBean) throws Exception {
                        msgs = sysMsgBean.list;
                        // Titles are added in the order of msgs, so a scroll position indexes the
                        // matching message.
                        ArrayList<String> str_msg = new ArrayList<>();
                        for (SysMsgBean.Msg msg : msgs)
                            str_msg.add(msg.title);
                        showScrollTextView(str_msg);
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * 显示货源。
     */
    private void showSupplyBill(List<BillBean.Bill> list) {
        // Ends the pull-to-refresh animation for every outcome, guarding against the bound view
        // being null when the response arrives.
        if (refreshLayout != null)
            refreshLayout.finishRefresh(0);
        // null means the request failed. If no rows are loaded yet, the error view is shown.
        // Otherwise the page is rolled back and load-more fails, so the next attempt asks for the
        // same page.
        if (list == null) {
            if (mAdapter.getData().size() < 1) {
                mAdapter.setEmptyView(error_view);
                mAdapter.notifyDataSetChanged();
            } else {
                // For example, if page 3 fails, currPage returns to 2 and the next load-more asks
                // for 3 again.
                currPage--;
                mAdapter.loadMoreFail();
            }
            return;
        }
        // An empty first page shows the empty view instead of rows.
        if (list.size() == 0 && mAdapter.getData().size() == 0) {
            mAdapter.setEmptyView(empty_view);
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (mAdapter.getData().size() == 0) {
            mAdapter.setNewData(list);
            // Turns load-more off when the first page does not fill the screen, so a short list
            // does not trigger an extra request.
            mAdapter.disableLoadMoreIfNotFullPage();
        } else {
            if (list.size() == 0) {
                // An empty later page means there is no more data, and the footer shows the end
                // state.
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(list);
                mAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * 显示系统消息通告。
     */
    private void showScrollTextView(ArrayList<String> scrollTexts) {
        scroll_text.setTextList(scrollTexts);
        // The text size is 15sp converted to pixels; each notice stays for 6000 ms and animates in
        // and out over 300 ms.
        int pxSize = SizeUtils.sp2px(15);
        scroll_text.setText(pxSize, Color.RED);//设置属性
        scroll_text.setTextStillTime(6000);//设置停留时长间隔
        scroll_text.setAnimTime(300);//设置进入和退出的时间间隔
        scroll_text.startAutoScroll();
        scroll_text.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes msgs directly, which holds because str_msg was built from msgs
                // in order.
                SysMsgBean.Msg msg = msgs.get(position);
                AboutActivity.startActivity(mActivity, ConstantValues.MSG_CONTENT_URL + msg.id + "/" + msg.id + ".html", msg.title);
            }
        });
        // The bar becomes visible only after notices have loaded; iv_close hides it again.
        llSysMsg.setVisibility(View.VISIBLE);
    }
}
