/*
 * Builds the help centre from two levels of requests. The help types are fetched first, then for
 * each type its entries are fetched, and each pair is wrapped in a ServiceBean. The first
 * ServiceBean becomes the hot list, shown in rvHot as expandable title and remark rows. The rest
 * fill a two-column grid whose taps open ServiceDetailActivity.
 */
package hcw.huochewang.net.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import hcw.huochewang.net.R;
import hcw.huochewang.net.adapter.HelpTypeAdapter;
import hcw.huochewang.net.adapter.ServiceDetailAdapter;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.ExpandableContent;
import hcw.huochewang.net.bean.ExpandableType;
import hcw.huochewang.net.bean.ServiceBean;
import hcw.huochewang.net.bean.ServiceInfo;
import hcw.huochewang.net.bean.ServiceInfoType;
import hcw.huochewang.net.bean.ServiceInfoTypeBean;
import hcw.huochewang.net.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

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

    private HelpTypeAdapter mHelpAdapter;
    private ServiceBean hotServiceBean;
    /**
     * Built by showHot with one ExpandableType per hot entry, each holding a single
     * ExpandableContent with that entry's remark.
     */
    private ArrayList<MultiItemEntity> mData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {
        rvQuestion.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // Starts with no data. showQuestionList fills it once the requests complete.
        rvQuestion.setAdapter(mHelpAdapter = new HelpTypeAdapter(null));
        mHelpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because this adapter only receives ServiceBean lists from
                // showQuestionList.
                ServiceBean serviceBean = (ServiceBean)adapter.getData().get(position);
                ServiceDetailActivity.startActivity(mActivity, serviceBean);
            }
        });
    }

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
                .compose(RxUtils.<ServiceInfoTypeBean>switchSchedulers())
                .concatMap(new Function<ServiceInfoTypeBean, ObservableSource<ServiceInfoType>>() {
                    @Override
                    public ObservableSource<ServiceInfoType> apply(ServiceInfoTypeBean serviceInfoTypeBean) throws Exception {
                        // concatMap keeps the server's type order, and accept depends on that
                        // order to take the first type as the hot list.
                        return Observable.fromIterable(serviceInfoTypeBean.list);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<ServiceInfoType, ServiceBean>() {
                    @Override
                    public ServiceBean apply(ServiceInfoType serviceInfoType) throws Exception {
                        // One request per type, run one after another.
                        List<ServiceInfo> helpInfoData = ShipperApi.getInstance().getHelpInfoData(serviceInfoType.id);
                        return new ServiceBean(serviceInfoType, helpInfoData);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ServiceBean>>() {
                    @Override
                    public void accept(List<ServiceBean> serviceBeans) throws Exception {
                        // the first type is shown as the hot list, the rest as question types
                        if (serviceBeans.size() > 0) {
                            hotServiceBean = serviceBeans.get(0);
                            showHot(hotServiceBean);
                            // With only one type the range is (1, 1), which leaves the grid empty.
                            showQuestionList(serviceBeans.subList(1, serviceBeans.size()));
                        }
                    }
                }, new DefaultErrorConsumer());
    }

    private void showHot(ServiceBean hotServiceBean) {
        tvHot.setText(hotServiceBean.type.title);
        mData = new ArrayList<>();
        List<ServiceInfo> infos = hotServiceBean.infos;
        // Three hot entries give three collapsible rows, each with one child.
        for (int i = 0; i < infos.size(); i++) {
            ExpandableType type = new ExpandableType(infos.get(i).id, infos.get(i).title);
            type.addSubItem(new ExpandableContent(infos.get(i).remark));
            mData.add(type);
        }

        rvHot.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHot.setAdapter(new ServiceDetailAdapter(mData));
    }

    private void showQuestionList(List<ServiceBean> serviceInfos) {
        mHelpAdapter.setNewData(serviceInfos);
    }

}
