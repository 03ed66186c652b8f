/*
 * Lets the user pick truck types and truck lengths from two four-column grids, then hands the
 * picks back to whoever listens on EventBus. Picks passed in through the arguments are read in
 * initData, and then initView wires both grids and starts two separate server fetches that build
 * the rows and mark those picks as selected. Each click handler keeps a row's isSelected flag and
 * the matching selection list in step. It also enforces a first catch-all row that excludes the
 * specific rows. Pressing back posts both lists in a CarTypeLengthEvent and finishes the host
 * activity.
 */
package hcw.huochewang.net.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hcw.huochewang.net.R;
import hcw.huochewang.net.adapter.SelectorAdapter;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.CarLengthBean;
import hcw.huochewang.net.bean.CarModelBean;
import hcw.huochewang.net.bean.CarTypeLengthEvent;
import hcw.huochewang.net.bean.SelectorBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarLengthFragment extends BaseFragment {

    @BindView(R.id.rv_type)
    RecyclerView rvType;
    @BindView(R.id.rv_length)
    RecyclerView rvLength;
    Unbinder unbinder;

    /**
     * Rows backing the type grid. Index 0 is always the catch-all entry with id "-1", and server
     * rows follow in server order.
     */
    private List<SelectorBean> typeBeans = new ArrayList<>();
    private List<SelectorBean> lengthBeans = new ArrayList<>();

    private SelectorAdapter mTypeAdapter;
    private SelectorAdapter mLengthAdapter;

    /**
     * Hold only specific picks, never the catch-all row: at most 3 types and 2 lengths. An empty
     * list means either the catch-all or nothing was chosen.
     */
    private List<SelectorBean> typeSelected = new ArrayList<>();
    private List<SelectorBean> lengthSelected = new ArrayList<>();


    /**
     * Both lists are cast to Serializable for the Bundle, so a List implementation that is not
     * Serializable throws ClassCastException here.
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
     * Leaves the bundle empty, so initData finds null for both keys and starts with empty
     * selections.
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
        //传入的已选车型和已选车长
        typeSelected = (List<SelectorBean>) getArguments().getSerializable("carType");
        lengthSelected = (List<SelectorBean>) getArguments().getSerializable("carLength");

        // Null covers both the no-argument factory and a caller that passed null lists; later code
        // calls size/add/clear on these without checks.
        if (typeSelected == null) {
            typeSelected = new ArrayList<>();
        }
        if (lengthSelected == null) {
            lengthSelected = new ArrayList<>();
        }

    }

    @Override
    protected void initView() {
        rvType.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvType.setAdapter(mTypeAdapter = new SelectorAdapter(null));
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is flipped first, and the branches below react to the new state, so a
                // click on a selected row lands in the deselect branch.
                List<SelectorBean> data = adapter.getData();
                final SelectorBean currentBean = data.get(position);
                currentBean.isSelected = !currentBean.isSelected;
                if (currentBean.isSelected) {

                    //选中
                    if (position == 0) {
                        //不限
                        for (SelectorBean carType : data) {
                            // Choosing the catch-all wipes every row and the list, then re-marks
                            // row 0, because this loop has just cleared it too.
                            carType.isSelected = false;
                        }

                        typeSelected.clear();
                        data.get(0).isSelected = true;
                    } else {
                        //非不限的车型，最多选择三项

                        if (typeSelected.size() >= 3) {

                            // With 3 types already picked, a fourth click is undone here.
                            // Returning before notify is fine because the flag is back to what is
                            // already drawn.
                            currentBean.isSelected = false;
                            ToastUtils.showShort("先取消一个车型，再选择");

                            return;
                        } else {
                            // A specific pick turns off the catch-all row, so the two kinds are
                            // never shown selected together.
                            data.get(0).isSelected = false;
                            typeSelected.add(currentBean);

                        }
                    }
                } else {

                    //取消
                    if (typeSelected.contains(currentBean)) {
                        // Deselecting the catch-all removes nothing, since it is never added.
                        // Matching goes through List.contains/remove, so it follows
                        // SelectorBean.equals.
                        typeSelected.remove(currentBean);

                    }
                }
                // A full refresh, because one click can change several rows (for example the
                // catch-all clearing every other row).
                mTypeAdapter.notifyDataSetChanged();
            }
        });


        rvLength.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvLength.setAdapter(mLengthAdapter = new SelectorAdapter(null));
        mLengthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SelectorBean> data = adapter.getData();
                final SelectorBean currentBean = data.get(position);
                currentBean.isSelected = !currentBean.isSelected;
                if (currentBean.isSelected) {

                    //选中
                    if (position == 0) {
                        //不限
                        for (SelectorBean carLength : data) {
                            carLength.isSelected = false;
                        }
                        lengthSelected.clear();
                        data.get(0).isSelected = true;
                    } else {
                        //非不限的车长，最多选择2项
                        if (lengthSelected.size() >= 2) {
                            // Same rules as the type grid, but the cap is 2: a third specific
                            // length is undone with a toast.
                            currentBean.isSelected = false;
                            ToastUtils.showShort("先取消一个车长，再选择");
                            return;
                        } else {
                            data.get(0).isSelected = false;
                            lengthSelected.add(currentBean);
                        }

                    }
                } else {

                    //取消
                    if (lengthSelected.contains(currentBean)) {
                        lengthSelected.remove(currentBean);

                    }
                }
                mLengthAdapter.notifyDataSetChanged();
            }
        });

        // The two requests run independently, and each grid fills whenever its own response
        // arrives. Both read the selection lists, so initData must have run before this point.
        getCarTypes();
        getCarLengths();
    }

    /**
     * Rebuilds typeBeans from scratch with the catch-all first. A server row starts selected when
     * its id equals the id of any passed-in pick.
     */
    private void getCarTypes() {
        typeBeans.clear();
        typeBeans.add(new SelectorBean("-1", "不限", false));
        ShipperApi.getInstance().getCarType()
                .compose(RxUtils.<CarModelBean>switchSchedulers())
                .subscribe(new Consumer<CarModelBean>() {
                    @Override
                    public void accept(CarModelBean carModelBean) throws Exception {
                        List<CarModelBean.CarModel> carList = carModelBean.list;
                        boolean select = false;
                        for (CarModelBean.CarModel c : carList) {

                            for (SelectorBean b : typeSelected) {

                                if (b.id.equals(c.id)) {
                                    typeBeans.add(new SelectorBean(c.id, c.title + "", true));
                                    select = true;
                                    break;
                                }
                            }

                            if (!select) {
                                typeBeans.add(new SelectorBean(c.id, c.title, false));

                            }
                            // Reset per server row. Without it, every row after the first match
                            // would skip the unselected add and be dropped.
                            select = false;

                        }
                        showCarTypes(typeBeans);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a toast is shown, and the type grid receives no rows.
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());

                        } else {
                            ToastUtils.showShort("网络异常.");

                        }
                    }
                });
    }

    public void getCarLengths() {
        lengthBeans.clear();
        lengthBeans.add(new SelectorBean("-1", "不限", false));
        ShipperApi.getInstance().getCarLength()
                .compose(RxUtils.<CarLengthBean>switchSchedulers())
                .subscribe(new Consumer<CarLengthBean>() {
                    @Override
                    public void accept(CarLengthBean carLengthBean) throws Exception {
                        List<CarLengthBean.CarLength> list = carLengthBean.list;
                        boolean select = false;
                        for (CarLengthBean.CarLength length : list) {

                            for (SelectorBean bean : lengthSelected) {
                                if (bean.id.equals(length.id)) {
                                    // len is turned into a String for the label. The id match
                                    // works the same way as in getCarTypes.
                                    lengthBeans.add((new SelectorBean(length.id, length.len + "", true)));
                                    select = true;
                                    break;
                                }
                            }
                            if (!select) {
                                lengthBeans.add(new SelectorBean(length.id, length.len + "", false));

                            }

                            select = false;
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
                        // Even when the request fails, the length grid is given the list, which at
                        // this point holds just the catch-all row.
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

    @OnClick(R.id.iv_back)
    public void onClick() {
        // Posts the same list objects the click handlers edited, then closes the activity, so the
        // receiver sees the final selection.
        EventBus.getDefault().post(new CarTypeLengthEvent(typeSelected, lengthSelected));
        mActivity.finish();
    }
}
