/*
 * Binds contacts to rows showing name, phone, a default badge, a selection mark and an optional
 * manage bar with edit and delete, whose taps are reported as child clicks.
 */
package hcw.huochewang.net.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hcw.huochewang.net.R;
import hcw.huochewang.net.bean.ContactBean;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<ContactBean.Contacts, BaseViewHolder> {

    private String id;
    private boolean isShowing = false;

    public ContactsAdapter(@Nullable List<ContactBean.Contacts> data) {
        super(R.layout.item_contacts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean.Contacts item) {
        helper.setText(R.id.tv_name, item.contactor).setText(R.id.tv_phone, item.phone);
        if (item.isDefault == 1) {
            helper.setVisible(R.id.iv_default, true);
        } else {
            helper.setVisible(R.id.iv_default, false);
        }
        // Only the contact whose id equals the one passed to setSelectedId gets the mark; while
        // that id is null no row is marked.
        if (item.id.equals(id)) {
            helper.setVisible(R.id.iv_image, true);
        } else {
            helper.setVisible(R.id.iv_image, false);
        }

        // setGone removes the manage bar without keeping its space, unlike setVisible above, which
        // keeps the badge and mark slots in place.
        if (isShowing) {
            helper.setGone(R.id.rl_manage, true);
        } else {
            helper.setGone(R.id.rl_manage, false);
        }

        helper.addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_edit);

    }

    public void setSelectedId(String id) {
        this.id = id;
    }

    /**
     * The setters only store the value; the list needs a refresh to show it.
     */
    public void setManageShow(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public boolean getManageShow() {
        return isShowing;
    }
}
