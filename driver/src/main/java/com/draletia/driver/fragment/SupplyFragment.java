/*
 * Lists open freight bills page by page with pull-to-refresh and load-more, filtered by origin,
 * destination and vehicle type or length chosen in other screens. Those screens report back
 * through EventBus events, which this fragment receives between attach and detach; each event
 * updates the filter fields and triggers a refresh. A refresh clears the list, resets currPage to
 * 1 and calls getData. getData's response or failure lands in showSupplyBill, which chooses
 * between new data, appended data, end of list, the empty view and the error view. lazyLoad also
 * fetches system notices and shows their titles in a scrolling banner that opens the notice page
 * on tap.
 */
package com.draletia.driver.fragment;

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
import com.draletia.driver.R;
import com.draletia.driver.activity.AboutActivity;
import com.draletia.driver.activity.CarTypeLengthActivity;
import com.draletia.driver.activity.Road4ForBillActivity;
import com.draletia.driver.activity.Road4SendOutActivity;
import com.draletia.driver.adapter.SupplyAdapter;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.AddressEvent;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.bean.CarTypeLengthEvent2;
import com.draletia.driver.bean.SelectorBean;
import com.draletia.driver.bean.SysMsgBean;
import com.draletia.driver.utils.IntentUtils;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.SizeUtils;
import com.draletia.driver.utils.ToastUtils;
import com.draletia.driver.widget.VerticalTextView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds paging state, the selected filter ids and the notice list shared between the banner and
 * its click handler.
 */
public class SupplyFragment extends BaseFragment {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_supply)
    RecyclerView rvSupply;
    @BindView(R.id.scroll_text)
    VerticalTextView scroll_text;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_sys_msg)
    RelativeLayout llSysMsg;

    /**
     * Current page number: incremented before a load-more request and decremented in
     * showSupplyBill if that request fails, so a retry asks for the same page again.
     */
    private int currPage = 1;
    private SupplyAdapter mAdapter;
    private AddressEvent startAddressEvent;
    private AddressEvent endAddressEvent;
    /**
     * Both stay null until the first vehicle selection event; getData sends modelId and minLen
     * only after that.
     */
    private SelectorBean carType;
    private SelectorBean carLength;

    /**
     * Province ids from the special_city array; showAddress checks them to decide whether a county
     * coded 01 is kept as the district filter.
     */
    private List<String> specialCities;

    /**
     * 系统通知列表
     */
    private List<SysMsgBean.Msg> msgs;

    public static BaseFragment newInstance() {
        BaseFragment fragment = new SupplyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registration follows attach and detach, so events posted by the picker screens reach this
     * fragment while it is attached and stop once it detaches.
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

        // Clearing the adapter before requesting page 1 makes showSupplyBill take its
        // empty-adapter branch and replace the list with setNewData.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            currPage = 1;
            getData(currPage);
        });

        initViewForRecycler(rvSupply);

        rvSupply.setLayoutManager(new LinearLayoutManager(mActivity));
        rvSupply.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        mAdapter = new SupplyAdapter(null);
        mAdapter.bindToRecyclerView(rvSupply);
        // Load-more advances the page first; a failed response undoes the step in showSupplyBill.
        mAdapter.setOnLoadMoreListener(() -> {
            currPage++;
            getData(currPage);
        }, rvSupply);
        // A row tap opens the bill screen, passing 300003 and the tapped bill.
        mAdapter.setOnItemClickListener((BaseQuickAdapter adapter, final View view, int position) -> {
            BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);

            Road4ForBillActivity.startActivity(mActivity, 300003, bill);

        });
        // A child click in a row reports a contact for that bill to the server, then dials the
        // bill's phone without waiting for the report.
        mAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, final View view, int position) -> {
            BillBean.Bill bill = (BillBean.Bill) adapter.getData().get(position);
            setBillContactTimes(bill);

            Intent callIntent = IntentUtils.getDialIntent(bill.phone);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);

        });
    }

    /**
     * 为点击拨打电话按钮为货源贡献打电话次数
     */
    private void setBillContactTimes(BillBean.Bill bill){
        // The response body is ignored and errors go to DefaultErrorConsumer; nothing on screen
        // depends on this call.
        ShipperApi.getInstance().setBillContact(bill.id)
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {

                    }
                }, new DefaultErrorConsumer());

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // autoRefresh fires the refresh listener set in initView, which loads page 1; the notice
        // fetch runs alongside it.
        refreshLayout.autoRefresh();


        getSysMsg();
    }

    @OnClick({R.id.iv_close, R.id.tv_start, R.id.tv_end, R.id.tv_type, R.id.scroll_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                //关闭
                llSysMsg.setVisibility(View.GONE);
                break;
            case R.id.tv_start:
                //起始地
                Road4SendOutActivity.startActivity(mActivity, 21004);
                break;
            case R.id.tv_end:
                //终点
                Road4SendOutActivity.startActivity(mActivity, 200024);
                break;
            case R.id.tv_type:
                // The selection returns as a CarTypeLengthEvent2, handled by
                // onAcceptCarTypeLength2.
                startAnotherActivity(CarTypeLengthActivity.class);
                break;
            case R.id.scroll_text:
                ToastUtils.showShort("你点了我");
                break;
        }


    }

    /**
     * Delivered on the main thread, so showAddress can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptAddress(AddressEvent addressEvent) {
        showAddress(addressEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptCarTypeLength2(CarTypeLengthEvent2 event) {
        carType = event.carType;
        carLength = event.carLength;

        // The label joins the type and length titles with ; when both ids are non-null, so type
        // title A and length title 9.6 give A;9.6. If only one id is non-null, its title shows
        // alone.
        String text = "";
        if (event.carType.id != null) {
            text += carType.title;
        }
        if (event.carLength.id != null) {
            if (carType.id != null) {
                text += ";" + carLength.title;
            } else {
                text += carLength.title;
            }
        }

        // The filter values differ from the label: an id of -1 or null clears the filter, and
        // minLen takes the length title rather than its id.
        carTypeId = "";
        carMinLength = "";
        if (!"-1".equals(carType.id) && carType.id != null) {
            carTypeId = carType.id;
        } else {
            carTypeId = "";
        }
        if (!"-1".equals(carLength.id) && carLength.id != null) {
            carMinLength = carLength.title;
        } else {
            carMinLength = "";
        }

        tvType.setText(text);
        // Reloads from page 1 with the new filters.
        refreshLayout.autoRefresh();
    }

    /**
     * 车型选择
     */
    String carTypeId = "";
    /**
     * Holds the selected length title, sent as minLen.
     */
    String carMinLength = "";
    /**
     * 起运地
     */
    private String str_start = "";
    /**
     * An empty string means no filter at that level; getData sends all three keys either way.
     */
    private String srcProvinceId = "";
    private String srcCityId = "";
    private String srcDistrictId = "";

    /**
     * 目的地
     */
    private String str_end = "";
    /**
     * Same convention as the origin ids, applied to the destination keys.
     */
    private String destProvinceId1 = "";
    private String destCityId1 = "";
    private String destDistrictId1 = "";

    private void showAddress(AddressEvent addressEvent) {
        // Each branch stores the event and triggers a refresh, then rewrites its own three ids and
        // label.
        if (addressEvent.type == 21004) {
            //起运地
            startAddressEvent = addressEvent;
            refreshLayout.autoRefresh();

            // A province or city id of -1 narrows the filter to province level: the city and
            // district are cleared and the province name is shown. A province id of -1 also clears
            // the province, so province 11 with city -1 filters by province 11 only.
            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {
                if (addressEvent.province.id.equals("-1")) {
                    srcProvinceId = "";
                } else {
                    srcProvinceId = addressEvent.province.id;
                }
                srcCityId = "";
                srcDistrictId = "";
                tvStart.setText(addressEvent.province.name);
            } else {
                // County id 01 is kept as the district only for provinces in specialCities or
                // cities named 省直辖县, labelled with the county name. Otherwise the district filter
                // is dropped and the city name is shown.
                if (addressEvent.county.id.equals("01")) {
                    if (specialCities.contains(addressEvent.province.id) || addressEvent.city.name.equals("省直辖县")) {
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = addressEvent.county.id;
                        tvStart.setText(addressEvent.county.name);
                    } else {
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = "";
                        tvStart.setText(addressEvent.city.name);
                    }
                } else {
                    // Any other county gives a full province, city and district filter, labelled
                    // with the county name.
                    srcProvinceId = addressEvent.province.id;
                    srcCityId = addressEvent.city.id;
                    srcDistrictId = addressEvent.county.id;
                    tvStart.setText(addressEvent.county.name);
                }
            }
        } else if (addressEvent.type == 200024) {
            //目的地
            endAddressEvent = addressEvent;
            refreshLayout.autoRefresh();

            // Same rules as the origin branch, writing the destination fields and tvEnd.
            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {
                if (addressEvent.province.id.equals("-1")) {
                    destProvinceId1 = "";
                } else {
                    destProvinceId1 = addressEvent.province.id;
                }
                destCityId1 = "";
                destDistrictId1 = "";
                tvEnd.setText(addressEvent.province.name);
            } else {
                if (addressEvent.county.id.equals("01")) {
                    if (specialCities.contains(addressEvent.province.id) || addressEvent.city.name.equals("省直辖县")) {
                        destProvinceId1 = addressEvent.province.id;
                        destCityId1 = addressEvent.city.id;
                        destDistrictId1 = addressEvent.county.id;
                        tvEnd.setText(addressEvent.county.name);
                    } else {
                        destProvinceId1 = addressEvent.province.id;
                        destCityId1 = addressEvent.city.id;
                        destDistrictId1 = "";
                        tvEnd.setText(addressEvent.city.name);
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
     * Every request sends state 1, all six address keys (empty when unset) and the page; modelId
     * and minLen are added only once a vehicle selection exists.
     */
    private void getData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("state", "1");

        params.put("srcProvinceId", srcProvinceId + "");
        params.put("srcCityId", srcCityId);
        params.put("srcDistrictId", srcDistrictId);

        params.put("destProvinceId1", destProvinceId1);
        params.put("destCityId1", destCityId1);
        params.put("destDistrictId1", destDistrictId1);

        if (carType != null) {
            params.put("modelId", carTypeId);
        }
        if (carLength != null) {
            params.put("minLen", carMinLength);
        }
        params.put("page", page + "");

        // Both the success and failure paths end in showSupplyBill, which also stops the refresh
        // animation.
        ShipperApi.getInstance().queryBill(params)
                .compose(RxUtils.switchSchedulers())
                .subscribe(billBean -> {
                    List<BillBean.Bill> list = billBean.list;
                    showSupplyBill(list);
                }, throwable -> {
                    // Exceptions show their own message and other throwables show a generic
                    // network notice; passing null then marks the request as failed.
                    if (throwable instanceof Exception) {
                        ToastUtils.showShort(throwable.getMessage());
                    } else {
                        ToastUtils.showShort("网络异常.");
                    }
                    showSupplyBill(null);
                });
    }

    /**
     * 获取系统通知
     */
    private void getSysMsg() {
        ShipperApi.getInstance().getSystemMsg()
                .compose(RxUtils.switchSchedulers())
                .subscribe(sysMsgBean -> {
                    // msgs is kept so that a banner click position maps back to its message;
                    // titles are added in the same order.
                    msgs = sysMsgBean.list;
                    ArrayList<String> str_msg = new ArrayList<>();
                    for (SysMsgBean.Msg msg : msgs) {
                        str_msg.add(msg.title);
                    }
                    showScrollTextView(str_msg);
                }, new DefaultErrorConsumer());
    }

    /**
     * Called for every response, page 1 or later, so finishRefresh runs after load-more requests
     * too.
     */
    private void showSupplyBill(List<BillBean.Bill> list) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(0);
        }
        // A null list means failure: with nothing shown, the error view appears; otherwise the
        // page counter is rolled back and load-more shows its failure state.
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

        // For a non-null list: nothing at all shows the empty view, and a first page replaces the
        // data, turning off load-more if it does not fill the screen. An empty later page ends
        // loading, and any other page is appended.
        if (list.size() == 0 && mAdapter.getData().size() == 0) {
            mAdapter.setEmptyView(empty_view);
            mAdapter.notifyDataSetChanged();
        } else if (mAdapter.getData().size() == 0) {
            mAdapter.setNewData(list);
            mAdapter.disableLoadMoreIfNotFullPage();
        } else if (list.size() == 0) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(list);
            mAdapter.loadMoreComplete();
        }
    }

    private void showScrollTextView(ArrayList<String> scrollTexts) {
        // The text size is 15sp converted to pixels; each title stays for 6000 ms and scrolls in
        // over 300 ms.
        int pxSize = SizeUtils.sp2px(15);
        scroll_text.setTextList(scrollTexts);
        scroll_text.setText(pxSize, Color.RED);
        scroll_text.setTextStillTime(6000);
        scroll_text.setAnimTime(300);
        scroll_text.startAutoScroll();
        // The position indexes msgs, whose order matches the title list; the tap opens the notice
        // HTML page built from the message id, with its title.
        scroll_text.setOnItemClickListener(position -> {
            SysMsgBean.Msg msg = msgs.get(position);
            AboutActivity.startActivity(mActivity, ShipperApi.WEB_ROOT + "UploadFile/SysMsg/" + msg.id + "/" + msg.id + ".html", msg.title);
        });

        // The banner becomes visible only after notices load; iv_close hides it again.
        llSysMsg.setVisibility(View.VISIBLE);
    }

}
