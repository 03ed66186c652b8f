/*
 * Draws a two-level help list. Type rows show a title and an arrow and toggle their children on
 * tap, and content rows show the text. The constructor maps each view type to its layout, and
 * convert picks the binding by the holder's view type.
 */
package com.draletia.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draletia.driver.R;
import com.draletia.driver.bean.ExpandableContent;
import com.draletia.driver.bean.ExpandableType;

import java.util.List;

/**
 * 帮助服务项目的详细服务内容适配器
 */

public class ServiceDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * The item types the entities report must match these values, since convert casts each item by
     * its view type.
     */
    public static final int TYPE = 0;
    public static final int CONTENT = 1;

    public ServiceDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE, R.layout.expandable_type);
        addItemType(CONTENT, R.layout.expandable_content);
    }

    /**
     * 赋值
     */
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
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than bind time, because
                        // expanding or collapsing earlier headers shifts the rows after them.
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

            default:
                break;
        }
    }
}
