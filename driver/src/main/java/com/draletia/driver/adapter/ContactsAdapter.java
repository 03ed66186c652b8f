/*
 * Binds contact rows with name and phone, a marker on the default contact, and a check mark on the
 * contact whose id matches setSelectedId. A manage bar appears only while setManageShow(true) is
 * in effect. Taps on delete and edit go to the child click listener.
 */
package com.draletia.driver.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draletia.driver.R;
import com.draletia.driver.bean.ContactBean;

import java.util.List;

/**
 * 联系人列表页面使用
 */

public class ContactsAdapter extends BaseQuickAdapter<ContactBean.Contacts, BaseViewHolder> {


    /**
     * 是否显示管理内容，删除，编辑，标签
     */
    private boolean isShowing = false;

    //选中
    private String id;


    public ContactsAdapter(@Nullable List<ContactBean.Contacts> data) {
        super(R.layout.item_contacts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean.Contacts item) {
        helper.setText(R.id.tv_name, item.contactor)
                .setText(R.id.tv_phone, item.phone);
        if (item.isDefault == 1)
            helper.setVisible(R.id.iv_default, true);
        else
            helper.setVisible(R.id.iv_default, false);
        //设置选中的联系人
        if (item.id.equals(id)) {
            helper.setVisible(R.id.iv_image, true);
        } else {
            helper.setVisible(R.id.iv_image, false);
        }

        //选择
        if (isShowing) {
            // setGone with true shows the view, and with false removes it from the layout, so a
            // hidden manage bar takes no space.
            helper.setGone(R.id.rl_manage, true);
        }else{
            helper.setGone(R.id.rl_manage, false);
        }
        helper.addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_edit);
    }

    /**
     * Only stores the id. Rows pick it up on their next bind, so the caller must refresh the list
     * afterwards.
     */
    public void setSelectedId(String id) {
        this.id = id;
    }

    public void setManageShow (boolean isShowing) {
        this.isShowing = isShowing;
    }

    public boolean getManageShow () {
        return this.isShowing;
    }
}
