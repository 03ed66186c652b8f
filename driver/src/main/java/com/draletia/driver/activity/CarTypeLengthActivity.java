/*
 * Lets the user pick one vehicle type and one vehicle length from two four-column grids. Each grid
 * is loaded from the server after a leading "-1" no-limit entry. Clicking a cell clears the other
 * selections in that grid and records the clicked bean. The confirm button posts both recorded
 * beans in a CarTypeLengthEvent2 and closes the screen.
 */
package com.draletia.driver.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draletia.driver.R;
import com.draletia.driver.adapter.SelectorAdapter;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.CarLengthBean;
import com.draletia.driver.bean.CarModelBean;
import com.draletia.driver.bean.CarTypeLengthEvent2;
import com.draletia.driver.bean.SelectorBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarTypeLengthActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_type)
    RecyclerView rvType;
    @BindView(R.id.rv_length)
    RecyclerView rvLength;
    Unbinder unbinder;
    private SelectorAdapter mTypeAdapter;
    private SelectorAdapter mLengthAdapter;
    private List<SelectorBean> typeBeans = new ArrayList<>();
    private List<SelectorBean> lengthBeans = new ArrayList<>();

    /**
     * Both start as empty SelectorBeans, so confirming before any click posts these blank beans
     * rather than null.
     */
    private SelectorBean checkedType = new SelectorBean();
    private SelectorBean checkedLength = new SelectorBean();

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_type_length;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("选择车型车长");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rvType.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // The adapters start with no data and are filled through setNewData when each request
        // returns.
        rvType.setAdapter(mTypeAdapter = new SelectorAdapter(null));
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                List<SelectorBean> datas = adapter.getData();
                SelectorBean selectorBean = datas.get(position);
                // All cells are cleared and then the clicked one is toggled; since it was just
                // cleared, the toggle always sets it. Tapping an already selected cell therefore
                // keeps it selected instead of deselecting it.
                for (SelectorBean bean : datas) {
                    bean.isSelected = false;
                }
                selectorBean.isSelected = !selectorBean.isSelected;
                // Keeps a reference to the bean inside the adapter's list, not a copy.
                checkedType = selectorBean;
                mTypeAdapter.notifyDataSetChanged();
            }
        });
        rvLength.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvLength.setAdapter(mLengthAdapter = new SelectorAdapter(null));
        mLengthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SelectorBean> datas = adapter.getData();
                SelectorBean selectorBean = datas.get(position);
                for (SelectorBean bean : datas) {
                    bean.isSelected = false;
                }
                selectorBean.isSelected = !selectorBean.isSelected;
                checkedLength = selectorBean;

                mLengthAdapter.notifyDataSetChanged();
            }
        });
        getCarTypes();
        getCarLengths();
    }

    // 获取车型数据
    private void getCarTypes() {
        typeBeans.clear();
        // The "-1" entry is added before the request, so it is always the first cell, followed by
        // the server types in response order.
        typeBeans.add(new SelectorBean("-1", "不限", false));
        ShipperApi.getInstance().getCarType()
                .compose(RxUtils.<CarModelBean>switchSchedulers())
                .subscribe(new Consumer<CarModelBean>() {
                    @Override
                    public void accept(CarModelBean carModelBean) throws Exception {
                        List<CarModelBean.CarModel> list = carModelBean.list;
                        for (CarModelBean.CarModel carModel : list) {
                            typeBeans.add(new SelectorBean(carModel.id, carModel.title, false));
                        }
                        // Types are shown only on success. After a failure this grid stays empty,
                        // unlike the length grid, which still shows its "-1" entry.
                        showCarTypes(typeBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any Exception shows its own message; other Throwables fall back to a
                        // generic network message.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }


                    }
                });
    }

    //获取车长数据
    public void getCarLengths() {
        lengthBeans.clear();

        lengthBeans.add(new SelectorBean("-1", "不限", false));
        ShipperApi.getInstance().getCarLength()
                .compose(RxUtils.<CarLengthBean>switchSchedulers())
                .subscribe(new Consumer<CarLengthBean>() {
                    @Override
                    public void accept(CarLengthBean carLengthBean) throws Exception {

                        List<CarLengthBean.CarLength> list = carLengthBean.list;
                        for (CarLengthBean.CarLength carLength : list) {
                            // len becomes the cell label by concatenating it with "".
                            lengthBeans.add(new SelectorBean(carLength.id, carLength.len + "", false));
                        }
                        showLengthData(lengthBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }

                        // The list is still shown after a failure, so the "-1" no-limit entry can
                        // be selected.
                        showLengthData(lengthBeans);

                    }
                });
    }

    private void showLengthData(List<SelectorBean> lengthBeans) {
        mLengthAdapter.setNewData(lengthBeans);
    }

    private void showCarTypes(List<SelectorBean> typeBeans) {
        mTypeAdapter.setNewData(typeBeans);
    }


    /**
     * Posts whatever is currently recorded, including the "-1" beans if no limit was chosen.
     */
    @OnClick(R.id.b_sure)
    public void onClick() {
        EventBus.getDefault().post(new CarTypeLengthEvent2(checkedType, checkedLength));
        mActivity.finish();
    }


}
