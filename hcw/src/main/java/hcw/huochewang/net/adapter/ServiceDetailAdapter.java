/*
 * Renders a two-level list of header rows and content rows. A header shows its title and an arrow
 * for its expanded state, and tapping it expands or collapses its children in place. A content row
 * shows its text.
 */
package hcw.huochewang.net.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import hcw.huochewang.net.R;
import hcw.huochewang.net.bean.ExpandableContent;
import hcw.huochewang.net.bean.ExpandableType;

import java.util.List;

public class ServiceDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These view types must match what the entities report as their item type, or a row is bound
     * with the wrong layout and cast.
     */
    public static final int TYPE = 0;
    public static final int CONTENT = 1;

    public ServiceDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE, R.layout.expandable_type);
        addItemType(CONTENT, R.layout.expandable_content);
    }


    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE:
                final ExpandableType type = (ExpandableType) item;
                if (type.isExpanded()) {
                    helper.setImageResource(R.id.iv_expand, R.mipmap.expand_down);
                } else {
                    helper.setImageResource(R.id.iv_expand, R.mipmap.expand_up);
                }
                helper.setText(R.id.tv_type, type.title);
                // The listener is replaced on every bind and reads the adapter position at tap
                // time, because expanding an earlier header shifts later rows and a position saved
                // at bind time would then be stale.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        if (type.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case CONTENT:
                ExpandableContent content = (ExpandableContent) item;
                helper.setText(R.id.tv_content, content.content);
                break;
        }
    }
}
