/*
 * Shows the signed-in user's contacts in a list inside Road4SendOutActivity, loading them from
 * ShipperApi on every resume and letting the user delete entries that are not the default.
 * newInstance packs an optional preselected contact and a type code into the arguments; initData
 * reads them back, and initView uses the type to decide whether the bottom text is hidden and
 * whether tapping a row picks it. A pick marks the row, then after a short delay posts a
 * ContactEvent on the default EventBus and closes the activity. The host activity's manage view
 * switches the adapter between normal and manage mode.
 */
package com.draletia.driver.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.Road4SendOutActivity;
import com.draletia.driver.adapter.ContactsAdapter;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.ContactBean;
import com.draletia.driver.bean.ContactEvent;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactsFragment extends BaseFragment {
    @BindView(R.id.rv_contacts)
    RecyclerView rvContacts;
    @BindView(R.id.tv_text)
    TextView tvText;

    private UserBean mUser;
    private ContactsAdapter mAdapter;
    /**
     * Contact passed in through the arguments and used to preselect a row; getData later
     * overwrites it with the first loaded contact whenever the list is non-empty.
     */
    private ContactBean.Contacts contact;
    /**
     * Type code from the arguments: 200018 hides tvText and 200008 makes a row tap pick the
     * contact; other values get neither behaviour.
     */
    private int type;//用于标识界面

    /**
     * Both values go into the argument Bundle so they are kept if the fragment is re-created; the
     * contact may be null.
     */
    public static ContactsFragment newInstance(ContactBean.Contacts contact, int type) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
        // The arguments are required here, so the fragment must be created through newInstance,
        // otherwise getArguments returns null.
        contact = (ContactBean.Contacts) getArguments().getSerializable("contact");
        type = getArguments().getInt("type");
    }

    @Override
    protected void initView() {
        if (type == 200018) {
            tvText.setVisibility(View.GONE);
        }
        // The host must be a Road4SendOutActivity, because its manage view is fetched through a
        // cast; the listener flips manage mode, labels the view 取消 while managing and 管理
        // otherwise, then redraws every row.
        final TextView tvManage = ((Road4SendOutActivity) mActivity).getManageView();
        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setManageShow(!mAdapter.getManageShow());
                if (mAdapter.getManageShow()) {
                    tvManage.setText("取消");
                } else {
                    tvManage.setText("管理");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        rvContacts.setLayoutManager(new LinearLayoutManager(mActivity));
        rvContacts.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        // The adapter starts with no rows; data arrives only through getData.
        rvContacts.setAdapter(mAdapter = new ContactsAdapter(null));
        if (contact != null) {
            // Selection is stored by id, so it can be set before any rows exist.
            mAdapter.setSelectedId(contact.id);
        }
        if (type == 200008) {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    final ContactBean.Contacts contacts = (ContactBean.Contacts) adapter.getData().get(position);
                    mAdapter.setSelectedId(contacts.id);
                    mAdapter.notifyDataSetChanged();
                    // The 500 ms delay keeps the newly marked row visible for half a second before
                    // the event is posted and the activity finishes.
                    rvContacts.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ContactEvent(contacts));
                            mActivity.finish();
                        }
                    }, 500);
                }
            });
        }
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks work for every type; the edit button only shows a toast, and the
                // delete button goes through delete.
                final ContactBean.Contacts contacts = mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_edit:
                        ToastUtils.showShort("编辑");
                        break;
                    case R.id.tv_delete:
                        delete(contacts);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back to the front, for
        // example after returning from the screen opened by onClick.
        getData();
    }

    /**
     * Deletes one contact on the server, then removes that same object from the adapter's list
     * without fetching again. A contact whose isDefault is 1 is refused locally with a toast and
     * no request is sent.
     */
    private void delete(final ContactBean.Contacts contacts) {
        if (contacts.isDefault == 1) {
            ToastUtils.showShort("不能删除默认联系人!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUser.user.id);
        params.put("id", contacts.id);
        ShipperApi.getInstance().delContacts(params)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("删除成功");
                        mAdapter.getData().remove(contacts);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Replaces the whole list with the server's result. On error, a Throwable that is an
        // Exception shows its own message, anything else shows a generic network toast, and the
        // list is emptied with setNewData(null).
        ShipperApi.getInstance().getContacts(mUser.user.id)
                .compose(RxUtils.<ContactBean>switchSchedulers())
                .subscribe(new Consumer<ContactBean>() {
                    @Override
                    public void accept(ContactBean contactBean) throws Exception {
                        if (contactBean.list.size() > 0) {
                            contact = contactBean.list.get(0);
                        }
                        mAdapter.setNewData(contactBean.list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof Exception) {
                            ToastUtils.showShort(throwable.getMessage());
                        } else {
                            ToastUtils.showShort("网络异常.");
                        }
                        mAdapter.setNewData(null);
                    }
                });
    }

    @OnClick(R.id.tv_text)
    public void onClick() {
        // Opens Road4SendOutActivity again with type 200009; tv_text is hidden when type is
        // 200018, so that screen cannot start this path.
        Road4SendOutActivity.startActivity(mActivity, 200009);
    }
}
