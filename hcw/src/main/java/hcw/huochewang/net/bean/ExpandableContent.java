package hcw.huochewang.net.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import hcw.huochewang.net.adapter.ServiceDetailAdapter;

public class ExpandableContent implements MultiItemEntity {

    public ExpandableContent(String content) {
        this.content = content;
    }

    public ExpandableContent() {
    }

    public String content;

    /**
     * CONTENT marks child rows; ExpandableType returns TYPE for its header rows.
     */
    @Override
    public int getItemType() {
        return ServiceDetailAdapter.CONTENT;
    }
}
