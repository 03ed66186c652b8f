/*
 * Lists system messages. initView sets up a vertical list with dividers and an empty MsgAdapter,
 * and getSysMsg then fetches the messages through ShipperApi and puts them in the adapter when
 * they arrive. Tapping a row opens AboutActivity on a web page built from the message id, and the
 * back icon closes the page.
 */
package com.draletia.driver.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draletia.driver.R;
import com.draletia.driver.adapter.MsgAdapter;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.SysMsgBean;
import com.draletia.driver.utils.RxUtils;

import io.reactivex.functions.Consumer;

public class SystemMsgActivty extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_msg)
    RecyclerView rvMsg;

    /**
     * Created in initView. Both the fetch callback and the item click listener use it, so
     * getSysMsg must not run before the adapter is set.
     */
    private MsgAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_msg_activty;
    }

    @Override
    protected void initData() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("系统消息");
    }

    @Override
    protected void initView() {
        rvMsg.setLayoutManager(new LinearLayoutManager(mActivity));
        rvMsg.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        // Starts with no data, so rows appear only after getSysMsg succeeds.
        rvMsg.setAdapter(mAdapter = new MsgAdapter(null));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The page URL repeats the message id as folder and file name: id 42 gives
                // WEB_ROOT + "UploadFile/SysMsg/42/42.html". The message title becomes the page
                // title.
                SysMsgBean.Msg item = ((SysMsgBean.Msg)adapter.getData().get(position));
                //打开WEB页面
                AboutActivity.startActivity(mActivity,
                        ShipperApi.WEB_ROOT + "UploadFile/SysMsg/"+item.id+"/"+item.id+".html",item.title);
            }
        });

        getSysMsg();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    private void getSysMsg () {
        // setNewData replaces the whole list with the fetched one. Failures go to
        // DefaultErrorConsumer, and the list keeps what it showed before.
        ShipperApi.getInstance().getSystemMsg()
                .compose(RxUtils.<SysMsgBean>switchSchedulers())
                .subscribe(new Consumer<SysMsgBean>() {
                    @Override
                    public void accept(SysMsgBean sysMsgBean) throws Exception {
                        mAdapter.setNewData(sysMsgBean.list);
                    }
                },new DefaultErrorConsumer());
    }
}
