package hcw.huochewang.net.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExpandableContent implements MultiItemEntity {

    public ExpandableContent(String content) {
        this.content = content;
    }

    public ExpandableContent() {
    }

    public String content;

    /**
     * Type 1 marks child rows; ExpandableType returns 0 for its header rows.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
