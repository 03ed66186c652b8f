package com.draletia.driver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draletia.driver.adapter.ServiceDetailAdapter;

public class ExpandableContent implements MultiItemEntity {

    /**
     * 注明本条目类型
     * (0)一级
     * (1)二级
     */

    public String content;

    public ExpandableContent(String content) {
        this.content = content;
    }

    public ExpandableContent() {
    }

    /**
     * Always returns CONTENT (1), which marks a second-level row as in the note above.
     */
    @Override
    public int getItemType() {
        return ServiceDetailAdapter.CONTENT;
    }
}
