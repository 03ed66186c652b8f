/*
 * Lets the user pick vehicle types and vehicle lengths in two four-column grids, and posts the
 * picks through EventBus when the commit button is tapped. initData restores earlier picks from
 * the arguments. initView sets the click rules, then starts one request per grid. Each reply is
 * merged with the restored picks by id, so earlier choices come back checked. Cell 0 of each grid
 * is a "不限" entry that clears all other picks. typeSelected and lengthSelected are shared by the
 * click handlers, the reply merge and onClick.
 */
package com.draletia.driver.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draletia.driver.R;
import com.draletia.driver.adapter.SelectorAdapter;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.CarLengthBean;
import com.draletia.driver.bean.CarModelBean;
import com.draletia.driver.bean.CarTypeLengthEvent;
import com.draletia.driver.bean.SelectorBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarLengthFragment extends BaseFragment {

    @BindView(R.id.rv_length)
    RecyclerView rvLength;
    @BindView(R.id.rv_type)
    RecyclerView rvType;
    Unbinder unbinder;
    private SelectorAdapter mTypeAdapter;
    private SelectorAdapter mLengthAdapter;

    /**
     * typeBeans and lengthBeans are the grid contents, rebuilt by each request with "不限" first.
     * typeSelected and lengthSelected hold only concrete picks, never "不限", so an empty list is
     * how "no limit" is represented.
     */
    private List<SelectorBean> typeBeans = new ArrayList<>();
    private List<SelectorBean> lengthBeans = new ArrayList<>();
    private List<SelectorBean> typeSelected = new ArrayList<>();
    private List<SelectorBean> lengthSelected = new ArrayList<>();


    /**
     * The casts need the passed lists to be Serializable at runtime, for example ArrayList; any
     * other list type fails here with a ClassCastException.
     */
    public static CarLengthFragment newInstance(List<SelectorBean> carTypeSelected, List<SelectorBean> carLengthSelected) {
        CarLengthFragment fragment = new CarLengthFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("carType", (Serializable) carTypeSelected);
        bundle.putSerializable("carLength", (Serializable) carLengthSelected);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This bundle has neither key, so initData reads null for both lists and falls back to empty
     * ones.
     */
    public static CarLengthFragment newInstance() {
        CarLengthFragment fragment = new CarLengthFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_length;
    }

    @Override
    protected void initData() {
        // getArguments() is non-null here because both factory methods always set a bundle.
        typeSelected = (List<SelectorBean>) getArguments().getSerializable("carType");
        lengthSelected = (List<SelectorBean>) getArguments().getSerializable("carLength");

        //传递过来的null，设置空。数据初始化
        if (typeSelected == null) {
            typeSelected = new ArrayList<>();
        }
        if (lengthSelected == null) {
            lengthSelected = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        //车型
        rvType.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvType.setAdapter(mTypeAdapter = new SelectorAdapter(null));
        // The tapped flag is toggled first, and the branches below then correct it and the
        // selection list. Which branch runs depends on whether the tap turned the flag on or off.
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SelectorBean> datas = adapter.getData();
                SelectorBean selectorBean = datas.get(position);
                selectorBean.isSelected = !selectorBean.isSelected;
                if (selectorBean.isSelected) { //选中操作
                    // Turning on "不限" unchecks every cell and empties typeSelected, then re-checks
                    // cell 0, so only "不限" is shown as chosen.
                    if (position == 0) { //不限
                        for (SelectorBean data : datas) { //取消其他选中
                            data.isSelected = false;
                        }
                        typeSelected.clear(); //清空其他选中
                        datas.get(0).isSelected = true;
                    } else { //选中其他
                        // The flag was already flipped, so it is flipped back before the early
                        // return. For example, with three types chosen, a tap on a fourth shows
                        // the toast and leaves the grid and list as they were.
                        if (typeSelected.size() >= 3) { //超过3个不再选择
                            selectorBean.isSelected = false;
                            ToastUtils.showShort("先取消一个车型，再选择");
                            return;
                        }
                        // A concrete pick only unchecks the "不限" cell; "不限" itself is never in
                        // typeSelected, so the list is not touched for it.
                        datas.get(0).isSelected = false;
                        typeSelected.add(selectorBean); //添加至选中
                    }
                } else { //取消选中操作
                    // Lookup uses the list's equals, so a bean added by an earlier tap on this
                    // same cell is found and removed.
                    if (typeSelected.contains(selectorBean)) {
                        typeSelected.remove(selectorBean);
                    }
                }
                mTypeAdapter.notifyDataSetChanged();
            }
        });
        //车长
        rvLength.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvLength.setAdapter(mLengthAdapter = new SelectorAdapter(null));
        // Same rules as the type grid, but the cap is two: a third concrete length is refused with
        // a toast.
        mLengthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SelectorBean> datas = adapter.getData();
                SelectorBean selectorBean = datas.get(position);
                selectorBean.isSelected = !selectorBean.isSelected;
                if (selectorBean.isSelected) { //选中操作
                    if (position == 0) { //不限
                        for (SelectorBean data : datas) { //取消其他选中
                            data.isSelected = false;
                        }
                        lengthSelected.clear(); //清空其他选中
                        datas.get(0).isSelected = true;
                    } else { //选中其他
                        if (lengthSelected.size() >= 2) { //超过2个不再选择
                            selectorBean.isSelected = false;
                            ToastUtils.showShort("先取消一个车长，再选择");
                            return;
                        }
                        datas.get(0).isSelected = false;
                        lengthSelected.add(selectorBean); //添加至选中
                    }
                } else { //取消选中操作
                    if (lengthSelected.contains(selectorBean)) {
                        lengthSelected.remove(selectorBean);
                    }
                }
                mLengthAdapter.notifyDataSetChanged();
            }
        });

        // Both requests start only after both adapters exist, because their callbacks pass the
        // results to mTypeAdapter and mLengthAdapter.
        getCarTypes();
        getCarLengths();
    }

    private void getCarTypes() {
        //车型请求
        typeBeans.clear();
        // Clearing first makes a repeated call rebuild the list instead of appending to it, and
        // keeps "不限" at index 0, which the click handlers treat as the no-limit cell.
        typeBeans.add(new SelectorBean("-1", "不限", false));
        ShipperApi.getInstance().getCarType()
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<CarModelBean>() {
                    @Override
                    public void accept(CarModelBean carModelBean) throws Exception {
                        List<CarModelBean.CarModel> list = carModelBean.list;
                        boolean isSelected = false;
                        // Each model is matched against the restored picks by id, and break stops
                        // at the first match, so duplicate ids still give one cell. For example,
                        // picks "5" and "9" with models 3, 5 and 9 give: 不限 off, 3 off, 5 on, 9
                        // on.
                        for (CarModelBean.CarModel carModel : list) {
                            for (SelectorBean selected : typeSelected) {
                                if (selected.id.equals(carModel.id)) {
                                    typeBeans.add(new SelectorBean(carModel.id, "" + carModel.title, true));
                                    isSelected = true;
                                    break;
                                }
                            }
                            if (!isSelected) {
                                typeBeans.add(new SelectorBean(carModel.id, carModel.title, false));
                            }
                            // Reset so that the next model starts out unmatched.
                            isSelected = false;
                        }
                        showCarTypes(typeBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only Exception subclasses show their own message; any other Throwable
                        // gets the generic network toast. On this path the type grid is given no
                        // data.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }
                    }
                });
    }

    public void getCarLengths() {
        //车长请求
        lengthBeans.clear();
        lengthBeans.add(new SelectorBean("-1", "不限", false));
        ShipperApi.getInstance().getCarLength()
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<CarLengthBean>() {
                    @Override
                    public void accept(CarLengthBean carLengthBean) throws Exception {
                        List<CarLengthBean.CarLength> list = carLengthBean.list;
                        boolean isSelected = false;
                        for (CarLengthBean.CarLength carLength : list) {
                            for (SelectorBean selected : lengthSelected) {
                                if (selected.id.equals(carLength.id)) {
                                    // Each label is len joined onto an empty string, so a
                                    // non-String len still yields text.
                                    lengthBeans.add(new SelectorBean(carLength.id, "" + carLength.len, true));
                                    isSelected = true;
                                    break;
                                }
                            }
                            if (!isSelected) {
                                lengthBeans.add(new SelectorBean(carLength.id, "" + carLength.len, false));
                            }
                            isSelected = false;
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
                        // Unlike the type request, a failed length request still fills the grid
                        // with what lengthBeans holds, which includes at least the "不限" entry.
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

    @OnClick(R.id.btn_commit)
    public void onClick() {
        //提交数据，到上个页面查看
        EventBus.getDefault().post(new CarTypeLengthEvent(typeSelected, lengthSelected));
        // The host activity is closed right after posting. An empty list in the event means no
        // limit for that dimension.
        mActivity.finish();
    }
}
