/*
 * Header row of a two-level expandable list; its children are ExpandableContent rows, which the
 * library's expandable item base class holds as sub items.
 */
package hcw.huochewang.net.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import hcw.huochewang.net.adapter.ServiceDetailAdapter;

public class ExpandableType extends AbstractExpandableItem<ExpandableContent> implements MultiItemEntity {
    /**
     * Header data: an id and a title, both left null by the no-argument constructor.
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
     * Level 0 and item type TYPE mark this as the top-level, expandable row.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Returns TYPE while child rows return CONTENT, which lets ServiceDetailAdapter choose a
     * layout for each row.
     */
    @Override
    public int getItemType() {
        return ServiceDetailAdapter.TYPE;
    }

}
