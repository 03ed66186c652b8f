package com.draletia.driver.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draletia.driver.adapter.ServiceDetailAdapter;

/**
 * First-level expandable row. Its children are ExpandableContent rows.
 */
public class ExpandableType extends AbstractExpandableItem<ExpandableContent> implements MultiItemEntity {

    /**
     * 注明本条目类型
     * (0)一级
     * (1)二级
     */

    public String id;
    public String title;

    public ExpandableType(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public ExpandableType() {
    }

    /**
     * Must stay TYPE (0), different from ExpandableContent's CONTENT (1), so the multi-type adapter tells the two
     * row kinds apart.
     */
    @Override
    public int getItemType() {
        return ServiceDetailAdapter.TYPE;
    }

    /**
     * Level 0, the top of the expansion tree.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
