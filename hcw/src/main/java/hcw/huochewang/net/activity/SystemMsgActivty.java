/*
 * Lists system messages. initView sets up the list with no data, registers a tap handler and
 * requests the messages, and the response replaces the adapter's contents. Tapping a message opens
 * AboutActivity on a page address built from the message id, with the message title as the screen
 * title.
 */
package hcw.huochewang.net.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hcw.huochewang.net.R;
import hcw.huochewang.net.adapter.MsgAdapter;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.SysMsgBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ConstantValues;

import io.reactivex.functions.Consumer;

public class SystemMsgActivty extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_msg)
    RecyclerView rvMsg;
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
        // The adapter is created empty, so the list shows nothing until getSysMsg delivers data;
        // the field is kept for the click handler and the response callback.
        rvMsg.setAdapter(mAdapter = new MsgAdapter(null));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SysMsgBean.Msg msg= (SysMsgBean.Msg) adapter.getData().get(position);
                // The page address repeats the id as both folder and file name, so id 7 gives
                // MSG_CONTENT_URL + "7/7.html".
                AboutActivity.startActivity(mActivity, ConstantValues.MSG_CONTENT_URL+msg.id+"/"+msg.id+".html",msg.title);
            }
        });
        getSysMsg();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    private void getSysMsg() {
        // setNewData swaps in the whole response list; on failure DefaultErrorConsumer handles the
        // error and the list keeps whatever it showed before.
        ShipperApi.getInstance().getSystemMsg().compose(RxUtils.<SysMsgBean>switchSchedulers())
                .subscribe(new Consumer<SysMsgBean>() {
                    @Override
                    public void accept(SysMsgBean sysMsgBean) throws Exception {
                        mAdapter.setNewData(sysMsgBean.list);
                    }
                }, new DefaultErrorConsumer());
    }
}
