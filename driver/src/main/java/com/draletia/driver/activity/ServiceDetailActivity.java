/*
 * Shows one help service as a collapsible list. startActivity puts a ServiceBean into the intent,
 * and initData reads it back and turns each ServiceInfo into an ExpandableType header holding one
 * ExpandableContent child with its remark. initView then titles the page and hands that list to
 * ServiceDetailAdapter. initView relies on serviceBean and mData that initData sets.
 */
package com.draletia.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draletia.driver.R;
import com.draletia.driver.adapter.ServiceDetailAdapter;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.ExpandableContent;
import com.draletia.driver.bean.ExpandableType;
import com.draletia.driver.bean.ServiceBean;
import com.draletia.driver.bean.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务详情页面
 */

public class ServiceDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_service_detail)
    RecyclerView rv_service_detail;
    @BindView(R.id.tv_title)
    TextView tv_title;
    //服务实例
    private ServiceBean serviceBean;
    //适配器使用的数据
    private ArrayList<MultiItemEntity> mData;

    /**
     * 布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_service_detail;
    }


    /**
     * 页面跳转
     * @param serviceBean
     */
    public static void startActivity(Context context, ServiceBean serviceBean){
        Intent intent = new Intent(context,ServiceDetailActivity.class);
        // The "service" key must match the one initData reads back with getSerializableExtra.
        intent.putExtra("service",serviceBean);
        context.startActivity(intent);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        //获取数据
        serviceBean = (ServiceBean) getIntent().getSerializableExtra("service");
        mData = new ArrayList<>();
        List<ServiceInfo> infos = serviceBean.infos;
        // Headers keep the order of infos, and each header carries exactly one child with that
        // info's remark, so three infos give three top-level items.
        for (int i = 0; i < infos.size(); i++) {
            ExpandableType type = new ExpandableType(infos.get(i).id,infos.get(i).title);
            type.addSubItem(new ExpandableContent(infos.get(i).remark));
            mData.add(type);
        }
    }


    /**
     * 初始化UI
     */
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

        // The adapter receives the header list built in initData, and expanding or collapsing then
        // changes that list from within ServiceDetailAdapter.
        rv_service_detail.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_service_detail.setAdapter(new ServiceDetailAdapter(mData));

    }
}
