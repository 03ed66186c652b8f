/*
 * Screen for choosing one vehicle type and one vehicle length from two four-column grids filled
 * from the server. Each list starts with a local 不限 entry of id "-1", added before its request, so
 * it always comes first. Tapping an item clears every flag in that list, marks the tapped item and
 * records it. The confirm button posts both recorded choices in a CarTypeLengthEvent2 over
 * EventBus and closes the screen.
 */
package hcw.huochewang.net.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hcw.huochewang.net.R;
import hcw.huochewang.net.adapter.SelectorAdapter;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.CarLengthBean;
import hcw.huochewang.net.bean.CarModelBean;
import hcw.huochewang.net.bean.CarTypeLengthEvent2;
import hcw.huochewang.net.bean.SelectorBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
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
    private List<SelectorBean> typeBeans=new ArrayList<>();
    private List<SelectorBean> lengthBeans=new ArrayList<>();
    private SelectorAdapter mTypeAdapter;
    private SelectorAdapter mLengthAdapter;
    /**
     * These start as empty SelectorBean objects, so confirming without any taps posts these
     * placeholders rather than null.
     */
    private SelectorBean checkedType=new SelectorBean();
    private SelectorBean checkedLength=new SelectorBean();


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


        rvType.setLayoutManager(new GridLayoutManager(mActivity,4));
        rvType.setAdapter(mTypeAdapter=new SelectorAdapter(null));
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item is cleared first, so the negation below always ends true. A second
                // tap on the same item keeps it selected instead of turning it off.
                List<SelectorBean> datas = adapter.getData();
                SelectorBean selectorBean = datas.get(position);
                Iterator<SelectorBean> iterator = datas.iterator();
                while (iterator.hasNext()) {
                    SelectorBean bean = iterator.next();
                    bean.isSelected = false;
                }
                selectorBean.isSelected = !selectorBean.isSelected;
                checkedType = selectorBean;
                // The whole grid is redrawn because the previously selected item may be anywhere
                // in it.
                mTypeAdapter.notifyDataSetChanged();
            }
        });

        rvLength.setLayoutManager(new GridLayoutManager(mActivity,4));
        // The adapter is created with null data. The grid shows items only once setNewData
        // receives a loaded list.
        rvLength.setAdapter(mLengthAdapter=new SelectorAdapter(null));
        mLengthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SelectorBean> datas = adapter.getData();
                SelectorBean selectorBean = datas.get(position);
                Iterator<SelectorBean> iterator = datas.iterator();
                while (iterator.hasNext()) {
                    SelectorBean bean = iterator.next();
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

    private void getCarTypes() {
        // The list is cleared and seeded again on each call, so loading it twice does not
        // duplicate entries.
        typeBeans.clear();
        typeBeans.add(new SelectorBean("-1","不限",false));
        ShipperApi.getInstance().getCarType()
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<CarModelBean>() {
                    @Override
                    public void accept(CarModelBean carModelBean) throws Exception {

                        // Server items follow the 不限 entry; for example two car models give a grid
                        // of three cells.
                        for (CarModelBean.CarModel carModel : carModelBean.list) {
                            typeBeans.add(new SelectorBean(carModel.id, carModel.title, false));
                        }
                        showCarTypes(typeBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error that is an Exception shows its own message, and any other
                        // Throwable shows a generic network message. showCarTypes is not called
                        // here, so a failed request leaves the type grid unfilled.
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
        lengthBeans.add(new SelectorBean("-1","不限",false));
        ShipperApi.getInstance().getCarLength()
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<CarLengthBean>() {
                    @Override
                    public void accept(CarLengthBean carLengthBean) throws Exception {
                        List<CarLengthBean.CarLength> list = carLengthBean.list;
                        for (CarLengthBean.CarLength carLength : list) {
                            // Each length value is turned into its string form for the cell label.
                            lengthBeans.add(new SelectorBean(carLength.id, "" + carLength.len, false));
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
                        // Unlike the type list, a failed length request still shows the list,
                        // which then holds only the 不限 entry.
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


    @OnClick(R.id.b_sure)
    public void onClick() {
        // Both selections are sent even if neither was tapped. Choosing 不限 sends the bean whose id
        // is "-1".
        EventBus.getDefault().post(new CarTypeLengthEvent2(checkedType,checkedLength));
        mActivity.finish();
    }
}
