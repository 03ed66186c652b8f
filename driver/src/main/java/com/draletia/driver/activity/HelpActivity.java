/*
 * Builds the help center from two levels of server data: the list of help types, then the entries
 * for each type. initView runs one Rx chain that expands the type list into single types, fetches
 * each type's entries with a blocking call on an io thread, and gathers the results back into one
 * ordered list. The first type becomes the hot section, shown as expandable title-and-answer rows.
 * The remaining types fill the two-column grid built in initData, and tapping a grid item opens
 * ServiceDetailActivity.
 */
package com.draletia.driver.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draletia.driver.R;
import com.draletia.driver.adapter.HelpTypeAdapter;
import com.draletia.driver.adapter.ServiceDetailAdapter;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.ExpandableContent;
import com.draletia.driver.bean.ExpandableType;
import com.draletia.driver.bean.ServiceBean;
import com.draletia.driver.bean.ServiceInfo;
import com.draletia.driver.bean.ServiceInfoType;
import com.draletia.driver.bean.ServiceInfoTypeBean;
import com.draletia.driver.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述: 帮助中心
 */
public class HelpActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.rv_hot)
    RecyclerView rvHot;
    @BindView(R.id.rv_question)
    RecyclerView rvQuestion;

    /**
     * Grid adapter for every type after the first. It is constructed with null data and filled by
     * showQuestionList.
     */
    private HelpTypeAdapter mHelpAdapter;

    /**
     * Rows of the hot section, rebuilt on each showHot call.
     */
    private ArrayList<MultiItemEntity> mData;

    private ServiceBean hotServiceBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {
        rvQuestion.setLayoutManager(new GridLayoutManager(mActivity, 2));
        rvQuestion.setAdapter(mHelpAdapter = new HelpTypeAdapter(null));
        mHelpAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast holds because the adapter's data is the ServiceBean list passed to
            // setNewData.
            ServiceBean service = (ServiceBean) adapter.getData().get(position);
            ServiceDetailActivity.startActivity(mActivity, service);
        });
    }

    /**
     * 获取数据
     */
    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("帮助中心");
        ShipperApi.getInstance().getHelpTypeData()
                .compose(RxUtils.switchSchedulers())
                .concatMap(
                        new Function<ServiceInfoTypeBean, ObservableSource<ServiceInfoType>>() {
                            @Override
                            public ObservableSource<ServiceInfoType> apply(ServiceInfoTypeBean serviceInfoTypeBean) throws Exception {
                                // concatMap keeps the server's order of the types. toList and the
                                // choice of the first item as the hot section both rely on that
                                // order.
                                return Observable.fromIterable(serviceInfoTypeBean.list);
                            }
                        }
                )
                .observeOn(Schedulers.io())
                .map(new Function<ServiceInfoType, ServiceBean>() {
                    @Override
                    public ServiceBean apply(ServiceInfoType sType) throws Exception {
                        // getHelpInfoData returns the list directly, so it blocks. The observeOn
                        // io step before this map keeps the request off the main thread. An
                        // exception here ends the whole chain in DefaultErrorConsumer, and nothing
                        // is shown.
                        List<ServiceInfo> infoList = ShipperApi.getInstance().getHelpInfoData(sType.id);
                        ServiceBean serviceBean = new ServiceBean(sType, infoList);
                        return serviceBean;
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ServiceBean>>() {
                    @Override
                    public void accept(List<ServiceBean> serviceBeans) throws Exception {
                        // An empty list shows nothing. For example, types A, B and C make A the
                        // hot section and put B and C in the grid. With a single type the grid
                        // gets subList(1, 1), which is empty.
                        if (serviceBeans.size() > 0) {
                            hotServiceBean = serviceBeans.get(0);
                            showHot(hotServiceBean);
                            showQuestionList(serviceBeans.subList(1, serviceBeans.size()));
                        }
                    }
                }, new DefaultErrorConsumer());

    }

    /**
     * 展示热门问题
     */
    private void showHot(ServiceBean hotServiceBean) {
        tvHot.setText(hotServiceBean.type.title);
        mData = new ArrayList<MultiItemEntity>();
        List<ServiceInfo> infos = hotServiceBean.infos;
        for (int i = 0; i < infos.size(); i++) {
            ExpandableType type = new ExpandableType(infos.get(i).id, infos.get(i).title);
            // Each entry becomes one expandable row, with its title as the header and its remark
            // as the only child.
            type.addSubItem(new ExpandableContent(infos.get(i).remark));
            mData.add(type);
        }
        rvHot.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHot.setAdapter(new ServiceDetailAdapter(mData));
    }

    /**
     * 展示常见问题
     */
    private void showQuestionList(List<ServiceBean> serviceInfos) {
        mHelpAdapter.setNewData(serviceInfos);
    }

}
