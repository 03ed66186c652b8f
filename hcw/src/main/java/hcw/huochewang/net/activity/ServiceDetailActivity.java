/*
 * Shows one service's detail as a collapsible list. The launcher puts a ServiceBean into the
 * intent, and initData turns each of its infos into a header row that holds its remark as one
 * child row. initView then titles the screen and hands that list to ServiceDetailAdapter, which
 * expands and collapses the rows on tap.
 */
package hcw.huochewang.net.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import hcw.huochewang.net.R;
import hcw.huochewang.net.adapter.ServiceDetailAdapter;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.ExpandableContent;
import hcw.huochewang.net.bean.ExpandableType;
import hcw.huochewang.net.bean.ServiceBean;
import hcw.huochewang.net.bean.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rv_service_detail)
    RecyclerView rv_service_detail;
    private ArrayList<MultiItemEntity> mData;
    private ServiceBean serviceBean;

    /**
     * Starts this screen with the bean stored under the "service" key, the same key initData reads
     * back.
     */
    public static void startActivity(Context context, ServiceBean service) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("service", service);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_detail;
    }

    @Override
    protected void initData() {
        // The bean comes only from the launching intent; initView reads serviceBean and mData, so
        // it relies on this having run first.
        serviceBean = (ServiceBean) getIntent().getSerializableExtra("service");
        mData = new ArrayList<>();
        List<ServiceInfo> infos = serviceBean.infos;
        // Builds one header row per info in list order, each holding exactly one child row, so
        // three infos give three headers and, once all are opened, six rows.
        for (int i = 0; i < infos.size(); i++) {
            ExpandableType type = new ExpandableType(infos.get(i).id, infos.get(i).title);
            type.addSubItem(new ExpandableContent(infos.get(i).remark));
            mData.add(type);
        }
    }

    @Override
    protected void initView() {
        tv_title.setText(serviceBean.type.title);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_service_detail.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_service_detail.setAdapter(new ServiceDetailAdapter(mData));
    }
}
